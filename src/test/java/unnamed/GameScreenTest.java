/*
 * Checks three GameScreen helpers inside the running program. recolorPng rewrites a PNG's palette
 * and the palette's CRC; drawSpriteFrame counts a negative frame back from the frame count; and
 * boxesOverlap tests two shared hit boxes in both orders.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class GameScreenTest extends OnPhone
{
	@Test
	public void recolorPngRewritesThePaletteAndItsCrc() throws IOException
	{
		byte[] png = GameScreen.readResource("/art/fontGM9v.png", 700);
		// recolorPng writes into the array it is given, as the checks on png below show, so this
		// call gets a copy.
		assertEquals("no colours: the image as it is", 0xffffff, pixel(GameScreen.recolorPng(null, 0, png.clone(), null), 0, 0));
		// The leading 1 is the palette index and the next three bytes are its red, green and blue.
		// Pixel 0,0 uses entry 1, so it becomes 0x123456.
		Image image = GameScreen.recolorPng(null, 0, png, new byte[] {1, 0x12, 0x34, 0x56});
		assertEquals(0x123456, pixel(image, 0, 0));
		// ISO-8859-1 maps each byte to one char, so the string index is the byte offset of the
		// chunk type.
		int plte = new String(png, "ISO-8859-1").indexOf("PLTE");
		// The chunk length is the 4 bytes before the type. Only the low two are read, which holds
		// for a palette shorter than 65536 bytes.
		int length = (png[plte-2]&0xff)<<8|png[plte-1]&0xff;
		assertEquals(0x12, png[plte+4+3]);
		assertEquals(0x56, png[plte+4+5]);
		CRC32 crc = new CRC32();
		// A PNG chunk's CRC covers its type and data, 4+length bytes starting at the type, and is
		// stored big-endian right after the data.
		crc.update(png, plte, 4+length);
		int end = plte+4+length;
		long stored = (png[end]&0xffL)<<24|(png[end+1]&0xff)<<16|(png[end+2]&0xff)<<8|png[end+3]&0xff;
		assertEquals(crc.getValue(), stored);
		byte[] rgb = GameScreen.readResource("/art/game1/bat.png", 100);
		assertEquals("an image with no palette loads as it is", 32, GameScreen.recolorPng(null, 0, rgb, new byte[] {1, 0, 0, 0}).getWidth());
	}

	@Test
	public void aNegativeFrameCountsBackFromTheFrameCount()
	{
		Image strip = Image.createImage(4, 1);
		Graphics g = strip.getGraphics();
		for(int x = 0; x < 4; x++)
		{
			// Each one-pixel frame gets its own blue value: 0, 0x40, 0x80 and 0xc0. The pixel
			// drawn therefore tells which frame was used.
			g.setColor(x*0x40);
			g.fillRect(x, 0, 1, 1);
		}
		// one row of four frames; -5 is frame 3, and -4 is frame 0
		int[] table = {0, 4, 4, 1};
		int[] frames = {-5, -4};
		int[] colours = {0xc0, 0};
		for(int i = 0; i < frames.length; i++)
		{
			// A fresh 1 by 1 target for each frame, so the pixel read comes only from that draw.
			Image target = Image.createImage(1, 1);
			GameScreen.drawSpriteFrame(target.getGraphics(), strip, 0, 0, 0, frames[i], 0, table);
			assertEquals("frame " + frames[i], colours[i], pixel(target, 0, 0));
		}
	}

	@Test
	public void boxesOverlapOnlyWhereBothAxesOverlap()
	{
		// At the main menu no game's update runs, so nothing else uses the shared boxes while the
		// test sets them.
		toMainMenu();
		// 0 x, 1 width, 2 y, 3 height
		GameScreen.hitBoxA = new int[] {10, 5, 10, 5};
		int[][] boxes = {{14, 5, 14, 5}, {0, 40, 0, 40}, {15, 5, 10, 5}, {10, 5, 15, 5}, {0, 100, 20, 5}, {5, 5, 10, 5}};
		// Edges that only touch do not overlap. Box 2 starts at x 15, where box A (x 10 to 15)
		// ends, and box 5 ends at x 10, where A starts.
		boolean[] overlap = {true, true, false, false, false, false};
		for(int i = 0; i < boxes.length; i++)
		{
			GameScreen.hitBoxB = boxes[i];
			assertEquals("box " + i, overlap[i], GameScreen.boxesOverlap());
			GameScreen.hitBoxB = GameScreen.hitBoxA;
			GameScreen.hitBoxA = boxes[i];
			assertEquals("box " + i + " the other way", overlap[i], GameScreen.boxesOverlap());
			GameScreen.hitBoxA = GameScreen.hitBoxB;
		}
		// After the loop, hitBoxB is the same array as hitBoxA, so it gets an array of its own.
		GameScreen.hitBoxB = new int[4];
	}
}
