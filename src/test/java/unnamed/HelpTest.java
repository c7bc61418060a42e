/*
 * Opens each game's help from its menu. It checks the OK soft key and scrolling, draws the box to
 * find the last line, and checks that the wrapped text fits the screen width and keeps every word.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class HelpTest extends OnPhone
{
	private static GameEngine openHelp(int game)
	{
		openGame(game);
		// From the first item, UP wraps to the last item and a second UP lands on HELP. That is 0,
		// 3, 2 in a 4-item menu and 0, 4, 3 in SUB HUNTER's 5-item menu.
		press(UP, UP, FIRE);
		waitState(DIALOG);
		return engine();
	}

	@Test
	public void helpIsAScrollingTextBoxThatFireCloses()
	{
		GameEngine engine = openHelp(0);
		frames(2);
		assertSame("the left soft key shows OK", get(SoftKeys.class, "okImage"), get(SoftKeys.class, "leftImage"));
		int maxScroll = getInt(engine, "maxScroll");
		// The help text must be longer than the box, or there would be nothing to scroll.
		assertTrue(maxScroll > 0);
		press(DOWN, DOWN);
		assertEquals(maxScroll, getInt(engine, "scrollPos"));
		press(UP);
		assertEquals(maxScroll-1, getInt(engine, "scrollPos"));
		press(DOWN);
		// The box is drawn into the test's own image while nothing paints the engine.
		hideEngine();
		// scrolled to the end, the box shows the last line, whose first letter starts at x 4
		Image box = Image.createImage(GameScreen.gameWidth, GameScreen.gameHeight);
		call(engine, "drawTextBox", box.getGraphics(), GameScreen.textFont);
		// topY+2 is the first visible line. With maxScroll lines scrolled away, the last line is
		// lineCount-1-maxScroll rows below it.
		int lastY = getInt(engine, "topY")+2+(getInt(engine, "lineCount")-1-maxScroll)*TextRenderer.getLineHeight();
		assertEquals(0xffffff, pixel(box, 5, lastY+4));
		showEngine(engine);
		press(FIRE);
		waitState(GAME_MENU);
		assertNull(get(SoftKeys.class, "leftImage"));
	}

	@Test
	public void wrappedLinesFitTheBoxAndKeepEveryWord()
	{
		for(int game = 0; game < 3; game++)
		{
			GameEngine engine = openHelp(game);
			String[] help = (String[]) get(GameEngine.class, "helpTexts");
			String wrapped = (String) get(engine, "wrappedText");
			int[] lineOffsets = (int[]) get(engine, "lineOffsets");
			hideEngine();
			// charsWidth measures in the current font, so the help box's font is selected first.
			TextRenderer.selectFont(GameScreen.textFont);
			for(int i = 0; i < getInt(engine, "lineCount"); i++)
			{
				// trim drops the spaces at a break, which take up no room on the line.
				char[] line = wrapped.substring(lineOffsets[i], lineOffsets[i+1]).trim().toCharArray();
				assertTrue(new String(line), TextRenderer.charsWidth(line, 0, line.length) < 176-18);
			}
			// With all whitespace removed the texts must be equal, so wrapping may only change
			// spaces and line breaks.
			assertEquals(help[game].replaceAll("\\s+", ""), wrapped.replaceAll("\\s+", ""));
			showEngine(engine);
			press(FIRE);
			waitState(GAME_MENU);
		}
	}
}
