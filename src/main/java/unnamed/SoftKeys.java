/*
 * Keeps the current soft-key labels and the images shown for them, drawn at the bottom corners of
 * the game area. setLabels stores the labels and marks them dirty, updateImages (run once per
 * frame by GameScreen.waitFrame) resolves them to images, and drawSoftKeys paints whatever images
 * were resolved.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoftKeys
{
	private static String leftLabel;
	private static String rightLabel;
	private static Image  leftImage, rightImage;
	private static Image okImage, noImage, backImage;
	private static boolean dirty = false;
	
	public static void loadImages(Canvas canvas)
	{
		try 
		{
			// If any load fails, the remaining images stay null and labels that map to them draw
			// nothing.
			okImage = Image.createImage("/art/base/skok.png");
			noImage = Image.createImage("/art/base/skno.png");
			backImage = Image.createImage("/art/base/skback.png");
		}
		catch(IOException e)
		{
			System.out.println("skim load err");
		}
	}
	
	public final void setLabels(String leftString, String rightString)
	{
		clear();
		leftLabel = leftString;
		rightLabel = rightString;
		dirty = true;
		GameScreen.keys.softLeftKey.setMode(2);
		GameScreen.keys.softRightKey.setMode(2);
	}
	
	public static void clear()
	{
		leftImage = null;
		rightImage = null;
		rightLabel = null;
		leftLabel = null;
		dirty = false;
	}
	
	public static void updateImages()
	{
		if(!dirty)
		{
			return;
		}
		Image left = null;
		Image right = null;
		if(leftLabel != null)
		{
			// Labels are compared by reference with ==, so only the same String instances as these
			// literals match; any other label leaves that side without an image.
			if(leftLabel == "OK")
			{
				left = okImage;
			}
			else if(leftLabel == "NO")
			{
				left = noImage;
			}
			else if(leftLabel == "BACK")
			{
				left = backImage;
			}
		}
		if(rightLabel != null)
		{
			if(rightLabel == "OK")
			{
				right = okImage;
			}
			else if(rightLabel == "NO")
			{
				right = noImage;
			}
			else if(rightLabel == "BACK")
			{
				right = backImage;
			}
		}
		rightImage = right;
		leftImage = left;
		dirty = false;
	}
	
	public static int mapKey(int key)
	{
		// Both signs map alike: -21 and 21 become 1001. GameScreen passes codes of 1000 or more
		// through unchanged instead of calling getGameAction.
		int absKey = Math.abs(key);
		if(absKey == 22)
		{
			key = 1002;
		}
		else if(absKey == 21)
		{
			key = 1001;
		}
		return key;
	}
	
	public static void drawSoftKeys(Graphics g)
	{
		if(leftImage != null)
		{
			g.drawImage(leftImage, 0, GameScreen.gameHeight, Graphics.BOTTOM| Graphics.LEFT);
		}
		if(rightImage != null)
		{
			g.drawImage(rightImage, GameScreen.gameWidth, GameScreen.gameHeight, Graphics.BOTTOM|Graphics.RIGHT);
		}
	}
}
