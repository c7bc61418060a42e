/*
 * Routes MIDP Canvas key events into a fixed set of KeyState objects and times each press.
 * handleKey picks one state, first from the raw key code and, for codes not listed, from the
 * Canvas game action. A press sets its down flag, raises its press count and writes the next slot
 * of an eight-slot ring of key, press time and duration. A release searches that ring backward for
 * the newest press of the same key and stores how long it was held. resetAll and updateAll pass
 * the same call to the direction, fire, soft, hash, star and clear states and every digit state.
 */
package com.dorladex.util;

import javax.microedition.lcdui.Canvas;

public final class KeypadHandler {

    public KeyState upKey = new KeyState();
    public KeyState downKey = new KeyState();
    public KeyState leftKey = new KeyState();
    public KeyState rightKey = new KeyState();
    public KeyState fireKey = new KeyState();
    private KeyState hashKey = new KeyState();
    private KeyState starKey = new KeyState();
    public KeyState softLeftKey = new KeyState();
    public KeyState softRightKey = new KeyState();
    private KeyState clearKey = new KeyState();
    /**
     * Indexed by digit, but handleKey routes only 0, 1, 3, 7 and 9 here, because 2, 4, 5, 6 and 8
     * go to the direction and fire states; the other five entries are only reset and updated.
     */
    public KeyState[] digitKeys;
    // Ring buffer of the last eight presses, used to measure how long a key was held
    private int writeIndex;
    private KeyState[] history;
    private boolean[] released;
    private long[] pressTimes;
    /**
     * Zero from a press until the matching release writes the held time in milliseconds.
     */
    private long[] durations;


    public final void resetAll() {
        upKey.reset();
        downKey.reset();
        leftKey.reset();
        rightKey.reset();
        fireKey.reset();
        hashKey.reset();
        starKey.reset();
        softLeftKey.reset();
        softRightKey.reset();
        clearKey.reset();
        for (int index = 0; index < digitKeys.length; index++) {
            digitKeys[index].reset();
        }
    }

    public final void updateAll(int state) {
        upKey.update(state);
        downKey.update(state);
        leftKey.update(state);
        rightKey.update(state);
        fireKey.update(state);
        hashKey.update(state);
        starKey.update(state);
        softLeftKey.update(state);
        softRightKey.update(state);
        clearKey.update(state);
        for (int index = 0; index < digitKeys.length; index++) {
            digitKeys[index].update(state);
        }
    }

    /**
     * keyPad is checked before keyGame, so a listed code never reaches the game-action mapping.
     * Codes -10 and 1000 are matched and select nothing, so they also skip that fallback.
     */
    public final void handleKey(int keyPad, int keyGame, boolean down) {
        KeyState chosen = null;
        switch (keyPad) {
            case -8:
                chosen = clearKey;
                break;
            case -10:
            case 1000:
                break;
            case Canvas.KEY_POUND:
                chosen = hashKey;
                break;
            case Canvas.KEY_STAR:
                chosen = starKey;
                break;
            case Canvas.KEY_NUM0:
                chosen = digitKeys[0];
                break;
            case Canvas.KEY_NUM1:
                chosen = digitKeys[1];
                break;
            case Canvas.KEY_NUM2:
                chosen = upKey;
                break;
            case Canvas.KEY_NUM3:
                chosen = digitKeys[3];
                break;
            case Canvas.KEY_NUM4:
                chosen = leftKey;
                break;
            case Canvas.KEY_NUM5:
                chosen = fireKey;
                break;
            case Canvas.KEY_NUM6:
                chosen = rightKey;
                break;
            case Canvas.KEY_NUM7:
                chosen = digitKeys[7];
                break;
            case Canvas.KEY_NUM8:
                chosen = downKey;
                break;
            case Canvas.KEY_NUM9:
                chosen = digitKeys[9];
                break;
            case 1001:
                chosen = softLeftKey;
                break;
            case 1002:
                chosen = softRightKey;
                break;
            default:
                // Reached only for unlisted codes; for example, such a code with game action
                // Canvas.UP selects upKey.
                switch (keyGame) {
                    case Canvas.UP:
                        chosen = upKey;
                        break;
                    case Canvas.LEFT:
                        chosen = leftKey;
                        break;
                    case Canvas.RIGHT:
                        chosen = rightKey;
                        break;
                    case Canvas.DOWN:
                        chosen = downKey;
                        break;
                    case Canvas.FIRE:
                        chosen = fireKey;
                        break;
                    default:
                        break;
                }
                break;
        }
        // With no state chosen, the event changes nothing, including the ring.
        if (chosen != null) {
			chosen.down = down;
			if (down) {
				chosen.pressCount++;
				int slot = this.writeIndex;
				this.history[slot] = chosen;
				this.pressTimes[slot] = System.currentTimeMillis();
				this.released[slot] = false;
				this.durations[slot] = 0L;
				// After slot 7 this gives (7 + 1) & 7 = 0, overwriting the oldest press.
				this.writeIndex = (slot + 1) & 7;
				return;
			}
			// On release, find the newest press of this key and store how long it was held
			int foundIndex = -1;
			int ptr = this.writeIndex;
			long nowTime = System.currentTimeMillis();
			int counter = 0;
			// Starts at the newest slot. The & 7 below turns -1 into 7, and at most eight slots
			// are checked.
			int probe = ptr - 1;
			while (counter < this.history.length) {
				ptr = probe & 7;
				// A press time later than now stops the search. Unwritten slots hold time 0 and a
				// null key, so they neither stop the search nor match.
				if (this.pressTimes[ptr] > nowTime) {
					break;
				}
				if (this.history[ptr] == chosen) {
					foundIndex = ptr;
					break;
				}
				counter++;
				probe--;
			}
			if (foundIndex != -1) {
				// The held time comes from a second clock read, so it can be slightly later than
				// nowTime.
				this.durations[foundIndex] = System.currentTimeMillis() - this.pressTimes[foundIndex];
			}
			return;
		}
    }

    /**
     * The ring arrays have length 8 to match the & 7 mask. All ten digit states are created here,
     * so resetAll and updateAll never meet a null entry.
     */
    public KeypadHandler() {
        digitKeys = new KeyState[10];
        writeIndex = 0;
        history = new KeyState[8];
        released = new boolean[8];
        pressTimes = new long[8];
        durations = new long[8];
        for (int i = 0; i < digitKeys.length; i++) {
            digitKeys[i] = new KeyState();
        }
    }
}
