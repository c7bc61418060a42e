/*
 * Lets JUnit's tests run inside the program: the class JUnit built is not used, and the method
 * runs by name on the emulator's copy.
 */
package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test method inside the running program (Phone.run).
 */
public final class InPhone extends BlockJUnit4ClassRunner
{
	public InPhone(Class<?> test) throws InitializationError
	{
		super(test);
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object test)
	{
		return new Statement()
		{
			public void evaluate() throws Throwable
			{
				// The test instance made here by JUnit is ignored; Phone.run builds its own from
				// the emulator's class loader.
				Phone.run(method.getDeclaringClass(), method.getName());
			}
		};
	}
}
