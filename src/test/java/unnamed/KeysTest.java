/*
 * Checks that keys sent through the emulator's display reach KeypadHandler and the menus. It also
 * checks that handleKey picks a key by its code before its game action, and that presses count
 * only in the frame after they happen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.dorladex.util.KeyState;
import com.dorladex.util.KeypadHandler;

@RunWith(InPhone.class)
public class KeysTest extends OnPhone
{
	@Test
	public void keysReachTheHandlerAndTheGames()
	{
		toMainMenu();
		KeypadHandler keys = GameScreen.keys;
		// Each arrow code is paired with a digit, and i/2 picks the state and action the pair
		// shares. For example, i 3 is '6', which gives states[1], rightKey.
		int[] codes = {UP, '2', RIGHT, '6', DOWN, '8', LEFT, '4'};
		KeyState[] states = {keys.upKey, keys.rightKey, keys.downKey, keys.leftKey};
		int[] actions = {GameScreen.actionUp, GameScreen.actionRight, GameScreen.actionDown, GameScreen.actionLeft};
		for(int i = 0; i < codes.length; i++)
		{
			keyDown.accept(codes[i]);
			// Two frames leave time for a frame to latch the key.
			frames(2);
			assertTrue("key " + codes[i], states[i/2].isDown());
			assertEquals("key " + codes[i], actions[i/2], GameScreen.pressedMenuAction());
			keyUp.accept(codes[i]);
			frames(2);
			assertFalse(states[i/2].isDown());
		}
		int[] digits = {1, 3, 7, 9};
		for(int i = 0; i < digits.length; i++)
		{
			keyDown.accept('0'+digits[i]);
			frames(2);
			// 1, 3, 7 and 9 are the diagonal digits, each with its own state in digitKeys.
			assertTrue("key " + digits[i], keys.digitKeys[digits[i]].isDown());
			keyUp.accept('0'+digits[i]);
		}
		set(engine(), "selection", 0);
		// Selection 0 opens SPACE BRICKS. UP then wraps to MAIN MENU, and '5' chooses it as FIRE
		// does.
		press(FIRE);
		waitState(GAME_MENU);
		press(UP, '5');
		waitState(MAIN_MENU);
		// Both signs of 21 and 22 map to the soft key codes 1001 and 1002, which handleKey sends
		// to softLeftKey and softRightKey. Other codes such as -6 pass through unchanged.
		assertEquals(1001, SoftKeys.mapKey(-21));
		assertEquals(1001, SoftKeys.mapKey(21));
		assertEquals(1002, SoftKeys.mapKey(-22));
		assertEquals(1002, SoftKeys.mapKey(22));
		assertEquals(-6, SoftKeys.mapKey(-6));
	}

	@Test
	public void handlerChoosesTheKeyByCodeBeforeGameAction()
	{
		String[] names = {"upKey", "downKey", "leftKey", "rightKey", "fireKey", "hashKey", "starKey", "softLeftKey", "softRightKey", "clearKey"};
		int[][] cases = {{'2', Canvas.DOWN}, {-2, Canvas.DOWN}, {-3, Canvas.LEFT}, {-4, Canvas.RIGHT}, {-5, Canvas.FIRE},
				{'#', 0}, {'*', 0}, {1001, 1001}, {1002, 1002}, {-8, 0}, {1000, Canvas.UP}, {-10, Canvas.UP}, {-6, 0}};
		String[] chosen = {"upKey", "downKey", "leftKey", "rightKey", "fireKey", "hashKey", "starKey", "softLeftKey", "softRightKey",
				"clearKey", null, null, null};
		for(int i = 0; i < cases.length; i++)
		{
			// A new handler for each case, so no key stays down from the case before.
			KeypadHandler keys = new KeypadHandler();
			keys.handleKey(cases[i][0], cases[i][1], true);
			for(int n = 0; n < names.length; n++)
			{
				assertEquals("code " + cases[i][0] + ", " + names[n], names[n].equals(chosen[i]), ((KeyState) get(keys, names[n])).isDown());
			}
		}
	}

	@Test
	public void pressesCountForTheFrameAfterThem()
	{
		KeypadHandler keys = new KeypadHandler();
		// Two presses before any update: neither shows until updateAll latches them.
		keys.handleKey('5', 0, true);
		keys.handleKey('5', 0, false);
		keys.handleKey('5', 0, true);
		assertEquals(0, keys.fireKey.pressCount());
		keys.updateAll(3);
		assertEquals(2, keys.fireKey.pressCount());
		// A second read within the same frame still gives 2.
		assertEquals(2, keys.fireKey.pressCount());
		keys.updateAll(3);
		// The next frame starts counting from zero, although the key is still held from the second
		// press.
		assertEquals(0, keys.fireKey.pressCount());
		assertTrue(keys.fireKey.isDown());
		keys.resetAll();
		assertFalse(keys.fireKey.isDown());
	}
}
