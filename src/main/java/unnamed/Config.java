package unnamed;

/**
 * The screen size the game area is laid out for.
 */
public final class Config
{
	public static final int screenWidth = 176;
	public static final int screenHeight = 208;
}
