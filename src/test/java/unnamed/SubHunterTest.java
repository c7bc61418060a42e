/*
 * Drives the sub-hunting game through the phone test harness, first by playing it with key presses
 * and then by poking its private state to check one rule at a time. The end-to-end test plays the
 * modern and retro styles in turn, fires each weapon and forces a game over with a new best score.
 * The other tests start from a fresh first level via level() and read or seed its int-row pools
 * through row() and anyRow(), in which column 0 set to 1 marks a live entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class SubHunterTest extends OnPhone
{
	/**
	 * True when some live row of the named pool holds value in the given column; for example
	 * anyRow("bullets", 3, -4) asks for a live bullet whose column 3 is -4.
	 */
	private static boolean anyRow(String pool, int column, int value)
	{
		int[][] rows = (int[][]) get(SubHunterLevel.class, pool);
		for(int i = 0; i < rows.length; i++)
		{
			if(rows[i][0] == 1 && rows[i][column] == value)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void modernAndRetroPlayUntilGameOver()
	{
		// Each pass of the loop must end back on the game menu, so the second pass can press DOWN
		// there to pick the retro entry before FIRE.
		openGame(1);
		int modernShip = 0;
		for(int style = 0; style < 2; style++)
		{
			press(style == 0 ? FIRE : DOWN);
			press(FIRE);
			waitState(PLAYING);
			// The ship sprite's top-left pixel is kept from the modern pass so the retro pass can
			// check that different art was loaded.
			int ship = pixel(GameScreen.sprites[2], 0, 0);
			assertTrue("PLAY RETRO loads the retro art", style == 0 || ship != modernShip);
			modernShip = ship;
			waitFor(SubHunterLevel.class, "showingMessage", Boolean.FALSE);
			press('7');
			assertTrue("7 drops a depth charge on the left", anyRow("depthCharges", 4, 0));
			press('9');
			assertTrue("9 drops one on the right", anyRow("depthCharges", 4, 1));
			press('1');
			assertTrue("1 fires up to the left", anyRow("bullets", 3, -4));
			// With column 0 as the value, this waits until no bullet is live, so the later '3'
			// shot cannot be confused with the earlier '1' shot; 250 frames is the upper limit.
			for(int i = 0; anyRow("bullets", 0, 1); i++)
			{
				assertTrue("the bullets leave the screen", i < 250);
				frames(1);
			}
			press('3');
			assertTrue("3 fires up to the right", anyRow("bullets", 3, 4));
			set(SubHunterLevel.class, "score", GameScreen.subHunterBest+100);
			set(SubHunterLevel.class, "energy", 1);
			// Energy 1 and a score above the best make this single hit end the game with a new
			// high score.
			call(SubHunterLevel.class, "damageShip", 3);
			waitFor(SubHunterLevel.class, "shipFrame", 6);
			frames(1);
			assertEquals("GAME OVER", GameScreen.textLines[0]);
			assertEquals("NEW HIGH SCORE!", GameScreen.textLines[1]);
			waitState(GAME_MENU);
			assertEquals(getInt(SubHunterLevel.class, "score"), GameScreen.subHunterBest);
			assertEquals(GameScreen.subHunterBest, GameScreen.highScore);
		}
	}

	/** A fresh first level, past its message. */
	private static void level()
	{
		// Every test that calls this starts from the main menu with the game unpaused and the
		// level message cleared, so each update() call advances play at once.
		toMainMenu();
		SubHunterLevel.init(0);
		GameScreen.paused = false;
		set(SubHunterLevel.class, "showingMessage", Boolean.FALSE);
	}

	@Test
	public void spawnScriptAddsItsEntriesInTurnAndWraps()
	{
		level();
		int[][] subs = (int[][]) get(SubHunterLevel.class, "subs");
		// level 1 opens with two subs heading right on lane y 82, then two heading left on y 94
		set(SubHunterLevel.class, "spawnTimer", 1);
		// A timer of 1 lets this one update spawn the next script entry.
		SubHunterLevel.update();
		assertEquals(1, subs[0][0]);
		assertEquals(82, subs[0][2]);
		assertEquals(1, subs[0][3]);
		assertEquals("off screen on the left, one step in", -36+1, subs[0][1]);
		assertEquals(27, subs[0][8]);
		assertEquals("the next entry waits twice its delay", 100, getInt(SubHunterLevel.class, "spawnTimer"));
		set(SubHunterLevel.class, "spawnTimer", 1);
		SubHunterLevel.update();
		assertEquals(82, subs[1][2]);
		// a sub already heading right on y 94 turns the next sub of that lane its way
		subs[5] = new int[] {1, 60, 94, 1, 0, 0, 0, 2, 27, 17};
		set(SubHunterLevel.class, "spawnTimer", 1);
		SubHunterLevel.update();
		assertEquals(94, subs[2][2]);
		assertEquals(1, subs[2][3]);
		set(SubHunterLevel.class, "spawnIndex", 32);
		set(SubHunterLevel.class, "spawnTimer", 5);
		SubHunterLevel.update();
		assertEquals("the -1 delay restarts the script", 0, getInt(SubHunterLevel.class, "spawnIndex"));
	}

	/** Sets the first columns of row i of one of the game's pools. */
	private static int[] row(String pool, int i, int... values)
	{
		// Returns the live row rather than a copy, so the test can watch the update move it; with
		// no values the row is only fetched.
		int[] row = ((int[][]) get(SubHunterLevel.class, pool))[i];
		System.arraycopy(values, 0, row, 0, values.length);
		return row;
	}

	@Test
	public void onePressFiresOneBulletAndEachTickMovesEveryActiveEntry()
	{
		level();
		set(SubHunterLevel.class, "spawnTimer", 1000);
		set(SubHunterLevel.class, "shipX", 0);
		// Slot 0 is taken, so the fired bullet must land in slot 1.
		row("bullets", 0, 1, 100, 2, 4, -4);
		call(SubHunterLevel.class, "fireBullets", 1);
		int[] bullet = row("bullets", 1);
		assertEquals("one press fires one bullet", 0, row("bullets", 2)[0]);
		int bulletY = bullet[2];
		// in each pool lower entries that leave, burst, fall or are thrown come before a moving one
		row("depthCharges", 0, 1, 100, 300, -1, 1);
		row("depthCharges", 1, 1, 100, 60, 9, 1);
		row("depthCharges", 2, 1, 100, 60, 0, 1);
		int[] charge = row("depthCharges", 3, 1, 140, 60, -1, 1);
		row("torpedoes", 0, 1, 100, 80, 0, 0, 3, 35, 100);
		int[] torpedo = row("torpedoes", 1, 1, 140, 150, 0, 0, 0, 0, 0);
		row("bombers", 0, 1, 100, 24, 1, 0, 1);
		int[] bomber = row("bombers", 1, 1, 140, 24, 1, 0, 0);
		row("bombs", 0, 1, 100, 50, 3, 35, 100);
		int[] bomb = row("bombs", 1, 1, 140, 50, 0, 0, 0);
		SubHunterLevel.update();
		// The bullet seeded at y 2 leaves the top and is freed.
		assertEquals(0, row("bullets", 0)[0]);
		assertEquals(bulletY-4, bullet[2]);
		assertEquals(60+getInt(SubHunterLevel.class, "depthChargeSpeed"), charge[2]);
		assertEquals(150-getInt(SubHunterLevel.class, "mineSpeed"), torpedo[2]);
		assertEquals(140+getInt(SubHunterLevel.class, "bomberSpeed"), bomber[1]);
		assertEquals(50+getInt(SubHunterLevel.class, "bombSpeed"), bomb[2]);
	}

	@Test
	public void killsBeyondTheLevelsCountStartTheNextLevel()
	{
		level();
		set(SubHunterLevel.class, "subsDestroyed", 5);
		// Five kills are not enough on the first level, while six move play on.
		SubHunterLevel.update();
		assertEquals(0, getInt(SubHunterLevel.class, "level"));
		set(SubHunterLevel.class, "subsDestroyed", 6);
		SubHunterLevel.update();
		assertEquals(1, getInt(SubHunterLevel.class, "level"));
		// The level field counts from 0, so level 1 is shown as LEVEL 2.
		assertEquals("LEVEL 2", GameScreen.textLines[0]);
		assertEquals(10, getInt(SubHunterLevel.class, "levelSubs"));
		assertEquals(6, getInt(SubHunterLevel.class, "levelBombers"));
		assertEquals(50, getInt(SubHunterLevel.class, "fireDelay"));
		assertEquals(0, getInt(SubHunterLevel.class, "subsDestroyed"));
	}

	@Test
	public void theNinthHitSinksTheShip()
	{
		toMainMenu();
		SubHunterLevel.init(0);
		// Eight hits leave the ship afloat on energy 1, and the ninth takes it to 0 and starts the
		// sinking.
		for(int hit = 0; hit < 8; hit++)
		{
			call(SubHunterLevel.class, "damageShip", 3);
		}
		assertEquals(1, getInt(SubHunterLevel.class, "energy"));
		assertFalse((Boolean) get(SubHunterLevel.class, "sinking"));
		call(SubHunterLevel.class, "damageShip", 3);
		assertTrue((Boolean) get(SubHunterLevel.class, "sinking"));
		assertEquals(0, getInt(SubHunterLevel.class, "energy"));
	}
}
