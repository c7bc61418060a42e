package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntConsumer;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the program in MicroEmulator's headless launcher, under the emulator's own MIDlet class
 * loader, and runs test methods on the copy of their class that this loader holds, so that they
 * reach the running program's classes. Keys reach the canvas through the emulator's display.
 */
final class Phone
{
	private static ClassLoader loader;

	/** Starts the program, or starts it again in a new emulator; the record store stays on disk. */
	static void restart()
	{
		Headless.main(new String[] {"--quiet", "--rms", "file", "com.dorladex.util.Midlet"});
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
	}

	static Object run(Class<?> test, String name, Object... args) throws Throwable
	{
		if(loader == null)
		{
			restart();
		}
		Class<?> steps = loader.loadClass(OnPhone.class.getName());
		steps.getField("keyDown").set(null, (IntConsumer) code -> MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code));
		steps.getField("keyUp").set(null, (IntConsumer) code -> MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code));
		Class<?> copy = loader.loadClass(test.getName());
		for(Method method : copy.getMethods())
		{
			if(method.getName().equals(name))
			{
				try
				{
					return method.invoke(copy.getDeclaredConstructor().newInstance(), args);
				}
				catch(InvocationTargetException e)
				{
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
