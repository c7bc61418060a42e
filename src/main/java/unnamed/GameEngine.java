/*
 * Runs the whole program on one thread. run repeats a frame loop: the keys are latched, then
 * either the chosen game's update runs or chooseItem moves through the main menu or a game's menu,
 * and waitFrame holds the loop until the frame has been painted through drawGame. The fields
 * state, game and selection are shared by these methods and decide what each frame does and draws.
 * The game index picks which of BrickBreakerGame, SubHunterLevel or SnakeGame gets the load,
 * update, paint and release calls. serialize and readState write and read the three best scores as
 * ints, in one fixed order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the program one frame at a time: the main menu, each game's menu, its help and the game
 * in play, with its pause. The record store keeps each game's best score.
 */
public final class GameEngine extends GameScreen implements Runnable
{
	// state 1 is showDialog's text box
	private static final int mainMenu = 2, gameMenu = 3, playing = 4;
	// in the order of their art folders game1 to game3
	private static final String[] games = {"SPACE BRICKS", "SUB HUNTER", "WATCH OUT!"};
	/**
	 * Indexed by game, like games. showDialog wraps the chosen text into the help box, and
	 * HelpTest checks that each wrapped line fits the screen.
	 */
	private static final String[] helpTexts =
	{
		"Keep the ball in play with the bat and break all the bricks.\n"
		+ "Move the bat with left and right, or 4 and 6. A ball lost below the bat costs a life. "
		+ "Any brick breaks with one hit and scores 10. A flashing bonus brick gives 500 points, "
		+ "a life brick one more life. On every second level a second ball comes down from the top; "
		+ "once it is below the top rows, its bricks score 30. Hit the asteroids that drift across "
		+ "from below: they split into smaller ones and score 100 to 500. The ball speeds up as "
		+ "the wall is cleared. A cleared wall gives one more life and the next level.\n"
		+ "FIRE or 5 pauses the game.",
		"Sink the submarines and shoot down the bombers before they sink your ship.\n"
		+ "Move the ship with left and right, or 4 and 6. 7 and 9 drop depth charges to the left "
		+ "and right of the ship; 1 and 3 fire the gun up to the left and right. A submarine "
		+ "scores 100 and a bomber 150. The submarines lay mines and fire torpedoes, and the "
		+ "bombers drop bombs: each hit on the ship costs energy, and with no energy left the "
		+ "ship sinks. Destroy enough of them to reach the next level.\n"
		+ "FIRE or 5 pauses the game.",
		"Steer with the arrows, or 2 4 6 8. You leave a trail behind you: running into the trail, "
		+ "a rock or the edge costs a life. Each step scores one point; take the steps of the "
		+ "target goal to finish the level.\n"
		+ "Pickups: the eraser clears the oldest part of your trail, the shield lets you cross "
		+ "your trail for the steps it shows, and the bonus scores 50. You have three lives.\n"
		+ "FIRE or 5 pauses the game."
	};
	/**
	 * Index 0 to 2 into games and helpTexts. It is set when a main menu entry is chosen and stays
	 * set while that game's menu, help and play run.
	 */
	private int game;
	/**
	 * The cursor in whichever menu is showing; chooseItem keeps it in the range 0 to count-1.
	 */
	private int selection;
	
	public void run()
	{
		start("scores");
		SoftKeys.loadImages(this);
		loadRecord(1, false);
		state = mainMenu;
		while(!stopped)
		{
			long frameStart = System.currentTimeMillis();
			// The keys are latched before anything reads them, so every pressCount check in this
			// frame sees the same presses.
			keys.updateAll(3);
			if(state == playing)
			{
				play();
			}
			else
			{
				chooseItem();
			}
			// frameStart is taken before the frame's work, so the time that work took counts
			// toward the frame.
			waitFrame(frameStart);
		}
	}
	
	/**
	 * Only sets the flag; the loop in run ends at its next check, after the current frame has
	 * finished.
	 */
	public void stop()
	{
		stopped = true;
	}
	
	private void chooseItem()
	{
		// The main menu lists the games. A game menu's length comes from menuItemCount, which the
		// game's menu setup in openGameMenu provides.
		int count = state == mainMenu ? games.length : menuItemCount;
		// Java's % keeps the sign of the dividend, so count is added before a second %. For
		// example, at selection 0 of a 4-item menu with one UP press: (0-1)%4 is -1, then (-1+4)%4
		// is 3, which wraps to the last item.
		selection = ((selection+keys.downKey.pressCount()-keys.upKey.pressCount())%count+count)%count;
		if(keys.fireKey.pressCount() == 0)
		{
			return;
		}
		if(state == mainMenu)
		{
			game = selection;
			openGameMenu();
		}
		else if(selection == count-1)
		{
			// The last item goes back to the main menu. Setting selection to game puts the cursor
			// back on the game just left.
			state = mainMenu;
			selection = game;
		}
		else if(selection == count-2)
		{
			showDialog(title, helpTexts[game], false, "OK", null, 0, textFont);
			SoftKeys.clear();
		}
		else
		{
			// Any other item starts play. A pause left over from an earlier game is cleared so
			// that the new game does not open paused.
			paused = false;
			if(game == 0)
			{
				BrickBreakerGame.loadAssets();
			}
			else if(game == 1)
			{
				// SUB HUNTER has two play items, PLAY MODERN and PLAY RETRO, so the selection 0 or
				// 1 tells init which one was chosen.
				SubHunterLevel.init(selection);
			}
			else
			{
				SnakeGame.loadGame();
			}
			state = playing;
		}
	}
	
