import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator without a window, sends it the player's key codes and paints
 * the game on the emulator's event thread, where its own frame loop paints it too.
 */
final class Phone
{
	static final int UP = -1;
	static final int DOWN = -2;
	static final int FIRE = -5;
	final PumpItUp midlet;
	final PlayCanvas game;
	final Graphics graphics;

	Phone()
	{
		// The device is the game's own 320x240, as in the README's window.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "320", "240", "PumpItUp" });
		midlet = (PumpItUp) MIDletBridge.getCurrentMIDlet();
		game = midlet.gameCanvas;
		graphics = Image.createImage(320, 240).getGraphics();
		waitFor(() -> shown() == midlet.menu);
	}

	Object shown()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Presses and releases each key, then waits until the event thread has taken them. */
	void keys(int... codes)
	{
		send(codes);
		paint(0);
	}

	void send(int... codes)
	{
		DisplayAccess access = access();
		for (int code : codes)
		{
			access.keyPressed(code);
			access.keyReleased(code);
		}
	}

	void hold(int code)
	{
		access().keyPressed(code);
		paint(0);
	}

	private DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Paints the game the given number of times, on the event thread. */
	void paint(int frames)
	{
		serially(() ->
		{
			for (int i = 0; i < frames; i++)
			{
				game.paint(graphics);
			}
		});
	}

	/** Paints the game until it is in the given state and returns the paints that took. */
	int paintUntil(int state)
	{
		int[] paints = { 0 };
		serially(() ->
		{
			while ((game.state != state) && (paints[0] < 10000))
			{
				game.paint(graphics);
				paints[0]++;
			}
		});
		return paints[0];
	}

	/** Starts a round from the main menu; the frame loop paints it from state 12 into play. */
	void newGame()
	{
		keys(FIRE);
		waitFor(() -> game.state == 0);
	}

	int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		Image image = Image.createImage(320, 240);
		serially(() -> game.paint(image.getGraphics()));
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	private void serially(Runnable work)
	{
		CountDownLatch done = new CountDownLatch(1);
		RuntimeException[] failure = new RuntimeException[1];
		Display.getDisplay(midlet).callSerially(() ->
		{
			try
			{
				work.run();
			}
			catch (RuntimeException exception)
			{
				failure[0] = exception;
			}
			done.countDown();
		});
		waitFor(() -> done.getCount() == 0);
		if (failure[0] != null)
		{
			throw failure[0];
		}
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException exception)
			{
				throw new AssertionError(exception);
			}
		}
	}
}
