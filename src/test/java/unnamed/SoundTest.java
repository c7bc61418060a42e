/*
 * Plays each sound listed in FontData.soundPaths in turn. Each call must open a new Player and
 * start it, and the Player before it must be closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InPhone.class)
public class SoundTest extends OnPhone
{
	@Test
	public void playSoundOpensEachFileOfTheTableOneAtATime()
	{
		toMainMenu();
		Player before = null;
		for(int i = 0; i < FontData.soundPaths.length; i++)
		{
			GameScreen.playSound(i);
			Player player = (Player) get(GameScreen.class, "player");
			assertNotNull(player);
			assertNotSame(FontData.soundPaths[i], before, player);
			// playSound starts the player before it returns.
			assertEquals(Player.STARTED, player.getState());
			if(before != null)
			{
				assertEquals(Player.CLOSED, before.getState());
			}
			before = player;
		}
		// The last player is still started; it is closed here.
		before.close();
	}
}
