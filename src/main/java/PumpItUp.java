import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it creates the menu, the game canvas, the bitmap font, the score store and the
 * tunes, and shows the main menu. The menu answers nextScreen when it is shown.
 */
public final class PumpItUp extends MIDlet
{
	static Image fontImage;
	static int nextScreen;
	Display display;
	MenuCanvas menu;
	PlayCanvas gameCanvas;
	FontRenderer fontRenderer;
	ScoreStore recordStore;
	Player musicFast;
	Player musicMedium;
	Player musicSlow;
	int width;
	int height;
	
	public void startApp()
	{
		if (display != null)
		{
			// Resumed after pauseApp: showing the game again reloads its images in showNotify.
			if (gameCanvas.isShown())
			{
				display.setCurrent(gameCanvas);
			}
			return;
		}
		display = Display.getDisplay(this);
		nextScreen = 0;
		menu = new MenuCanvas(this);
		width = menu.getWidth();
		height = menu.getHeight();
		try
		{
			fontImage = Image.createImage("/font.png");
			musicFast = Manager.createPlayer(getClass().getResourceAsStream("/fast.mid"), "audio/midi");
			musicMedium = Manager.createPlayer(getClass().getResourceAsStream("/medium.mid"), "audio/midi");
			musicSlow = Manager.createPlayer(getClass().getResourceAsStream("/slow.mid"), "audio/midi");
		}
		catch (Exception exception)
		{
			System.out.println("Rescreate err...");
		}
		fontRenderer = new FontRenderer(this);
		recordStore = new ScoreStore(this);
		recordStore.loadScores();
		gameCanvas = new PlayCanvas(this);
		gameCanvas.setFullScreenMode(true);
		display.setCurrent(menu);
	}
	
	/**
	 * A round in play pauses and gives back its images until startApp shows it again.
	 */
	public void pauseApp()
	{
		if (gameCanvas.isShown() && (gameCanvas.state == 0))
		{
			gameCanvas.paused = true;
			gameCanvas.releaseImages();
		}
	}
	
	public void destroyApp(boolean unconditional)
	{
		menu.loop = null;
		musicFast.close();
		musicMedium.close();
		musicSlow.close();
	}
}
