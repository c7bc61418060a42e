/*
 * Tests the snake game, in which the head leaves trail cells on a column-major grid and an eraser
 * later clears old trail cells. One test plays from the menu to a game over with a new best score;
 * the rest build a board holding only the head and then move it a step at a time with step() to
 * check erasing, level targets, crashes and the shield.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class WatchOutTest extends OnPhone
{
	@Test
	public void playsFromPlayGameUntilGameOver()
	{
		openGame(2);
		press(FIRE);
		waitState(PLAYING);
		waitFor(SnakeGame.class, "messageShown", Boolean.FALSE);
		set(SnakeGame.class, "lives", 1);
		int headX = getInt(SnakeGame.class, "headX");
		press(LEFT);
		waitFor(SnakeGame.class, "lastDir", 3);
		assertTrue("the left key turns it left", getInt(SnakeGame.class, "headX") < headX);
		set(SnakeGame.class, "score", GameScreen.snakeBest+100);
		waitFor(SnakeGame.class, "messageType", 1);
		frames(1);
		assertEquals("GAME OVER", GameScreen.textLines[0]);
		assertEquals("NEW HIGH SCORE!", GameScreen.textLines[1]);
		waitState(GAME_MENU);
		assertEquals(getInt(SnakeGame.class, "score"), GameScreen.snakeBest);
		assertEquals(GameScreen.snakeBest, GameScreen.highScore);
	}

	/** A fresh board, empty but for the head at x, y heading in direction dir (1 is right). */
	private static int[][] board(int x, int y, int dir)
	{
		toMainMenu();
		SnakeGame.loadGame();
		GameScreen.paused = false;
		int[][] grid = (int[][]) get(SnakeGame.class, "grid");
		for(int col = 0; col < grid.length; col++)
		{
			// A fresh zero row for each column empties the board while keeping its size.
			grid[col] = new int[grid[col].length];
		}
		grid[x][y] = 1;
		set(SnakeGame.class, "headX", x);
		set(SnakeGame.class, "headY", y);
		set(SnakeGame.class, "lastDir", dir);
		set(SnakeGame.class, "messageShown", Boolean.FALSE);
		return grid;
	}

	private static void step()
	{
		set(SnakeGame.class, "moveTimer", 0);
		SnakeGame.update();
	}

	@Test
	public void eraserClearsTheFiveOldestTrailCells()
	{
		int[][] grid = board(2, 10, 1);
		for(int i = 0; i < 7; i++)
		{
			step();
		}
		// The head overwrites whatever is in the cell it enters, here 7 becomes 1.
		grid[10][10] = 7;
		step();
		assertEquals(1, grid[10][10]);
		// After eight moves from x 2 the head is at x 10; cells 2 to 6, the five oldest, are
		// cleared and 7 to 9 still hold trail value 2.
		for(int x = 2; x < 10; x++)
		{
			assertEquals("cell " + x, x < 7 ? 0 : 2, grid[x][10]);
		}
		// 10 is twice the five erased cells.
		assertEquals(10, getInt(SnakeGame.class, "eraserListStart"));
	}

	@Test
	public void aLateLevelQueuesEveryStepOfItsTarget()
	{
		int[][] grid = board(2, 10, 1);
		set(SnakeGame.class, "gameLevel", 22);
		call(SnakeGame.class, "startLevel");
		set(SnakeGame.class, "messageShown", Boolean.FALSE);
		int target = getInt(SnakeGame.class, "targetsLeft");
		assertEquals(215, target);
		// Each pass moves the head from (2, 10) into an emptied (3, 10), so every step is a fresh
		// move; the end index growing by two per step shows that every step was queued, and
		// meeting the target moves play to level 23.
		for(int i = 0; i < target; i++)
		{
			set(SnakeGame.class, "headX", 2);
			set(SnakeGame.class, "headY", 10);
			set(SnakeGame.class, "lastDir", 1);
			grid[3][10] = 0;
			step();
		}
		assertEquals(2*target, getInt(SnakeGame.class, "eraserListEnd"));
		assertEquals(23, getInt(SnakeGame.class, "gameLevel"));
	}

	@Test
	public void trailRockAndEdgeCrashUnlessShielded()
	{
		// 2 is a trail cell and 5 a rock; both crash the head, set state 1 and mark the crash cell
		// 6.
		int[] cells = {2, 5};
		for(int i = 0; i < cells.length; i++)
		{
			int[][] grid = board(2, 10, 1);
			grid[3][10] = cells[i];
			step();
			assertEquals(1, getInt(SnakeGame.class, "state"));
			assertEquals(6, grid[3][10]);
		}
		int[][] grid = board(2, 10, 1);
		grid[3][10] = 2;
		set(SnakeGame.class, "shieldLeft", 5);
		step();
		assertEquals("the shield lets it cross its trail", -1, getInt(SnakeGame.class, "state"));
		// The shield absorbs this one crossing and loses one step.
		assertEquals(4, getInt(SnakeGame.class, "shieldLeft"));
		int cols = getInt(SnakeGame.class, "cols");
		grid = board(cols-1, 10, 1);
		// Moving right from the last column is an edge crash; the head stays on the board.
		step();
		assertEquals(1, getInt(SnakeGame.class, "state"));
		assertEquals(cols-1, getInt(SnakeGame.class, "headX"));
		assertEquals(6, grid[cols-1][10]);
		set(SnakeGame.class, "lives", 2);
		// After the crash the following updates take a life and restart the level, shown as LEVEL
		// 1.
		for(int i = 0; i <= 10; i++)
		{
			SnakeGame.update();
		}
		assertEquals("a crash costs a life and restarts the level", 1, getInt(SnakeGame.class, "lives"));
		assertEquals(-1, getInt(SnakeGame.class, "state"));
		assertEquals("LEVEL 1", GameScreen.textLines[0]);
	}
}
