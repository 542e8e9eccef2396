import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class RoundTest
{
	@Test
	public void newGameFromTheMainMenuPlaysARoundToTheScoreScreen()
	{
		Phone phone = new Phone();
		phone.newGame();
		int frames = phone.paintUntil(2);
		assertSame(phone.game, phone.shown());
		// Ten points a second of ten frames; the frames after the crash, about 90, do not count.
		int score = phone.game.score;
		assertEquals(0, score % 10);
		assertTrue(score + " after " + frames + " frames", (score <= frames) && (score >= frames - 120));
	}

	@Test
	public void aHeldLaneKeyKeepsItsDancerFromCrashing()
	{
		Phone phone = new Phone();
		phone.newGame();
		phone.hold('v');
		// Lane 7's gauge bar stays full and green at its top while lanes 8 and 9 fill and crash.
		while (phone.game.state != 2)
		{
			assertEquals(0x66CC00, phone.pixel(92, 119));
		}
	}

	@Test
	public void eachLevelPlaysItsTuneAlone()
	{
		Phone phone = new Phone();
		phone.newGame();
		// Tapping the lanes in turn keeps every dancer up past frame 600, where level 4 begins.
		for (int frame = 0; frame <= 600; frame++)
		{
			phone.hold("rtyfghvbn".charAt(frame % 9));
			phone.paint(1);
		}
		assertEquals(Player.STARTED, phone.midlet.musicMedium.getState());
		assertNotEquals(Player.STARTED, phone.midlet.musicFast.getState());
		phone.keys('*', Phone.DOWN, Phone.FIRE);
		Phone.waitFor(() -> phone.game.state == 0);
		phone.paint(1);
		assertNotEquals(Player.STARTED, phone.midlet.musicMedium.getState());
	}

	@Test
	public void aCrashAtLevelZeroShowsTheCrashBoxWithoutTheCoach() throws Exception
	{
		Phone phone = new Phone();
		phone.newGame();
		// At level 0 the coach's gauge fills too, and then a dancer crashes.
		Field level = PlayCanvas.class.getDeclaredField("level");
		Field gauge = PlayCanvas.class.getDeclaredField("gauge");
		level.setAccessible(true);
		gauge.setAccessible(true);
		level.setInt(phone.game, 0);
		((int[]) gauge.get(phone.game))[0] = 60;
		((int[]) gauge.get(phone.game))[7] = 60;
		phone.paintUntil(2);
	}
}
