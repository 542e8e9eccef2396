import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu and the high-score table. When it is shown it answers PumpItUp.nextScreen: 7778
 * starts a new round, 26 ends the MIDlet, 16 submits the round's score and shows the table, and
 * anything else shows the main menu. It also runs the frame loop of the game.
 */
public final class MenuCanvas extends Canvas implements Runnable
{
	PumpItUp midlet;
	String[] menuLabels;
	// Slots 0 to 4 are the table, highest first; slot 5 takes a new score before it is saved.
	int[] highScores = new int[6];
	String[] highScoreNames = { "-", "-", "-", "-", "-", "-" };
	private int menuIndex;
	Thread loop;
	
	public MenuCanvas(PumpItUp midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		prepareMainMenu();
	}
	
	public final void prepareMainMenu()
	{
		menuLabels = new String[] { "New Game", "Exit" };
		menuIndex = 0;
	}
	
	/**
	 * PlayCanvas advances a frame on each paint, so the game is repainted every 100 ms, ten frames
	 * a second, while it is shown.
	 */
	public final void onGameShown()
	{
		if (loop == null)
		{
			loop = new Thread(this);
			loop.start();
		}
	}
	
	public final void run()
	{
		try
		{
			// destroyApp ends the loop.
			while (loop != null)
			{
				if (midlet.gameCanvas.isShown())
				{
					midlet.gameCanvas.repaint();
				}
				Thread.sleep(100);
			}
		}
		catch (InterruptedException exception)
		{
			System.out.println("Loop err...");
		}
	}
	
	protected final void showNotify()
	{
		if (PumpItUp.nextScreen == 16)
		{
			int score = midlet.gameCanvas.score;
			// The same rule as PLAY AGAIN: the table is kept highest first, so reaching the lowest
			// of the five stored scores reaches one of them.
			if (score >= highScores[4])
			{
				highScores[5] = score;
				highScoreNames[5] = midlet.recordStore.playerName;
				midlet.recordStore.saveScores();
			}
		}
		else
		{
			open(PumpItUp.nextScreen);
		}
	}
	
	private void open(int screen)
	{
		if (screen == 7778)
		{
			midlet.gameCanvas.state = 12;
			midlet.display.setCurrent(midlet.gameCanvas);
		}
		else if (screen == 26)
		{
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}
	
	protected final void keyPressed(int key)
	{
		int action = getGameAction(key);
		if (PumpItUp.nextScreen == 16)
		{
			// Any key leaves the table for the main menu.
			PumpItUp.nextScreen = 2;
			prepareMainMenu();
		}
		else if (action == UP)
		{
			menuIndex = menuIndex <= 0 ? menuLabels.length - 1 : menuIndex - 1;
		}
		else if (action == DOWN)
		{
			menuIndex = menuIndex >= menuLabels.length - 1 ? 0 : menuIndex + 1;
		}
		else if (action == FIRE)
		{
			if (menuLabels[menuIndex].equals("Continue"))
			{
				// The game left from its pause menu goes on playing where it was.
				midlet.gameCanvas.state = 0;
				midlet.display.setCurrent(midlet.gameCanvas);
			}
			else
			{
				open(menuLabels[menuIndex].equals("Exit") ? 26 : 7778);
			}
		}
		repaint();
	}
	
	protected final void paint(Graphics graphics)
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		midlet.gameCanvas.selectFont(Font.STYLE_BOLD);
		int row = 0;
		if (PumpItUp.nextScreen == 16)
		{
			while (row < 5)
			{
				midlet.gameCanvas.drawText(graphics, highScoreNames[row], 40, 40 + row * 30, 20);
				midlet.gameCanvas.drawText(graphics, String.valueOf(highScores[row]), getWidth() - 40, 40 + row * 30, 24);
				++row;
			}
			return;
		}
		while (row < menuLabels.length)
		{
			// As in the pause menu, the selected item is drawn in a lighter orange.
			graphics.setColor(255, row == menuIndex ? 204 : 102, 0);
			graphics.fillRect(0, 60 + row * 30, getWidth(), 30);
			midlet.gameCanvas.drawText(graphics, menuLabels[row], getWidth() / 2, 66 + row * 30, 17);
			++row;
		}
	}
}
