/*
 * Drives each path out of the pause menu, the score screen and the main menu with key codes and
 * paints, and checks the game state, the score or the end of the MIDlet that each path reaches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each path out of the pause menu, the score screen and the main menu, by the keys a player sends.
 */
public class MenuTest
{
	private final Phone phone = new Phone();

	@Test
	public void pauseMenuContinueResumesPlay()
	{
		phone.newGame();
		phone.keys('*');
		assertEquals(1, phone.game.state);
		phone.keys(Phone.FIRE);
		assertEquals(0, phone.game.state);
	}

	@Test
	public void pauseMenuNewGameStartsAFreshRound()
	{
		phone.newGame();
		phone.paint(20);
		phone.keys('*', Phone.DOWN, Phone.FIRE);
		assertFreshRound();
	}

	@Test
	public void playAgainOnTheScoreScreenStartsAFreshRound()
	{
		phone.newGame();
		phone.paintUntil(2);
		phone.keys('*');
		assertFreshRound();
	}

	@Test
	public void mainMenuFromPlayThenContinueBringsTheSameGameBack()
	{
		phone.newGame();
		phone.paint(20);
		phone.keys('*', Phone.DOWN, Phone.DOWN, Phone.FIRE);
		// The score is read before the main menu shows, so its later rise shows that Continue
		// resumed this round instead of starting a new one.
		int score = phone.game.score;
		Phone.waitFor(() -> phone.shown() == phone.midlet.menu);
		assertEquals("Continue", phone.midlet.menu.menuLabels[0]);
		phone.keys(Phone.FIRE);
		Phone.waitFor(() -> phone.shown() == phone.game);
		assertEquals(0, phone.game.state);
		phone.paint(10);
		assertTrue(phone.game.score > score);
	}

	@Test
	public void pauseMenuExitEndsTheMidlet()
	{
		phone.newGame();
		// Uses send rather than keys, so no paint is queued on the event thread after the MIDlet
		// ends.
		phone.send('*', Phone.UP, Phone.FIRE);
		assertEnded();
	}

	@Test
	public void mainMenuExitEndsTheMidlet()
	{
		phone.send(Phone.UP, Phone.FIRE);
		assertEnded();
	}

	private void assertFreshRound()
	{
		phone.paint(1);
		// Waits until the game is shown and has left state 11, then plays to state 0 to check the
		// score starts again at zero.
		Phone.waitFor(() -> (phone.shown() == phone.game) && (phone.game.state != 11));
		phone.paintUntil(0);
		assertEquals(0, phone.game.score);
	}

	private void assertEnded()
	{
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(phone.midlet) == null);
	}
}