	private void openGameMenu()
	{
		if(game == 0)
		{
			BrickBreakerGame.setupMenu();
		}
		else if(game == 1)
		{
			SubHunterLevel.initMenu();
		}
		else
		{
			SnakeGame.initMenu();
		}
		// The cursor starts on the first play item whenever a game menu opens, whether from the
		// main menu or after a game ends.
		selection = 0;
		state = gameMenu;
	}
	
	private void play()
	{
		if(paused)
		{
			// While paused, the game's update is not called at all, so nothing in it moves. Only a
			// FIRE press latched this frame lifts the pause.
			paused = keys.fireKey.pressCount() == 0;
			return;
		}
		int result = game == 0 ? BrickBreakerGame.update() : game == 1 ? SubHunterLevel.update() : SnakeGame.update();
		// -2 asks for a pause and -1 ends the game; any other result keeps play going.
		if(result == -2)
		{
			paused = true;
		}
		else if(result == -1)
		{
			// The record is saved before the game's images are released and its menu is reopened,
			// so the menu shows the new best.
			saveRecord(1);
			if(game == 0)
			{
				BrickBreakerGame.releaseResources();
			}
			else if(game == 1)
			{
				SubHunterLevel.unloadImages();
			}
			else
			{
				SnakeGame.releaseImages();
			}
			openGameMenu();
		}
	}
	
	protected void drawGame(Graphics g)
	{
		g.setColor(backgroundColor);
		g.fillRect(0, 0, gameWidth, gameHeight);
		if(state == playing)
		{
			if(game == 0)
			{
				BrickBreakerGame.render(g);
			}
			else if(game == 1)
			{
				SubHunterLevel.paint(g);
			}
			else
			{
				SnakeGame.paint(g);
			}
			if(paused)
			{
				setFont(messageFont);
				drawText(g, "PAUSED", centerX, centerY, Graphics.TOP|Graphics.HCENTER);
			}
			return;
		}
		boolean main = state == mainMenu;
		String[] items = main ? games : menuItems;
		int count = main ? games.length : menuItemCount;
		if(!main)
		{
			setFont(titleFont);
			drawText(g, title, centerX, 12, Graphics.TOP|Graphics.HCENTER);
			setFont(messageFont);
			drawText(g, "HIGH SCORE " + highScore, centerX, gameHeight-24, Graphics.BOTTOM|Graphics.HCENTER);
		}
		setFont(messageFont);
		// Each row is the text height plus 8, which leaves 4 pixels above and below the text for
		// the highlight bar.
		int lineHeight = TextRenderer.getLineHeight()+8;
		// The list is centred on centerY. For example, 4 items with a lineHeight of 20 start 40
		// pixels above centerY.
		int y = centerY-count*lineHeight/2;
		for(int i = 0; i < count; i++)
		{
			if(i == selection)
			{
				g.setColor(0x4060c0);
				g.fillRect(0, y+i*lineHeight-4, gameWidth, lineHeight);
			}
			drawText(g, items[i], centerX, y+i*lineHeight, Graphics.TOP|Graphics.HCENTER);
		}
		// The help text box is drawn over the game menu it was opened from.
		if(state == 1)
		{
			drawTextBox(g, textFont);
		}
	}
	
	protected void initDefaults()
	{
		brickBreakerBest = 0;
		subHunterBest = 0;
		snakeBest = 0;
	}
	
	/**
	 * Writes 12 bytes, in the same order in which readState reads them back.
	 */
	protected byte[] serialize(int version) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(bytes);
		output.writeInt(brickBreakerBest);
		output.writeInt(subHunterBest);
		output.writeInt(snakeBest);
		output.close();
		return bytes.toByteArray();
	}
	
	protected void readState(int version, boolean loadingGame, DataInputStream dataInput)
	{
		try
		{
			brickBreakerBest = dataInput.readInt();
			subHunterBest = dataInput.readInt();
			snakeBest = dataInput.readInt();
		}
		catch(IOException e)
		{
			// A short or unreadable record resets all three scores, even those already read.
			initDefaults();
		}
	}
}
