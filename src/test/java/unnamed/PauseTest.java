/*
 * FIRE during play, or hiding the program, pauses SPACE BRICKS. The ball stays still until a FIRE
 * press resumes play, and the engine stays in its playing state throughout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class PauseTest extends OnPhone
{
	private static int ballFixY()
	{
		return ((int[]) get(BrickBreakerGame.class, "ballFixY"))[0];
	}

	private static void assertPausedUntilFire()
	{
		assertTrue(GameScreen.paused);
		int y = ballFixY();
		frames(10);
		// The ball's fixed-point y is the test's sign of whether anything moves.
		assertEquals("nothing moves while paused", y, ballFixY());
		press(FIRE);
		assertFalse(GameScreen.paused);
		frames(5);
		assertNotEquals("play goes on", y, ballFixY());
	}

	@Test
	public void selectAndHidingPauseUntilFireResumes()
	{
		openGame(0);
		playSpaceBricks();
		set(BrickBreakerGame.class, "lives", 99);
		// FIRE in play makes the game ask the engine for a pause.
		press(FIRE);
		assertPausedUntilFire();
		GameEngine engine = engine();
		// Hiding the engine pauses play through hideNotify and PauseHandler, so it is still paused
		// when shown again.
		hideEngine();
		showEngine(engine);
		assertPausedUntilFire();
		assertEquals(PLAYING, engine.state);
	}
}
