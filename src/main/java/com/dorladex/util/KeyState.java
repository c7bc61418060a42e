package com.dorladex.util;

/**
 * The state of one phone key. KeypadHandler.handleKey sets down and counts each press in
 * pressCount; update, once a frame, latches the presses counted since the previous update, so
 * pressCount() answers the same all through a frame and the next frame counts from zero.
 */
public final class KeyState {

    public boolean down;
    public int pressCount;
    private int framePresses;

    public void reset() {
        down = false;
        pressCount = 0;
        framePresses = 0;
    }

    public void update(int mode) {
        framePresses = pressCount;
        pressCount = 0;
    }

    public int pressCount() {
        return framePresses;
    }

    public boolean isDown() {
        return down;
    }

    public void setMode(int mode) {
        // Every key is latched each frame, whatever its mode.
    }
}
