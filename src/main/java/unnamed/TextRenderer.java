package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with FontData's bitmap fonts 0-4, each loaded once, when it is first selected. A
 * glyph lies in its font's image in charset order: after the widths of the glyphs before it in
 * font 0, at glyph * width in the fonts of fixed width.
 */
public final class TextRenderer
{
	private static final String[] fontNames = {"9ns", "GM9", "GM12", "GM15", "GM7"};
	// fonts 1-4 are coloured as they are loaded
	private static final int[] fontColors = {0, 0xffffff, 0xffff00, 0xffa000, 0xffffff};
	private static byte[][] imageData = new byte[6][];
	private static int[][] charMaps = new int[6][];
	private static int[][] widthTables = new int[6][];
	private static Image[] images = new Image[6];
	private static int font;
	
	public static void selectFont(String name)
	{
		font = 0;
		while(!fontNames[font].equals(name))
		{
			font++;
		}
		if(images[font] == null)
		{
			FontData.loadFont(font, imageData, charMaps, widthTables);
			byte[] data = imageData[font];
			images[font] = font == 0 ? Image.createImage(data, 0, data.length)
					: FontData.createFontImage(font, data, fontColors[font], 0);
		}
	}
	
	public static int getLineHeight()
	{
		return FontData.fontMetrics[font][8];
	}
	
	public static int charsWidth(char[] chars, int offset, int length)
	{
		int width = 0;
		for(int i = offset; i < offset+length; i++)
		{
			width += charWidth(chars[i]);
		}
		return width;
	}
	
	// the glyph of a character in the current font, or -1 where it has none
	private static int glyph(char c)
	{
		int slot = c - FontData.fontMetrics[font][6];
		return slot < 0 || slot >= charMaps[font].length ? -1 : charMaps[font][slot];
	}
	
	// a character with no glyph, such as a space, takes a space's width
	private static int charWidth(char c)
	{
		return glyph(c) < 0 ? FontData.fontMetrics[font][5] : widthTables[font][c-FontData.fontMetrics[font][6]];
	}
	
	private static int glyphX(int glyph)
	{
		if(FontData.fontMetrics[font][1] != 64)
		{
			return glyph*FontData.fontMetrics[font][9];
		}
		int x = 0;
		for(int i = 0; i < glyph; i++)
		{
			x += widthTables[font][i];
		}
		return x;
	}
	
	public void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		char[] chars = text.toCharArray();
		if((anchor & Graphics.HCENTER) != 0)
		{
			x -= charsWidth(chars, 0, chars.length)/2;
		}
		else if((anchor & Graphics.RIGHT) != 0)
		{
			x -= charsWidth(chars, 0, chars.length);
		}
		if((anchor & Graphics.BOTTOM) != 0)
		{
			y -= getLineHeight();
		}
		for(int i = 0; i < chars.length; i++)
		{
			int glyph = glyph(chars[i]);
			int width = charWidth(chars[i]);
			if(glyph >= 0)
			{
				g.drawRegion(images[font], glyphX(glyph), 0, width, getLineHeight(), 0, x, y, Graphics.TOP|Graphics.LEFT);
			}
			x += width;
		}
	}
}
