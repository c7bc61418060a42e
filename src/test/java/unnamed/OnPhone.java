package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntConsumer;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

/**
 * Steps for the tests that run inside the program (Phone.run): keys as the emulator sends them,
 * the engine's state, and the games' private state. Classes that run here use no lambdas: the
 * emulator's class loader reads class files with an old ASM.
 */
public abstract class OnPhone
{
	/** Set by Phone: a key pressed or released on the emulator's display. */
	public static IntConsumer keyDown, keyUp;

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int DIALOG = 1, MAIN_MENU = 2, GAME_MENU = 3, PLAYING = 4;

	static GameEngine engine()
	{
		for(int i = 0; GameScreen.display == null || !(GameScreen.display.getCurrent() instanceof GameEngine); i++)
		{
			assertTrue("the program shows its engine", i < 250);
			frames(1);
		}
		return (GameEngine) GameScreen.display.getCurrent();
	}

	static void frames(int count)
	{
		try
		{
			Thread.sleep(40L*count);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void press(int... codes)
	{
		for(int code : codes)
		{
			keyDown.accept(code);
			keyUp.accept(code);
			frames(3);
		}
	}

	static void hold(int code, int frameCount)
	{
		keyDown.accept(code);
		frames(frameCount);
		keyUp.accept(code);
		frames(2);
	}

	static void waitState(int state)
	{
		for(int i = 0; engine().state != state; i++)
		{
			assertTrue("engine state " + state + " reached; it is " + engine().state, i < 500);
			frames(1);
		}
	}

	static void waitFor(Object owner, String name, Object value)
	{
		for(int i = 0; !value.equals(get(owner, name)); i++)
		{
			assertTrue(name + " becomes " + value, i < 500);
			frames(1);
		}
	}

	/** Goes back to the main menu; a game in play is left where it is. */
	static void toMainMenu()
	{
		GameEngine engine = engine();
		if(engine.state == PLAYING)
		{
			set(engine, "selection", 0);
			engine.state = GAME_MENU;
		}
		if(engine.state == DIALOG)
		{
			press(FIRE);
		}
		if(engine.state == GAME_MENU)
		{
			set(engine, "selection", 0);
			press(UP, FIRE);
		}
		waitState(MAIN_MENU);
	}

	/** Opens the menu of game 0, 1 or 2 with the keys. */
	static void openGame(int game)
	{
		toMainMenu();
		int moves = (game-(Integer) get(engine(), "selection")+3)%3;
		for(int i = 0; i < moves; i++)
		{
			press(DOWN);
		}
		press(FIRE);
		waitState(GAME_MENU);
	}

	/** Hides the engine behind another screen, as another program would, so nothing paints it. */
	static void hideEngine()
	{
		GameScreen.display.setCurrent(new Form("other"));
		frames(5);
	}

	static void showEngine(GameEngine engine)
	{
		GameScreen.display.setCurrent(engine);
		engine();
	}

	/** Starts SPACE BRICKS from its menu and waits for its level message to end. */
	static void playSpaceBricks()
	{
		press(FIRE);
		waitState(PLAYING);
		waitFor(BrickBreakerGame.class, "messageShown", Boolean.FALSE);
	}

	/** Loses the last ball of SPACE BRICKS at the score given, which shows the game over. */
	static void loseLastBall(int score)
	{
		set(BrickBreakerGame.class, "lives", 1);
		set(BrickBreakerGame.class, "score", score);
		((int[]) get(BrickBreakerGame.class, "ballFixY"))[0] = 1000*10000;
		waitFor(BrickBreakerGame.class, "gameState", 1);
		frames(1);
	}

	/** The colour of one pixel, without its alpha. */
	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0]&0xffffff;
	}

	static Object get(Object owner, String name)
	{
		try
		{
			return field(owner, name).get(owner);
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			field(owner, name).set(owner, value);
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	static int getInt(Object owner, String name)
	{
		return ((Integer) get(owner, name)).intValue();
	}

	static Object call(Object owner, String name, Object... args)
	{
		for(Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass())
		{
			for(Method method : c.getDeclaredMethods())
			{
				if(method.getName().equals(name) && method.getParameterTypes().length == args.length)
				{
					method.setAccessible(true);
					try
					{
						return method.invoke(owner, args);
					}
					catch(InvocationTargetException e)
					{
						throw new RuntimeException(e.getCause());
					}
					catch(IllegalAccessException e)
					{
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static Field field(Object owner, String name)
	{
		for(Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch(NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}
}
