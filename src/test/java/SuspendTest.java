/*
 * Pauses a round in play through the emulator, checks that paints then leave its score unchanged,
 * and that after startApp the round scores again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class SuspendTest
{
	@Test
	public void aRoundSuspendedAndResumedPaintsOnWithItsImages() throws Exception
	{
		Phone phone = new Phone();
		phone.newGame();
		phone.paint(20);
		MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
		access.pauseApp();
		int score = phone.game.score;
		phone.paint(20);
		assertEquals(score, phone.game.score);
		access.startApp();
		phone.paint(20);
		assertTrue(phone.game.score > score);
	}
}
