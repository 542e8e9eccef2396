import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The score screen's PLAY AGAIN and SUBMIT enter the round's score in the table when it reaches one
 * of the five, and the table is kept in the record store.
 */
public class HighScoreTest
{
	private final Phone phone = new Phone();
	private final MenuCanvas menu = phone.midlet.menu;

	@Test
	public void playAgainEntersOnlyAScoreThatReachesTheTable()
	{
		int score = playRound();
		setTable(score + 50, score + 40, score + 30, score + 20, score + 10);
		phone.keys('*');
		assertTable(score + 50, score + 40, score + 30, score + 20, score + 10);
		assertEquals("-", menu.highScoreNames[4]);
		phone.paint(1);
		Phone.waitFor(() -> (phone.shown() == phone.game) && (phone.game.state != 11));
		score = playRound();
		setTable(score + 30, score + 20, score + 10, score - 10, score - 20);
		phone.keys('*');
		assertTable(score + 30, score + 20, score + 10, score, score - 10);
		assertEquals("PLAYER", menu.highScoreNames[3]);
	}

	@Test
	public void theSavedTableIsReadBackFromTheRecordStore()
	{
		setTable(50, 40, 30, 20, 10);
		menu.highScores[5] = 35;
		menu.highScoreNames[5] = "NEW";
		phone.midlet.recordStore.saveScores();
		setTable(0, 0, 0, 0, 0);
		phone.midlet.recordStore.loadScores();
		assertTable(50, 40, 35, 30, 20);
		assertEquals("NEW", menu.highScoreNames[2]);
	}

	@Test
	public void submitEntersTheRoundsScoreAndShowsTheTable()
	{
		int score = playRound();
		setTable(score + 20, score + 10, score - 10, score - 20, score - 30);
		phone.keys('#');
		phone.paint(1);
		Phone.waitFor(() -> phone.shown() == menu);
		assertEquals(16, PumpItUp.nextScreen);
		assertTable(score + 20, score + 10, score, score - 10, score - 20);
		assertEquals("PLAYER", menu.highScoreNames[2]);
		phone.keys(Phone.FIRE);
		assertEquals("New Game", menu.menuLabels[0]);
	}

	/** Plays the round that is on, or a new one from the main menu, to the score screen. */
	private int playRound()
	{
		if (phone.shown() == menu)
		{
			phone.newGame();
		}
		phone.paintUntil(2);
		return phone.game.score;
	}

	private void setTable(int... scores)
	{
		System.arraycopy(scores, 0, menu.highScores, 0, 5);
	}

	private void assertTable(int... scores)
	{
		int[] table = new int[5];
		System.arraycopy(menu.highScores, 0, table, 0, 5);
		assertArrayEquals(scores, table);
	}
}
