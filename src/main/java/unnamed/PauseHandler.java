package unnamed;

/**
 * Pauses the game in play when the program is hidden (GameScreen.hideNotify). The game's update
 * then stops and the engine shows the pause until the player resumes with FIRE.
 */
public final class PauseHandler
{
	public void pause()
	{
		GameScreen.paused = true;
	}
}
