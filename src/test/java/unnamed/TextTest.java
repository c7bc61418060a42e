/*
 * Checks the bitmap text renderer: string widths and line heights for three named fonts, and where
 * drawString puts glyph pixels for a given anchor, by reading them back from a black image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class TextTest extends OnPhone
{
	private static int width(String text)
	{
		return TextRenderer.charsWidth(text.toCharArray(), 0, text.length());
	}

	@Test
	public void widthsHeightsAndAnchorsFollowTheFontTables()
	{
		toMainMenu();
		GameEngine engine = engine();
		// The engine taken here is handed back at the end, so the drawing below runs without it in
		// between.
		hideEngine();
		TextRenderer.selectFont("9ns");
		assertEquals(9, TextRenderer.getLineHeight());
		assertEquals("A, a space and B", 6+3+6, width("A B"));
		assertEquals(2+6, width("iA"));
		TextRenderer.selectFont("GM12");
		assertEquals(12, TextRenderer.getLineHeight());
		// A character without a glyph, such as b in GM12, adds 3, the same as a space.
		assertEquals("lower case has no glyph here", 12+3+3, width("A b"));
		Image image = Image.createImage(60, 30);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 60, 30);
		GameScreen.textRenderer.drawString(g, "AB", 40, 20, Graphics.BOTTOM|Graphics.RIGHT);
		int yellow = 0xffff00;
		// With A and B 12 wide each, the BOTTOM|RIGHT anchor at (40, 20) covers x 16 to 39 and y 8
		// to 19, so the pixels just past each edge stay black.
		assertEquals(yellow, pixel(image, 16, 8));
		assertEquals(yellow, pixel(image, 39, 19));
		assertEquals(0, pixel(image, 15, 8));
		assertEquals(0, pixel(image, 40, 8));
		assertEquals(0, pixel(image, 16, 7));
		assertEquals(0, pixel(image, 16, 20));
		TextRenderer.selectFont("GM7");
		GameScreen.textRenderer.drawString(g, "A", 30, 0, Graphics.TOP|Graphics.HCENTER);
		// The 6-wide GM7 glyph centred on x 30 spans 27 to 32.
		assertEquals(0xffffff, pixel(image, 27, 0));
		assertEquals(0xffffff, pixel(image, 32, 8));
		assertEquals(0, pixel(image, 26, 0));
		assertEquals(0, pixel(image, 33, 0));
		showEngine(engine);
	}
}
