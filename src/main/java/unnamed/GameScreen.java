package unnamed;

import com.dorladex.util.KeyState;
import com.dorladex.util.KeypadHandler;
import com.dorladex.util.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public abstract class GameScreen extends GameCanvas implements CommandListener
{
	public static Midlet midlet; //the midlet
	public static Display display; //display
	public static Form form;	//the form
	protected boolean stopped = false; //stop variable
	public static boolean hidden = false; //if screen is hidden
	public static boolean busy = false;
	private Image offscreen;
	private Graphics offscreenGraphics;
	protected boolean repaintPending = true;
	private int frameDelay = 30;
	private int tickCount = 0;
	protected int backgroundColor;
	protected int state = 0;
	private int width, height;
	private int offsetX, offsetY;
	public static final int gameWidth = Config.screenWidth, gameHeight = Config.screenHeight-11;
	protected static final int areaWidth = gameWidth, areaHeight = gameHeight;
	private static int scrollBarX = areaWidth;
	protected static final int centerX = areaWidth/2, centerY = areaHeight/2;
	public static Object timerLock = new Object();
	public static boolean[] timerSignal = new boolean[1];
	public static Object repaintLock = new Object();
	public static boolean[] repaintSignal = new boolean[1];
	public static KeypadHandler keys = new KeypadHandler();
	public static TextRenderer textRenderer = new TextRenderer();
	public static SoftKeys softKeys = new SoftKeys();
	public static PauseHandler pauseHandler = new PauseHandler();
	private static Random random = new Random(System.currentTimeMillis());
	private static Command okCommand = new Command("Ok", Command.OK, 1);
	private static Command yesCommand = new Command("Yes", Command.OK, 1);
	private static Command noCommand = new Command("No", Command.CANCEL, 1);
	private String wrappedText;
	private int result;
	private int[] lineOffsets;
	private boolean rightAligned;
	private int scrollPos;
	private int lineCount;
	private int maxScroll;
	private int topY, visibleHeight;
	private int visibleLines;
	private int scrollScale;
	private int scrollMargin;
	private byte[] recordData;
	private String recordPrefix;
	private RecordStore recordStore;
	private boolean storeError;
	
	public GameScreen() {
		super(false);
		storeError = false;
		setFullScreenMode(true);
	}
	
	protected final void start(String prefix)
	{
		recordPrefix = prefix;
		display = Display.getDisplay(midlet);
		width = getWidth(); height = getHeight();
		offsetX = (width-gameWidth)/2;
		offsetY = 11+(height-gameHeight)/2;
		if(!isDoubleBuffered())
		{
			offscreen = Image.createImage(gameWidth, gameHeight);
			System.gc();
			offscreenGraphics = offscreen.getGraphics();
		}
	}
	
	protected void keyReleased(int keyCode)
	{
		int key = SoftKeys.mapKey(keyCode);
		keys.handleKey(key, key >= 1000 ? key : getGameAction(key), false);
	}
	
	protected void keyPressed(int keyCode)
	{
		int key = SoftKeys.mapKey(keyCode);
		keys.handleKey(key, key >= 1000 ? key:getGameAction(key), true);
	}
	
	protected void hideNotify()
	{
		hidden = true;
		keys.resetAll();
		pauseHandler.pause();
	}
	
	protected void showNotify()
	{
		repaintPending = true;
		hidden = false;
		keys.resetAll();
		signal(timerLock, timerSignal);
	}
	
	public static int randomScaled(int max)
	{
		int x = random.nextInt();
		x >>>= 16;
		x *= max;
		return (x >>> 16);
	}
	
	protected abstract void drawGame(Graphics g);
	
	public void paint(Graphics graphics)
	{
		try
		{
			if(stopped)
			{
				return;
			}
			Graphics g;
			if(state == 0)
			{
				return;
			}
			if(offscreen == null)
			{
				g = graphics;
				graphics.translate(offsetX, offsetY);
				g.setClip(0, 0, gameWidth, gameHeight);
			}
			else
			{
				g = offscreenGraphics;
			}
			drawGame(g);
			SoftKeys.drawSoftKeys(g);
			if(offscreen == null)
			{
				g.translate(-offsetX, -offsetY);
			}
			else
			{
				graphics.drawImage(offscreen, offsetX, offsetY, Graphics.TOP|Graphics.LEFT);
			}
			if(!repaintPending) return;
			if(offscreen == null) graphics.setClip(0, 0, width, height);
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, width, offsetY);
			graphics.fillRect(0, offsetY, offsetX, gameHeight);
			graphics.fillRect(offsetX+gameWidth, offsetY, width-(offsetX+gameWidth), gameHeight);
			graphics.fillRect(0, offsetY+gameHeight, width, height-(offsetY+gameHeight));
			repaintPending = false;
		}
		catch(NullPointerException npe)
		{
			System.err.println("NPE in paint()");
			npe.printStackTrace();
		}
	}
	
	public void commandAction(Command command, Displayable screen)
	{
		signal(timerLock, timerSignal);
	}
	
	public final int showDialog(String title, String text, boolean rightAligned,
			String leftKey, String rightKey, int duration, String font)
	{
		int prevState = state;
		int prevColor = backgroundColor;
		this.rightAligned = rightAligned;
		keys.resetAll();
		tickCount = 0;
		softKeys.setLabels(leftKey, null);
		TextRenderer.selectFont(font);
		int wrapWidth = areaWidth-18;
		boolean trailingNL = text.charAt(text.length()-1) == '\n';
		// wrapped text is written in place from index 0; the source starts at 64 to leave room for inserted line breaks
		char buffer[] = new char[text.length() + 64 + (trailingNL ? 0 : 1)];
		text.getChars(0, text.length(), buffer, 64);
		if(!trailingNL) 
		{
			buffer[buffer.length-1] = 10;
		}
		int outIndex = 0;
		int pos = 64;
		int lineStart = 64;
		while(pos < buffer.length && buffer[pos] != '\u0000')
		{
			if(buffer[pos] == '\n')
			{
				buffer[outIndex++] = buffer[pos++];
				lineStart = pos;
				continue;
			}
			int scanning = pos;
			while(scanning < buffer.length && buffer[scanning] == ' ')
			{
				scanning++;
			}
			if(buffer[scanning] == '\n')
			{
				pos = scanning;
				continue;
			}
			int wordStart = scanning;
			while(scanning < buffer.length)
			{
				if(buffer[scanning] == ' ')
				{
					break;
				}
				if(buffer[scanning] == '\n')
				{
					break;
				}
				++scanning;
			}
			if(TextRenderer.charsWidth(buffer, wordStart, scanning-wordStart) < wrapWidth)
			{
				if(TextRenderer.charsWidth(buffer, lineStart, scanning-lineStart) < wrapWidth)
				{
					while(pos < scanning)
					{
						buffer[outIndex++] = buffer[pos++];
					}
					continue;
				}
				buffer[outIndex++] = 10;
				while(buffer[pos] == ' ')
				{
					pos++;
				}
				lineStart = pos;
				continue;
			}
			// the word alone is wider than a line: break it where it stops fitting
			while(true)
			{
				if(TextRenderer.charsWidth(buffer, lineStart, pos-lineStart+1) >= wrapWidth)
				{
					buffer[outIndex++] = 10;
					lineStart = pos;
					break;
				}
				buffer[outIndex++] = buffer[pos++];
			}
		}
		String processedText = new String(buffer, 0, outIndex);
		boolean done = false;
		int boxHeight = (areaHeight << 2)/5;
		int fullLines = boxHeight/TextRenderer.getLineHeight();
		visibleHeight = fullLines*TextRenderer.getLineHeight();
		topY = (areaHeight-visibleHeight)/2;
		int lines = 0;
		int end;
		for(end = 0; end < processedText.length(); end++)
		{
			if(processedText.charAt(end) == '\0')
			{
				break;
			}
			if(processedText.charAt(end) == '\n')
			{
				lines++;
			}
		}
		boolean endsWithNewline = true;
		if(processedText.charAt(end-1) != '\n')
		{
			endsWithNewline = false;
			lines++;
		}
		lineCount = lines;
		scrollPos = 0;
		result = 0;
		visibleLines = visibleHeight / TextRenderer.getLineHeight();
		maxScroll = lines-visibleLines;
		if(maxScroll < 0)
		{
			maxScroll = 0;
		}
		scrollScale = (256*visibleHeight)/lines;
		scrollMargin = 1;
		lineOffsets = new int[lines+1];
		lineOffsets[0] = 0;
		if(!endsWithNewline)
		{
			lineOffsets[lines] = processedText.length();
		}
		lines = 1;
		for(pos = 0; pos < end; pos++)
		{
			if(processedText.charAt(pos) == '\n')
			{
				lineOffsets[lines++] = pos;
			}
		}
		wrappedText = processedText;
		state = 1;
		while(!stopped && !done)
		{
			long timestamp = System.currentTimeMillis();
			keys.updateAll(3);
			if(keys.fireKey.pressCount() != 0)
			{
				result = 0;
				break;
			}
			if(keys.softLeftKey.pressCount() != 0)
			{
				result = 0;
				break;
			}
			int direction = -keys.upKey.pressCount();
			if(direction == 0 && keys.upKey.isDown())
			{
				direction = -1;
			}
			direction += keys.downKey.pressCount();
			if(direction == 0 && keys.downKey.isDown())
			{
				direction = 1;
			}
			scrollPos += direction;
			if(scrollPos < 0)
			{
				scrollPos = 0;
			}
			else if(scrollPos > maxScroll)
			{
				scrollPos = maxScroll;
			}
			waitFrame(timestamp);
			if(leftKey == null && tickCount >= duration)
			{
				done = true;
			}
		}
		waitFrame(0);
		state = prevState;
		backgroundColor = prevColor;
		repaintPending = true;
		return 0;
	}
	
	protected final void drawTextBox(Graphics g, String font)
	{
		int textY = topY+2;
		TextRenderer.selectFont(font);
		g.setColor(64);
		g.fillRect(0, topY-2, areaWidth-1, visibleHeight+5);
		g.setColor(0xc0c0c0);
		g.drawRect(0, topY-2, areaWidth-1, visibleHeight+5);
		if(lineCount > visibleLines)
		{
			int sbX = scrollBarX-10;
			int barY = textY+scrollMargin;
			g.setColor(0xffffff);
			g.drawRect(sbX, barY-1, 8, 1+lineCount*scrollScale/256);
			sbX = sbX+2;
			barY += scrollPos*scrollScale/256;
			g.setColor(0xffff00);
			g.fillRect(sbX, barY, 5, visibleLines*scrollScale/256);
		}
		int viewTop = textY;
		int viewBottom = viewTop + visibleHeight;
		int yOffset = scrollPos*TextRenderer.getLineHeight();
		for(int i = 0; i < lineCount; i++)
		{
			int lineY = textY-yOffset;
			if(lineY >= viewTop && lineY+TextRenderer.getLineHeight() <= viewBottom)
			{
				if(rightAligned)
				{
					textRenderer.drawString(g, wrappedText.substring(lineOffsets[i], lineOffsets[i+1]).trim(),
							centerX-10, lineY, Graphics.TOP|Graphics.HCENTER);
				}
				else
				{
					textRenderer.drawString(g, wrappedText.substring(lineOffsets[i], lineOffsets[i+1]).trim(),
							4, lineY, Graphics.TOP|Graphics.LEFT);
				}
			}
			textY += TextRenderer.getLineHeight();
		}
	}
	
	protected abstract void readState(int version, boolean loadingGame, DataInputStream dataInput);
	protected abstract byte[] serialize(int version) throws IOException;
	protected abstract void initDefaults();
	
	protected final int loadRecord(int version, boolean loadingGame)
	{
		initDefaults();
		int code = 0;
		int error = 0;
		int recordCount = 0;
		try 
		{
			recordStore = RecordStore.openRecordStore(recordPrefix+""+1, true);
			code = 1;
			recordCount = recordStore.getNumRecords();
			if(recordCount == 0)
			{
				initDefaults();
			}
			else
			{
				code = 2;
				recordData = recordStore.getRecord(1);
				ByteArrayInputStream bInput = new ByteArrayInputStream(recordData);
				DataInputStream dInput = new DataInputStream(bInput);
				code = 6;
				readState(1, true, dInput);
				dInput.close();
				bInput.close();
			}
			code = 5;
			recordStore.closeRecordStore();
		} 
		catch(IOException e)
		{
			error = 3;
		} 
		catch(RecordStoreFullException e)
		{
			error = 2;
		} 
		catch(RecordStoreException e)
		{
			error = 1;
		}
		finally
		{
			// close the store if it was left open
			if(code != 0 && code != 5)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch(RecordStoreException e) {}
			}
		}
		flagError(error);
		if(storeError)
		{
			return -1;
		}
		return recordCount;
	}
	
	private void flagError(int errorType)
	{
		if(errorType != 0)
		{
			storeError = true;
		}
	}
	
	protected final void saveRecord(int version)
	{
		int code = 0;
		int error = 0;
		byte[] data;
		try
		{
			code = 6;
			data = serialize(version);
			code = 0;
			recordStore = RecordStore.openRecordStore(recordPrefix+""+version, true);
			code = 1;
			int num = recordStore.getNumRecords();
			if(num == 0)
			{
				code = 3;
				recordStore.addRecord(data, 0, data.length);
				System.out.println("record added");
			}
			else
			{
				code = 4;
				recordStore.setRecord(1, data, 0, data.length);
				System.out.println("info chaned");
			}
			code = 5;
			recordStore.closeRecordStore();
		}
		catch(IOException e)
		{
			error = 6;
		} 
		catch(RecordStoreFullException e)
		{
			error = 5;
		} 
		catch(RecordStoreException e)
		{
			error = 4;
		}
		finally
		{
			// close the store if it was left open
			if(code != 0 && code != 5)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch(RecordStoreException e) {}
			}
		}
		flagError(error);
	}
	
	protected final void waitFrame(long lastFrameTime)
	{
		repaintSignal[0] = false;
		Display.getDisplay(midlet).callSerially(midlet);
		repaint();
		waitSignal(repaintLock, repaintSignal, 1000L);
		if(lastFrameTime == 0L)
		{
			waitSignal(timerLock, null, -1L);
		}
		else
		{
			long framePassed = frameDelay - (System.currentTimeMillis()-lastFrameTime);
			waitSignal(timerLock, null, (int)framePassed);
		}
		SoftKeys.updateImages();
		tickCount++;
	}
	
	public static void signal(Object lock, boolean signal[])
	{
		synchronized(lock)
		{
			if(signal != null)
			{
				signal[0] = true;
			}
			lock.notifyAll();
		}
	}
	
	public static void waitSignal(Object lock, boolean signal[], long time)
	{
		if(time <= 0L)
		{
			try 
			{
				Thread.sleep(10L);
			}
			catch(InterruptedException e) {}
			return;
		}
		try
		{
			synchronized(lock)
			{
				if(signal == null || !signal[0])
				{
					if(time == Integer.MAX_VALUE)
						lock.wait();
					else
						lock.wait(time);
				}
			}
		}
		catch(InterruptedException e) {}	
	}
	
	public static void collectGarbage()
	{
		System.gc();
	}
	
	private static Image loadImageBytes(byte data[], int offset, int length)
	{
		Image image = Image.createImage(data, 0, length);
		collectGarbage();
		return image;
	}
	
	public static Image loadImage(String str) throws IOException
	{
		Image image = Image.createImage(str);
		collectGarbage();
		return image;
	}
	
	// overwrites palette entries of an in-memory PNG and recomputes the PLTE chunk's CRC
	public static Image recolorPng(String str, int var, byte data[], byte colors[]) 
	{
		int paletteLength = 0;
		int index = 8;
		int palettePos = -1;
		int chunkLength;
		do
		{
			index += 2;
			chunkLength = ((data[index++]&0xff)<<8) + (data[index++]&0xff);
			if(data[index] == 80 && data[1+index] == 76 && data[2+index] == 84 && data[3+index] == 69)
			{
				paletteLength = chunkLength;
				palettePos = index+4;
				index += chunkLength+8;
				continue;
			}
			if(data[index] != 73 || data[1+index] != 69 || data[2+index] != 78 || data[3+index] != 68)
			{
				index += chunkLength+8;
				continue;
			}
			index = index+chunkLength+8;
			if(palettePos < 0)
			{
				System.out.println("ci: no palette");
				return loadImageBytes(data, 0, index);
			}
			if(colors == null)
			{
				return loadImageBytes(data, 0, index);
			}
			for(int i = 0; i < colors.length; i++)
			{
				int j = palettePos + (colors[i++]&0xff)*3;
				data[j++] = colors[i++];
				data[j++] = colors[i++];
				data[j] = colors[i];
			}
			if(crcTable == null)
			{
				crcTable = new int[256];
				for(int k = 0; k < 256; k++)
				{
					int l = k;
					for(int j = 0; j < 8; j++)
					{
						if((l&1)!=0)
						{
							l = -306674912 ^ (l>>>1);
						}
						else
						{
							l >>>= 1;
						}
					}
					crcTable[k] = l;
				}
			}
			paletteLength += 4;
			palettePos -= 4;
			int checksum = -1;
			for(int i = 0; i < paletteLength; i++)
			{
				checksum = crcTable[(checksum^data[palettePos])&0xff] ^ checksum>>>8;
				palettePos++;
			}
			checksum = ~checksum;
			data[palettePos++] = (byte)(checksum>>24);
			data[palettePos++] = (byte)(checksum>>>16);
			data[palettePos++] = (byte)(checksum>>>8);
			data[palettePos] = (byte)checksum;
			return loadImageBytes(data, 0, index);
		}
		while(true);
	}
	
	private static int[] crcTable;
	
	public static byte[] readResource(String filename, int arraySize) throws IOException
	{
		InputStream in = filename.getClass().getResourceAsStream(filename);
		if(in == null)
		{
			throw new IOException();
		}
		ByteArrayOutputStream bOutput = new ByteArrayOutputStream(arraySize);
		int current = 0;
		try
		{
			do
			{
				if((current = in.read()) != -1)
				{
					bOutput.write(current);
				}
			}
			while(current != -1);
		}
		finally
		{
			in.close();
		}
		byte[] resBytes = bOutput.toByteArray();
		collectGarbage();
		return resBytes;
	}
		
	public static void drawSpriteFrame(Graphics graphics, Image image, int x, int y, int layer, 
			int frameNum, int flags, int spriteTable[])
	{
		int frame = frameNum;
		if(frameNum < 0)
		{
			frame = -frameNum;
		}
		if(frame >= spriteTable[1])
		{
			frame %= spriteTable[1];
		}
		if(frameNum < 0)
		{
			frame = (spriteTable[1] - frame)%spriteTable[1];
		}
		int frameWidth = image.getWidth()/spriteTable[2];
		int frameHeight = image.getHeight()/spriteTable[3];
		int cx, cy;
		if(spriteTable[0] == 0)
		{
			cx = frame%spriteTable[2];
			cy = frame/spriteTable[2];
		}
		else
		{
			cx = frame/spriteTable[3];
			cy = frame%spriteTable[3];
		}
		graphics.drawRegion(image, cx*frameWidth, cy*frameHeight, frameWidth, frameHeight,
				0, x, y, Graphics.TOP|Graphics.LEFT);
	}

	public static Image[] sprites = new Image[15];
	// per frame: 0 the image slot, 1 x, 2 y, 3 width, 4 height; width 0 draws the whole image
	public static int[][] spriteFrames = new int[43][5];
	
	public static void loadImage(int slot, String path)
	{
		try
		{
			sprites[slot] = loadImage(path);
		}
		catch(IOException e)
		{
			System.err.println("Couldn't load image " + path);
		}
	}
	
	public static void drawSprite(Graphics g, int frame, int x, int y, int anchor)
	{
		int[] f = spriteFrames[frame];
		if(f[3] == 0)
		{
			g.drawImage(sprites[f[0]], x, y, anchor);
		}
		else
		{
			g.drawRegion(sprites[f[0]], f[1], f[2], f[3], f[4], 0, x, y, anchor);
		}
	}
	
	// hit boxes: 0 x, 1 width, 2 y, 3 height
	public static int[] hitBoxA = new int[4], hitBoxB = new int[4];
	
	public static boolean boxesOverlap()
	{
		return hitBoxA[0] < hitBoxB[0]+hitBoxB[1] && hitBoxB[0] < hitBoxA[0]+hitBoxA[1]
				&& hitBoxA[2] < hitBoxB[2]+hitBoxB[3] && hitBoxB[2] < hitBoxA[2]+hitBoxA[3];
	}
	
	public static String[] menuItems;
	public static int menuItemCount;
	public static String title;
	public static String[] textLines = {"", "", "", ""};
	// the best scores that the record store keeps: SPACE BRICKS, SUB HUNTER and WATCH OUT!
	public static int highScore, brickBreakerBest, subHunterBest, snakeBest;
	public static boolean paused;
	
	public static final String textFont = "9ns", smallFont = "GM7", messageFont = "GM9", titleFont = "GM12";
	
	public static void setFont(String font)
	{
		TextRenderer.selectFont(font);
	}
	
	public static void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		textRenderer.drawString(g, text, x, y, anchor);
	}
	
	public static void drawTextLines(Graphics g)
	{
		setFont(messageFont);
		int lines = 0;
		while(lines < textLines.length && textLines[lines].length() > 0)
		{
			lines++;
		}
		int lineHeight = TextRenderer.getLineHeight()+2;
		for(int i = 0; i < lines; i++)
		{
			drawText(g, textLines[i], centerX, centerY-lines*lineHeight/2+i*lineHeight, Graphics.TOP|Graphics.HCENTER);
		}
	}
	
	// the directions that pressedMenuAction returns, then the one-shot actions of pressedAction
	public static final int actionUp = 0, actionRight = 1, actionDown = 2, actionLeft = 3;
	public static final int actionSelect = 4, actionKey1 = 5, actionKey3 = 6, actionKey7 = 7, actionKey9 = 8;
	
	// the one-shot action of a key pressed this frame: FIRE or 5, then 1, 3, 7 and 9; -1 for none
	public static int pressedAction()
	{
		if(keys.fireKey.pressCount() != 0)
		{
			return actionSelect;
		}
		int[] digits = {1, 3, 7, 9};
		for(int i = 0; i < digits.length; i++)
		{
			if(keys.digitKeys[digits[i]].pressCount() != 0)
			{
				return actionKey1+i;
			}
		}
		return -1;
	}
	
	// the direction of a direction key held down or pressed this frame; -1 for none
	public static int pressedMenuAction()
	{
		KeyState[] directions = {keys.upKey, keys.rightKey, keys.downKey, keys.leftKey};
		for(int i = 0; i < directions.length; i++)
		{
			if(directions[i].isDown() || directions[i].pressCount() != 0)
			{
				return i;
			}
		}
		return -1;
	}
	
	private static Player player;
	
	public static void playSound(int index)
	{
		try
		{
			if(player != null)
			{
				player.close();
			}
			player = Manager.createPlayer(new ByteArrayInputStream(readResource(FontData.soundPaths[index], 64)), "audio/midi");
			player.setLoopCount(FontData.soundParams[index][0]);
			player.start();
		}
		catch(Exception e)
		{
			System.err.println("Couldn't play " + FontData.soundPaths[index] + ": " + e);
		}
	}
}
