/*
 * Plays SPACE BRICKS through its keys until game over, then calls its private methods on levels
 * built by hand. These check the bounce code each brick face gives, that one hit breaks a brick,
 * the ball's speed-up as the wall clears, and bounces off the bat and the walls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class SpaceBricksTest extends OnPhone
{
	@Test
	public void playsFromPlayGameUntilGameOver()
	{
		openGame(0);
		playSpaceBricks();
		int batX = getInt(BrickBreakerGame.class, "batX");
		// Five frames of RIGHT held must move the bat right from where play started.
		hold(RIGHT, 5);
		assertTrue("the right key moves the bat right", getInt(BrickBreakerGame.class, "batX") > batX);
		loseLastBall(GameScreen.brickBreakerBest+100);
		assertEquals("GAME OVER", GameScreen.textLines[0]);
		assertEquals("NEW HIGH SCORE!", GameScreen.textLines[1]);
		waitState(GAME_MENU);
		assertEquals(getInt(BrickBreakerGame.class, "score"), GameScreen.brickBreakerBest);
		assertEquals(GameScreen.brickBreakerBest, GameScreen.highScore);
		// Slot 7 of the shared sprites is among the images releaseResources frees.
		assertNull("its images are freed", GameScreen.sprites[7]);
	}

	/** Places ball 0 of a fresh level, heading at the angle given; the wall is cleared. */
	private static int[][] level(int x, int y, int angle)
	{
		// The engine stays at its main menu, so the frame loop runs no update. The ball moves only
		// when the test calls moveBall or hitBrick.
		toMainMenu();
		BrickBreakerGame.loadAssets();
		int[][] grid = (int[][]) get(BrickBreakerGame.class, "brickGrid");
		for(int r = 0; r < grid.length; r++)
		{
			grid[r] = new int[grid[r].length];
		}
		((int[]) get(BrickBreakerGame.class, "ballX"))[0] = x;
		((int[]) get(BrickBreakerGame.class, "ballY"))[0] = y;
		((int[]) get(BrickBreakerGame.class, "ballFixX"))[0] = x*10000;
		((int[]) get(BrickBreakerGame.class, "ballFixY"))[0] = y*10000;
		((int[]) get(BrickBreakerGame.class, "ballAngle"))[0] = angle;
		// The ball's velocity follows from its angle, so it is recomputed after the angle is set.
		call(BrickBreakerGame.class, "computeVelocity", 0);
		return grid;
	}

	private static int angle()
	{
		return ((int[]) get(BrickBreakerGame.class, "ballAngle"))[0];
	}

	@Test
	public void bricksGiveTheirBounceCodeAndBreakInOneHit()
	{
		// rows start at y 12 and are 8 high, columns are 22 wide; the ball is 6 by 6
		int[][] grid = level(70, 33, 30);
		// Row 2 spans y 28 to 36 and column 3 spans x 66 to 88. The ball at 70, 33 covers y 33 to
		// 39, so it crosses the brick's bottom edge.
		grid[2][3] = 4;
		set(BrickBreakerGame.class, "bricksLeft", 10);
		set(BrickBreakerGame.class, "score", 0);
		assertEquals("a rising ball across the row's bottom edge", 0, call(BrickBreakerGame.class, "hitBrick", 0));
		assertEquals(0, grid[2][3]);
		// One hit takes one brick off the count and adds 10 to the score.
		assertEquals(9, getInt(BrickBreakerGame.class, "bricksLeft"));
		assertEquals(10, getInt(BrickBreakerGame.class, "score"));
		grid[2][2] = 1;
		((int[]) get(BrickBreakerGame.class, "ballY"))[0] = 29;
		((int[]) get(BrickBreakerGame.class, "ballX"))[0] = 63;
		// Brick 2, 2 spans x 44 to 66. The ball at 63, 29 covers x 63 to 69 and lies within the
		// row, so it crosses the right face, which gives code 3.
		assertEquals("across the right face", 3, call(BrickBreakerGame.class, "hitBrick", 0));
		grid[2][2] = 1;
		((int[]) get(BrickBreakerGame.class, "ballY"))[0] = 29;
		((int[]) get(BrickBreakerGame.class, "ballY"))[1] = 29;
		((int[]) get(BrickBreakerGame.class, "ballX"))[1] = 63;
		set(BrickBreakerGame.class, "ballBelowLine", Boolean.FALSE);
		assertEquals(3, call(BrickBreakerGame.class, "hitBrick", 1));
		// Ball 1 above the line still bounces off the brick with code 3, but the brick stays.
		assertEquals("ball 1 above the line breaks nothing", 1, grid[2][2]);
	}

	@Test
	public void ballSpeedsUpAsTheWallIsCleared()
	{
		int[][] grid = level(70, 33, 30);
		set(BrickBreakerGame.class, "totalBricks", 9);
		set(BrickBreakerGame.class, "bricksLeft", 7);
		int[] speed = (int[]) get(BrickBreakerGame.class, "ballSpeed");
		int start = speed[0];
		// Of 9 bricks, the speed rises by one when 5 are left and by one more when 2 are left.
		int[] expected = {start, start+1, start+1, start+1, start+2};
		for(int hit = 0; hit < 5; hit++)
		{
			grid[2][3] = 1;
			call(BrickBreakerGame.class, "hitBrick", 0);
			assertEquals("speed after " + (7-hit-1) + " of 9 bricks left", expected[hit], speed[0]);
		}
	}

	@Test
	public void batAndWallsSendTheBallBack()
	{
		// the bat is 32 wide at x 72, y 172
		level(85, 166, 150);
		call(BrickBreakerGame.class, "moveBall", 0);
		// A ball at x 85 is 6 wide, so its middle, 88, is the bat's middle (72+16). Heading 150,
		// it leaves at 30.
		assertEquals("the bat's middle mirrors it upward", 30, angle());
		// At y 166 the 6-high ball touches the bat's top at 172 and stays there.
		assertEquals(166, ((int[]) get(BrickBreakerGame.class, "ballY"))[0]);
		level(66, 166, 150);
		call(BrickBreakerGame.class, "moveBall", 0);
		assertTrue("the bat's left fifth sends a rightward ball back up to the left: " + angle(), angle() > 270 && angle() < 345);
		level(0, 100, 240);
		call(BrickBreakerGame.class, "moveBall", 0);
		// At x 0 the ball meets the left wall, and 240 becomes 120.
		assertEquals("the left wall", 120, angle());
	}
}
