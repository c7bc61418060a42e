/*
 * Runs the two steps in separate starts of the program, so the best score is read back from the
 * record store on disk and not from memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreTest extends OnPhone
{
	@Test
	public void newBestIsShownAfterARestart() throws Throwable
	{
		int best = (Integer) Phone.run(HighScoreTest.class, "newBestInSpaceBricks");
		Phone.restart();
		assertEquals(best, Phone.run(HighScoreTest.class, "spaceBricksMenuHighScore"));
	}

	public int newBestInSpaceBricks()
	{
		openGame(0);
		playSpaceBricks();
		// 1000 over the stored best makes a new best.
		loseLastBall(GameScreen.brickBreakerBest+1000);
		waitState(GAME_MENU);
		return GameScreen.brickBreakerBest;
	}

	public int spaceBricksMenuHighScore()
	{
		openGame(0);
		return GameScreen.highScore;
	}
}
