/*
 * Opens each game's menu from the main menu in turn and checks its title, items and high score
 * against that game's best. Choosing MAIN MENU puts the cursor back on that game, so a single DOWN
 * reaches the next one.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class MenusTest extends OnPhone
{
	@Test
	public void mainMenuOpensEachGameMenuAndMainMenuGoesBack()
	{
		String[][] menus = {{"SPACE BRICKS", "PLAY GAME", "HELP", "MAIN MENU"},
				{"SUB HUNTER", "PLAY MODERN", "PLAY RETRO", "HELP", "MAIN MENU"},
				{"WATCH OUT!", "PLAY GAME", "HELP", "MAIN MENU"}};
		toMainMenu();
		int[] best = {GameScreen.brickBreakerBest, GameScreen.subHunterBest, GameScreen.snakeBest};
		set(engine(), "selection", 0);
		for(int game = 0; game < 3; game++)
		{
			press(FIRE);
			waitState(GAME_MENU);
			// The title goes first, then the items, so the whole menu compares as one array.
			String[] shown = new String[GameScreen.menuItemCount+1];
			shown[0] = GameScreen.title;
			System.arraycopy(GameScreen.menuItems, 0, shown, 1, GameScreen.menuItemCount);
			assertArrayEquals(menus[game], shown);
			// The best is read at the main menu, before any menu opens.
			assertEquals(best[game], GameScreen.highScore);
			press(UP, FIRE);
			waitState(MAIN_MENU);
			press(DOWN);
		}
	}
}
