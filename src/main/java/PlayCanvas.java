/*
 * Runs the game screen as a state machine held in `state`, where paint both draws the current
 * screen and advances play, and key handlers change `state`, the pause flag and the held lane.
 * States 12, 20 and 21 show a loading screen over successive paints; state 21 then resets the
 * round, shuffles the dancer slots and calls loadImages before switching to play state 0. In state
 * 0 each paint ticks the frame counter, fills the gauges of active lanes, drains the gauge of the
 * held lane, and after a gauge reaches 60 runs a crash sequence that leads to the score screen,
 * state 2. State 1 is the in-game menu, and states 3 and 11 hand control to the menu screen after
 * setting PumpItUp.nextScreen.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayCanvas extends Canvas
{
	PumpItUp midlet;
	int score;
	private int width;
	private int height;
	/**
	 * Screen selector read by paint and keyPressed: 0 play, 1 in-game menu, 2 score screen, 3 and
	 * 11 hand-off to the menu, 12, 20 and 21 the loading steps.
	 */
	int state;
	/**
	 * Lane 1 to 9 whose key is held; keyReleased stores the lane plus 10, which matches no lane,
	 * so draining and highlighting stop.
	 */
	private int keyIndex;
	/**
	 * Play tick, advanced once per state-0 paint while missCount is under 4; the clock shows frame
	 * / 10 as seconds.
	 */
	private int frame;
	/**
	 * Counts crash paints, once per crashed lane per paint; it picks the overlay and, once past
	 * 80, the score screen.
	 */
	private int timer;
	private Image menuBg;
	private Image background;
	private Image bounce0;
	private Image bounce1;
	private Image musicOff;
	private Image musicOn;
	private Image timeIcon;
	private Image scoreIcon;
	private Image dot;
	private Image laneBg0;
	private Image laneBg1;
	private Image heart;
	private Image star0;
	private Image star1;
	private Image goImage;
	private Image scoreBoard;
	private Sprite[] sprites;
	private Random random = new Random();
	private String[] menuItems;
	private int menuIndex;
	boolean paused;
	/**
	 * Index 0 to 4 into frameSequences, redrawn at random every 50 frames and applied to every
	 * sprite.
	 */
	private int pattern;
	/**
	 * Starts at 7 and drops by one every 200 frames down to 0; lower values mean faster music,
	 * more active lanes and faster gauge growth.
	 */
	private int level;
	/**
	 * Zero in normal play; after a crash it rises on every third frame, and at 4 or more the frame
	 * counter and sprite animation stop.
	 */
	private int missCount;
	/**
	 * Advanced with the sprite frames; beat % 4 picks the one mood image pair drawn on each paint.
	 */
	private int beat;
	/**
	 * 0 draws nothing, 1 the go image, 2 the crash panel; set only in the crash branch of paint.
	 */
	private int overlay;
	private Image[] digits;
	private Image[] sweat;
	private Image[] moods;
	private Image[] crashImages;
	private Image[] scoreDigits;
	/**
	 * Entries 0 to 4 are the random dance patterns, 5 is used when a lane crashes, and 6 and 7
	 * hold a single frame.
	 */
	private int[][] frameSequences;
	/**
	 * Index 0 is the coach at bottom centre; indexes 1 to 9 form a 3 by 3 grid with columns at x
	 * 70, 163 and 240 and base rows at y 73, 118 and 168.
	 */
	private int[] spriteX;
	private int[] spriteY;
	/**
	 * Twelve colour steps, one for each 4 units of gauge, running from green through yellow to
	 * red; the blue part is always 0.
	 */
	private int[] gaugeR;
	private int[] gaugeG;
	/**
	 * The first four entries are the x of the score digits; the last is reused as the shared y of
	 * both score and time digits.
	 */
	private int[] scoreX;
	private int[] timeX;
	/**
	 * Four positions on the left, then four on the right; moods[i] is drawn at i and at i + 4.
	 */
	private int[] arrowX;
	private int[] arrowY;
	/**
	 * Permutation of slots 1 to 9 that decides which dancer image loadImages puts in which lane.
	 */
	private int[] shuffledOrder;
	/**
	 * A value of 1 marks a lane whose gauge is drawn and can crash; entry 0 is the coach.
	 */
	private int[] active;
	private int[] laneHits;
	/**
	 * Fill of each lane's gauge in pixels of the 60-pixel bar; at 60 or more the lane crashes.
	 */
	private int[] gauge;
	/**
	 * Entry 0 is empty because lane 0 is the coach and has no key.
	 */
	private String[] keyLabels;
	private Font font;
	
	/**
	 * Only fills the fixed tables; images are loaded later, by state 21 or by showNotify in play
	 * state.
	 */
	public PlayCanvas(PumpItUp midlet)
	{
		this.menuItems = new String[] { "Continue", "New Game", "Main Menu", "Exit" };
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		frameSequences = new int[][] { { 0, 1, 2, 3 }, { 4, 5, 2, 3 }, { 6, 7, 8, 9 }, { 10, 11, 12, 9 }, { 0, 1, 13, 14 }, { 15, 16, 17, 18 }, { 3, }, { 18 } };
		spriteX = new int[] { 163, 70, 163, 240, 70, 163, 240, 70, 163, 240 };
		spriteY = new int[] { 223, 73, 73, 73, 118, 118, 118, 168, 168, 168 };
		gaugeR = new int[] { 102, 130, 172, 213, 255, 255, 255, 255, 255, 255, 217, 204 };
		gaugeG = new int[] { 204, 213, 227, 241, 255, 230, 204, 179, 153, 115, 38, 0 };
		scoreX = new int[] { 5, 13, 21, 29, 215 };
		timeX = new int[] { 280, 288, 301, 309, 297 };
		arrowX = new int[] { 20, 30, 40, 60, 285, 275, 260, 245 };
		arrowY = new int[] { 25, 10, 15, 10, 25, 15, 17, 7 };
		shuffledOrder = new int[9];
		active = new int[10];
		laneHits = new int[10];
		gauge = new int[10];
		keyLabels = new String[] { "", "R", "T", "Y", "F", "G", "H", "V", "B", "N" };
		this.midlet = midlet;
		width = midlet.width;
		height = midlet.height;
	}
	/**
	 * Must run after shuffledOrder is filled, since each dancer image and its crash image go to
	 * the lane that shuffledOrder picks, while sprite 0 always gets the coach. If any resource
	 * fails, the catch ends loading and every entry after that point stays null.
	 */
	private void loadImages()
	{
		try
		{
			digits = new Image[10];
			scoreDigits = new Image[10];
			sweat = new Image[3];
			moods = new Image[4];
			crashImages = new Image[10];
			sprites = new Sprite[10];
			menuBg = Image.createImage("/menubg.png");
			background = Image.createImage("/bg.png");
			Image.createImage("/btn.png");
			bounce0 = Image.createImage("/r0.png");
			bounce1 = Image.createImage("/r1.png");
			musicOff = Image.createImage("/music00.png");
			musicOn = Image.createImage("/music01.png");
			timeIcon = Image.createImage("/time.png");
			dot = Image.createImage("/dot.png");
			scoreIcon = Image.createImage("/score.png");
			laneBg0 = Image.createImage("/bg0.png");
			laneBg1 = Image.createImage("/bg1.png");
			heart = Image.createImage("/heart.png");
			star0 = Image.createImage("/star0.png");
			star1 = Image.createImage("/star1.png");
			goImage = Image.createImage("/go.png");
			scoreBoard = Image.createImage("/sc/sc.png");
			// Each sprite sheet is cut into 67 by 80 pixel frames.
			sprites[0] = new Sprite(Image.createImage("/coach.png"), 67, 80);
			sprites[shuffledOrder[0]] = new Sprite(Image.createImage("/fgirl.png"), 67, 80);
			crashImages[shuffledOrder[0]] = Image.createImage("/fgirl_crash.png");
			sprites[shuffledOrder[1]] = new Sprite(Image.createImage("/fman.png"), 67, 80);
			crashImages[shuffledOrder[1]] = Image.createImage("/fman_crash.png");
			sprites[shuffledOrder[2]] = new Sprite(Image.createImage("/fwom.png"), 67, 80);
			crashImages[shuffledOrder[2]] = Image.createImage("/fwom_crash.png");
			sprites[shuffledOrder[3]] = new Sprite(Image.createImage("/tgirl.png"), 67, 80);
			crashImages[shuffledOrder[3]] = Image.createImage("/tgirl_crash.png");
			sprites[shuffledOrder[4]] = new Sprite(Image.createImage("/tman.png"), 67, 80);
			crashImages[shuffledOrder[4]] = Image.createImage("/tman_crash.png");
			sprites[shuffledOrder[5]] = new Sprite(Image.createImage("/frab.png"), 67, 80);
			crashImages[shuffledOrder[5]] = Image.createImage("/frab_crash.png");
			sprites[shuffledOrder[6]] = new Sprite(Image.createImage("/ogirl.png"), 67, 80);
			crashImages[shuffledOrder[6]] = Image.createImage("/ogirl_crash.png");
			sprites[shuffledOrder[7]] = new Sprite(Image.createImage("/ycoach.png"), 67, 80);
			crashImages[shuffledOrder[7]] = Image.createImage("/ycoach_crash.png");
			sprites[shuffledOrder[8]] = new Sprite(Image.createImage("/bman.png"), 67, 80);
			crashImages[shuffledOrder[8]] = Image.createImage("/bman_crash.png");
			int i = 0;
			while (i < moods.length)
			{
				moods[i] = Image.createImage(new StringBuffer().append("/m").append(i).append(".png").toString());
				++i;
			}
			int j = 0;
			while (j < digits.length)
			{
				digits[j] = Image.createImage(new StringBuffer().append("/").append(j).append(".png").toString());
				// The same digits are loaded twice: plain ones for the in-play clock and the /sc/
				// set for the score screen.
				scoreDigits[j] = Image.createImage(new StringBuffer().append("/sc/").append(j).append(".png").toString());
				++j;
			}
			int k = 0;
			while (k < sweat.length)
			{
				sweat[k] = Image.createImage(new StringBuffer().append("/sweat").append(k).append(".png").toString());
				++k;
			}
		}
		catch (Exception exception)
		{
			System.out.println("Imgcreate err...");
		}
	}
	/**
	 * Drops image references and asks for garbage collection; showNotify reloads them when the
	 * canvas returns in play state.
	 */
	public final void releaseImages()
	{
		try
		{
			background = null;
			menuBg = null;
			sprites = null;
			moods = null;
			digits = null;
			sweat = null;
			laneBg0 = null;
			laneBg1 = null;
			heart = null;
			scoreIcon = null;
			timeIcon = null;
			dot = null;
			bounce0 = null;
			bounce1 = null;
			crashImages = null;
			System.gc();
		}
		catch (Exception exception)
		{
			System.out.println("Imgsstop err...");
		}
	}
	public final void paint(Graphics graphics)
	{
		// The shared renderer is pointed at this Graphics because the lane labels below draw
		// through it.
		FontRenderer fontRenderer = midlet.fontRenderer;
		fontRenderer.graphics = graphics;
		switch (state)
		{
			case 0:
				if (!paused)
				{
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, midlet.width, midlet.height);
					graphics.drawImage(background, 0, 0, 20);
					// Level 5 and up plays the fast track, 3 to 4 the medium one, lower the slow
					// one; each branch stops the track of the neighbouring tempo, and player
					// errors are ignored.
					if (level >= 5)
					{
						try
						{
							midlet.musicFast.start();
							midlet.musicMedium.stop();
							midlet.musicSlow.stop();
						}
						catch (Exception ignored)
						{
						}
					}
					else if (level >= 3)
					{
						try
						{
							midlet.musicMedium.start();
							midlet.musicFast.stop();
						}
						catch (Exception ignored)
						{
						}
					}
					else
					{
						try
						{
							midlet.musicSlow.start();
							midlet.musicMedium.stop();
						}
						catch (Exception ignored)
						{
						}
					}
					// Frame parity swaps between two bounce images and the music-off and music-on
					// icons, so they flicker every paint.
					if (frame % 2 == 0)
					{
						graphics.drawImage(bounce0, 14, 0, 20);
						graphics.drawImage(musicOff, 156, 27, 20);
						drawFlippedSprite(graphics, bounce0, 290, -2, 20, Sprite.TRANS_MIRROR);
					}
					else
					{
						graphics.drawImage(bounce1, 12, -6, 20);
						graphics.drawImage(musicOn, 156, 27, 20);
						drawFlippedSprite(graphics, bounce1, 288, -4, 20, Sprite.TRANS_MIRROR);
					}
					int i = 0;
					while (i < moods.length)
					{
						// Only the index equal to beat % 4 is drawn, so one mood pair shows per
						// paint.
						if (beat % 4 == i)
						{
							graphics.drawImage(moods[i], arrowX[i], arrowY[i], 20);
							graphics.drawImage(moods[i], arrowX[i + 4], arrowY[i + 4], 20);
						}
						++i;
					}
					// Sprite frames step once every (level - 1) / 3 + 1 frames; at level 7 that is
					// every third frame, at level 4 every second, and at 1 or 0 every frame, since
					// -1 / 3 truncates to 0.
					if ((missCount < 4) && (frame % ((level - 1) / 3 + 1) == 0))
					{
						beat += 1;
						int j = 0;
						while (j < sprites.length)
						{
							sprites[j].nextFrame();
							++j;
						}
					}
					if (frame % 50 == 0)
					{
						// Math.abs is needed because nextInt() % 5 ranges from -4 to 4.
						pattern = Math.abs(random.nextInt() % 5);
						int k = 0;
						while (k < sprites.length)
						{
							sprites[k].setFrameSequence(frameSequences[pattern]);
							++k;
						}
					}
					if (missCount < 4)
					{
						frame += 1;
					}
					// Every 5 frames, lanes from index level up gain (r + 6) / 10 times (5 -
					// (level + 1) / 2), with r from 0 to 9, so the first factor is 0 for r under 4
					// and 1 otherwise. At level 7 a lane gains 0 or 1; at level 3, 0 or 3.
					if ((missCount == 0) && (frame % 5 == 0))
					{
						int m = level;
						while (m < active.length)
						{
							gauge[m] += (Math.abs(random.nextInt() % 10) + 6) / 10 * (4 - (level + 1) / 2 + 1);
							++m;
						}
					}
					// Every 200 frames the level falls; the loop stores into active[level], so
					// each drop activates one more lane, e.g. 7 to 6 activates lane 6.
					if (frame % 200 == 0)
					{
						level -= 1;
						if (level <= 0)
						{
							level = 0;
						}
						int n = level;
						while (n < active.length)
						{
							active[level] = 1;
							++n;
						}
					}
					// The held lane loses 3 per paint, clamped at 0, which is how the player keeps
					// gauges below the crash point.
					int k = 1;
					while (k < active.length)
					{
						if (keyIndex == k)
						{
							gauge[k] -= 3;
							if (gauge[k] <= 0)
							{
								gauge[k] = 0;
							}
						}
						k += 1;
					}
					// Placing the top-left at half a width left and a full height up puts the
					// sprite's bottom centre on its spot; after a crash the coach is held on
					// sequence 6.
					if (missCount == 0)
					{
						sprites[0].setPosition(spriteX[0] - sprites[0].getWidth() / 2, spriteY[0] - sprites[0].getHeight());
					}
					else
					{
						sprites[0].setFrameSequence(frameSequences[6]);
						sprites[0].setPosition(spriteX[0] - sprites[0].getWidth() / 2, spriteY[0] - sprites[0].getHeight());
					}
					int lane = 1;
					while (lane < active.length)
					{
						sprites[0].paint(graphics);
						if (keyIndex == lane)
						{
							// The lane whose key is held gets the alternate background, as
							// feedback for the press.
							graphics.drawImage(laneBg1, spriteX[lane] - 30, spriteY[lane], 20);
						}
						else
						{
							graphics.drawImage(laneBg0, spriteX[lane] - 30, spriteY[lane], 20);
						}
						Image fontImage = PumpItUp.fontImage;
						fontRenderer.fontImage = fontImage;
						// The font image is split into a grid 32 glyphs wide and 3 high, and the
						// cell size is taken from that.
						fontRenderer.charHeight = fontImage.getHeight() / 3;
						fontRenderer.charWidth = fontImage.getWidth() / 32;
						String label = keyLabels[lane];
						int textX = spriteX[lane] - 25;
						int textY = spriteY[lane] + 2;
						// The anchor is fixed at TOP|LEFT, so only the first case runs and the
						// label starts at textX.
						int anchor = 20;
						if (fontRenderer.fontImage == null)
						{
							fontRenderer.graphics.drawString(label, textX, textY, anchor);
						}
						else
						{
							switch (anchor)
							{
								case 20:
									fontRenderer.cursorX = textX;
									break;
									
								case 17:
									// The centring and right-align cases assume 8 pixels per
									// character plus a margin.
									fontRenderer.cursorX = textX - (label.length() << 3) / 2 - 4;
									break;
									
								case 24:
									fontRenderer.cursorX = textX - (label.length() << 3) - 8;
									break;
							}
							
							for (int charIndex = 0; charIndex < label.length(); charIndex++)
							{
								int code = label.charAt(charIndex);
								int charX = fontRenderer.cursorX;
								if (code == ' ')
								{
									fontRenderer.cursorX += fontRenderer.charWidth;
								}
								else if ((code >= 127) || (code <= 32))
								{
									System.out.println(new StringBuffer().append("error:no Character on the font image:").append(code + 32).toString());
								}
								else
								{
									// glyphs are laid out in rows of 32, starting at '!'
									code -= 33;
									// The clip is one cell and the whole font image is shifted so
									// the wanted glyph falls in it; for '#', code 35 becomes 2, so
									// the image moves left by 2 cells and up by 0 rows.
									fontRenderer.graphics.setClip(charX, textY, fontRenderer.charWidth, fontRenderer.charHeight);
									fontRenderer.graphics.drawImage(fontRenderer.fontImage, charX - code % 32 * fontRenderer.charWidth, textY - code / 32 * fontRenderer.charHeight, 20);
									// The advance comes from the per-glyph width table, so glyphs
									// are spaced by their own widths, not the cell width.
									fontRenderer.cursorX += fontRenderer.charWidths[code];
								}
							}
							
							// The clip is restored to the full screen; otherwise all later drawing
							// would be cut to the last glyph cell.
							fontRenderer.graphics.setClip(0, 0, fontRenderer.midlet.width, fontRenderer.midlet.height);
						}
						// Inactive lanes show only their background and key label.
						if (active[lane] == 1)
						{
							if (gauge[lane] < 60)
							{
								if (missCount == 0)
								{
									graphics.setColor(255, 255, 255);
									// A white 10 by 64 backing sits behind the 6 by 60 outline.
									graphics.fillRect(spriteX[lane] + 18, spriteY[lane] - 52, 10, 64);
									graphics.setColor(0, 0, 0);
									graphics.drawRect(spriteX[lane] + 20, spriteY[lane] - 50, 6, 60);
									int step = 0;
									// The loop leaves the colour of step gauge / 4 set, or step
									// 11's red once gauge / 4 is 12 or more; gauge 20 gives step
									// 5, (255, 230, 0), while gauge 50 also draws the sweat drops,
									// cycling with frame % 3.
									while (step < 12)
									{
										if (gauge[lane] / 4 == step)
										{
											graphics.setColor(gaugeR[step], gaugeG[step], 0);
										}
										else if (gauge[lane] / 4 >= 12)
										{
											if (frame % 3 == 0)
											{
												graphics.drawImage(sweat[1], spriteX[lane], spriteY[lane] - 45, 20);
												graphics.drawImage(sweat[1], spriteX[lane] + 2, spriteY[lane] - 45, 20);
											}
											else if (frame % 3 == 1)
											{
												graphics.drawImage(sweat[0], spriteX[lane] - 11, spriteY[lane] - 40, 20);
												graphics.drawImage(sweat[0], spriteX[lane] + 12, spriteY[lane] - 40, 20);
											}
											else
											{
												graphics.drawImage(sweat[2], spriteX[lane] - 11, spriteY[lane] - 35, 20);
												graphics.drawImage(sweat[2], spriteX[lane] + 12, spriteY[lane] - 35, 20);
											}
											graphics.setColor(gaugeR[11], gaugeG[11], 0);
										}
										step += 1;
									}
									// The fill runs from gauge pixels below the top to the bottom,
									// so it shrinks as gauge grows; at gauge 20 it is 40 pixels
									// high. The heart sits on its top edge, anchored BOTTOM|LEFT.
									graphics.fillRect(spriteX[lane] + 20, spriteY[lane] - 50 + gauge[lane], 6, 60 - gauge[lane]);
									graphics.drawImage(heart, spriteX[lane] + 17, spriteY[lane] - 50 + gauge[lane], 36);
									// With the default reference pixel at (0, 0) this places the
									// sprite exactly as setPosition does.
									sprites[lane].setRefPixelPosition(spriteX[lane] - sprites[lane].getWidth() / 2, spriteY[lane] - sprites[lane].getHeight());
									sprites[lane].paint(graphics);
								}
								else
								{
									// Once any lane has crashed, the other active lanes freeze on
									// sequence 6 and their gauges are drawn without backing or
									// sweat.
									sprites[lane].setFrameSequence(frameSequences[6]);
									graphics.setColor(0, 0, 0);
									graphics.drawRect(spriteX[lane] + 20, spriteY[lane] - 50, 6, 60);
									int step = 0;
									while (step < 12)
									{
										if (gauge[lane] / 4 == step)
										{
											graphics.setColor(gaugeR[step], gaugeG[step], 0);
										}
										else if (gauge[lane] / 4 >= 12)
										{
											graphics.setColor(gaugeR[11], gaugeG[11], 0);
										}
										step += 1;
									}
									graphics.drawRect(spriteX[lane] + 20, spriteY[lane] - 50, 6, 60);
									graphics.fillRect(spriteX[lane] + 20, spriteY[lane] - 50 + gauge[lane], 6, 60 - gauge[lane]);
									graphics.drawImage(heart, spriteX[lane] + 17, spriteY[lane] - 50 + gauge[lane], 36);
									sprites[lane].setRefPixelPosition(spriteX[lane] - sprites[lane].getWidth() / 2, spriteY[lane] - sprites[lane].getHeight());
									sprites[lane].paint(graphics);
								}
							}
							else
							{
								// The sprite is painted before its sequence changes, so a new
								// sequence appears on the next paint: sequence 5 when missCount is
								// 0, and sequence 7 when it is exactly 4.
								sprites[lane].paint(graphics);
								if (missCount == 0)
								{
									sprites[lane].setFrameSequence(frameSequences[5]);
								}
								else if (missCount < 4)
								{
									sprites[lane].setRefPixelPosition(spriteX[lane] - sprites[lane].getWidth() / 2, spriteY[lane] - sprites[lane].getHeight());
								}
								else if (missCount == 4)
								{
									sprites[lane].setFrameSequence(frameSequences[7]);
								}
								if (frame % 3 == 0)
								{
									missCount += 1;
								}
								// timer++ tests the old value: the overlay is the crash panel
								// while timer is under 40, then the go image, and state 2 follows
								// once the old value passes 80.
								if (timer++ > 80)
								{
									state = 2;
								}
								else if (timer < 40)
								{
									overlay = 2;
								}
								else if (timer >= 40)
								{
									overlay = 1;
								}
							}
						}
						lane += 1;
					}
					// Overlays are drawn after every lane so they sit on top; anchor 3 centres the
					// go image on the screen.
					if (overlay == 1)
					{
						graphics.drawImage(goImage, width / 2, height / 2, 3);
					}
					else if (overlay == 2)
					{
						graphics.setColor(255, 255, 255);
						// The panel's top-left corner is at the screen centre, and its black inner
						// rectangle leaves a 2-pixel white border.
						graphics.fillRect(midlet.width / 2, midlet.height / 2 - 20, 140, 108);
						graphics.setColor(0, 0, 0);
						graphics.fillRect(midlet.width / 2 + 2, midlet.height / 2 - 20 + 2, 136, 104);
						int dancer = 1;
						while (dancer < active.length)
						{
							// Every crashed lane's image is drawn at the same centre point, so the
							// last crashed lane by index ends up on top.
							if (gauge[dancer] >= 60)
							{
								graphics.drawImage(crashImages[dancer], midlet.width / 2 + 70, midlet.height / 2 - 20 + 50, 3);
							}
							++dancer;
						}
						// star1 shows only when frame and missCount are both odd; otherwise star0.
						if ((frame % 2 != 0) && (missCount % 2 != 0))
						{
							graphics.drawImage(star1, midlet.width / 2 + 70, midlet.height / 2 - 20 + 50, 3);
						}
						else
						{
							graphics.drawImage(star0, midlet.width / 2 + 70, midlet.height / 2 - 20 + 50, 3);
						}
					}
					// For frame 735, seconds is 73 and minutes is 1; the clock shows 0 1, dot, 1
					// 3, and the score digits read 0 7 3 0.
					int seconds = frame / 10;
					int minutes = frame / 600;
					graphics.drawImage(scoreIcon, 5, midlet.height - 35, 20);
					graphics.drawImage(timeIcon, midlet.width - 35, midlet.height - 35, 20);
					if (frame % 10 == 0)
					{
						// The score updates only on whole-second frames, to seconds times 10,
						// which matches the four score digits whose last digit is always 0.
						score = seconds * 10;
					}
					// Under 10 seconds, this branch also draws the clock, because the clock
					// branches below start at 10 seconds.
					if ((seconds >= 0) && (seconds < 10))
					{
						graphics.drawImage(digits[0], scoreX[0], scoreX[4], 20);
						graphics.drawImage(digits[0], scoreX[1], scoreX[4], 20);
						graphics.drawImage(digits[seconds], scoreX[2], scoreX[4], 20);
						graphics.drawImage(digits[0], scoreX[3], scoreX[4], 20);
						graphics.drawImage(digits[0], timeX[0], scoreX[4], 20);
						graphics.drawImage(digits[0], timeX[1], scoreX[4], 20);
						graphics.drawImage(digits[0], timeX[2], scoreX[4], 20);
						graphics.drawImage(digits[seconds], timeX[3], scoreX[4], 20);
					}
					if ((seconds >= 10) && (seconds < 100))
					{
						graphics.drawImage(digits[0], scoreX[0], scoreX[4], 20);
						graphics.drawImage(digits[seconds / 10], scoreX[1], scoreX[4], 20);
						graphics.drawImage(digits[seconds % 10], scoreX[2], scoreX[4], 20);
						graphics.drawImage(digits[0], scoreX[3], scoreX[4], 20);
					}
					if (seconds >= 100)
					{
						graphics.drawImage(digits[seconds / 100], scoreX[0], scoreX[4], 20);
						graphics.drawImage(digits[seconds / 10 % 10], scoreX[1], scoreX[4], 20);
						graphics.drawImage(digits[seconds % 10], scoreX[2], scoreX[4], 20);
						graphics.drawImage(digits[0], scoreX[3], scoreX[4], 20);
					}
					if ((seconds >= 10) && (seconds < 60))
					{
						graphics.drawImage(digits[0], timeX[0], scoreX[4], 20);
						graphics.drawImage(digits[0], timeX[1], scoreX[4], 20);
						graphics.drawImage(digits[seconds / 10], timeX[2], scoreX[4], 20);
						graphics.drawImage(digits[seconds % 10], timeX[3], scoreX[4], 20);
					}
					if (seconds >= 60)
					{
						graphics.drawImage(digits[0], timeX[0], scoreX[4], 20);
						graphics.drawImage(digits[seconds / 60], timeX[1], scoreX[4], 20);
						graphics.drawImage(digits[(seconds - minutes * 60) / 10], timeX[2], scoreX[4], 20);
						graphics.drawImage(digits[(seconds - minutes * 60) % 10], timeX[3], scoreX[4], 20);
					}
					// The dot sits between timeX[1] and timeX[2], splitting minutes from seconds.
					graphics.drawImage(dot, 295, scoreX[4] + 1, 20);
					return;
				}
				// When paused, only the band is drawn and nothing advances, so play is frozen
				// until the pound key toggles it back.
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, height / 2 - 15, width, 30);
				graphics.setColor(255, 255, 255);
				graphics.drawString("PAUSED", width / 2, height / 2 - 15 + 8, 17);
				return;
			case 1:
				// The four items are 17-pixel bands stacked from 60 pixels above the bottom; the
				// selected one is lighter, and drawText draws in the inverted colour.
				int item = 0;
				while (item < menuItems.length)
				{
					if (item != menuIndex)
					{
						graphics.setColor(255, 102, 0);
					}
					else
					{
						graphics.setColor(255, 204, 0);
					}
					graphics.fillRect(0, height - 60 + item * 17, 80, 17);
					drawText(graphics, menuItems[item], 1, height - 56 + item * 17, 20);
					++item;
				}
				return;
			case 2:
				graphics.drawImage(menuBg, 0, 0, 20);
				graphics.drawImage(scoreBoard, midlet.width / 2, 60, 17);
				// The score is split into thousands, hundreds, tens and units digits, 30 pixels
				// apart.
				graphics.drawImage(scoreDigits[score / 1000], 100, 90, 20);
				graphics.drawImage(scoreDigits[score % 1000 / 100], 130, 90, 20);
				graphics.drawImage(scoreDigits[score % 100 / 10], 160, 90, 20);
				graphics.drawImage(scoreDigits[score % 10], 190, 90, 20);
				// Switching to italic replaces the shared font, so every later drawText, including
				// the menu, uses italic from then on.
				selectFont(Font.STYLE_ITALIC);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, midlet.height - 15, midlet.width, 20);
				drawText(graphics, "PLAY AGAIN(*)", 2, midlet.height - 4, 36);
				drawText(graphics, "SUBMIT(#)", midlet.width - 2, midlet.height - 4, 40);
				return;
			case 3:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.width, midlet.height);
				graphics.setColor(255, 255, 255);
				graphics.drawString("LOADING...", midlet.width / 2, midlet.height - 18, 17);
				// The value tells the menu screen what to do next when it is shown; state 11
				// passes a different value the same way.
				PumpItUp.nextScreen = 16;
				midlet.display.setCurrent(midlet.menu);
				return;
			case 11:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.width, midlet.height);
				graphics.setColor(255, 255, 255);
				graphics.drawString("LOADING...", midlet.width / 2, midlet.height - 18, 17);
				PumpItUp.nextScreen = 7778;
				midlet.display.setCurrent(midlet.menu);
				return;
		
			case 12:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.width, midlet.height);
				graphics.setColor(255, 255, 255);
				graphics.drawString("LOADING...", midlet.width / 2, midlet.height - 18, 17);
				// Loading runs one step per paint, 12 to 20 to 21, so the loading text is drawn at
				// least once before state 21 does the slow work.
				state = 20;
				break;
				
			case 20:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, width, height);
				graphics.setColor(255, 255, 255);
				graphics.drawString("LOADING...", midlet.width / 2, height - 18, 17);
				state = 21;
				return;
			case 21:
				int[] order = { 4, 7, 3, 2, 1, 8, 9, 6, 5 };
				try
				{
					menuIndex = 0;
					level = 7;
					pattern = 0;
					missCount = 0;
					frame = 0;
					timer = 0;
					overlay = 0;
					int lane = 1;
					while (lane < active.length)
					{
						gauge[lane] = 0;
						laneHits[lane] = 0;
						active[lane] = 0;
						++lane;
					}
					// random permutation of the dancer slots
					int slot = 0;
					while (slot < order.length)
					{
						// Picks among the first length - slot entries still unused and moves the
						// last unused one into the gap; with slot 0 and pick 2, slot 0 gets 3 and
						// order[2] becomes 5.
						int pick = Math.abs(random.nextInt() % (order.length - slot));
						shuffledOrder[slot] = order[pick];
						order[pick] = order[order.length - slot - 1];
						System.out.println(shuffledOrder[slot]);
						++slot;
					}
					// Only lanes 7 to 9 start active, matching the starting level of 7 and the
					// gauge loop, which begins at index level.
					int index = 7;
					while (index < active.length)
					{
						active[index] = 1;
						++index;
					}
					active[0] = 1;
				}
				catch (Exception exception)
				{
					System.out.println("Array create err...");
				}
				// loadImages comes after the shuffle because it reads shuffledOrder to place the
				// dancers.
				loadImages();
				score = 0;
				state = 0;
				return;
					
		}
	}

	/**
	 * Lane keys count only while unpaused and before any crash; the state-specific handling below
	 * runs on every key press.
	 */
	public final void keyPressed(int key)
	{
		if (!paused)
		{
			if (missCount == 0)
			{
				switch (key)
				{
					case 98:
						keyIndex = 8;
						break;
					case 102:
						keyIndex = 4;
						break;
					case 103:
						keyIndex = 5;
						break;
					case 104:
						keyIndex = 6;
						break;
					case 110:
						keyIndex = 9;
						break;
					case 114:
						keyIndex = 1;
						break;
					case 116:
						keyIndex = 2;
						break;
					case 118:
						keyIndex = 7;
						break;
					case 121:
						keyIndex = 3;
						break;
				}
			}
		}
		switch (state)
		{
			case 1:
				switch (getGameAction(key))
				{
					case UP:
					case KEY_NUM2:
						// The selection wraps: Up from item 0 goes to item 3, and Down from item 3
						// goes to item 0.
						menuIndex = menuIndex <= 0 ? menuIndex + (menuItems.length - 1) : menuIndex - 1;
						break;
					case DOWN:
					case KEY_NUM8:
						menuIndex = menuIndex >= menuItems.length - 1 ? 0 : menuIndex + 1;
						break;
					case FIRE:
					case KEY_NUM5:
						switch (menuIndex)
						{
							case 0:
								// Continue returns to play; New Game goes through state 11, whose
								// paint hands over to the menu screen.
								state = 0;
								menuIndex = 0;
								break;
							case 1:
								state = 11;
								break;
							case 2:
								midlet.menu.prepareMainMenu();
								PumpItUp.nextScreen = 2;
								midlet.menu.menuLabels[0] = "Continue";
								midlet.display.setCurrent(midlet.menu);
								menuIndex = 0;
								break;
							case 3:
								PumpItUp.nextScreen = 26;
								midlet.display.setCurrent(midlet.menu);
								break;
						}
						break;
				}
				break;
		}
		// '*' matches the PLAY AGAIN(*) label on the score screen, and '#' below SUBMIT(#).
		if ((key == KEY_STAR) || (key == -21) || (key == 21))
		{
			// In play the star key opens the in-game menu; on the score screen it records the
			// score and then hands over through state 11.
			switch (state)
			{
				case 0:
					if (!paused)
					{
						state = 1;
					}
					break;
				case 2:
					// Slot 5 always gets the score, but the name is set and scores are saved only
					// if it equals or beats one of the top five.
					midlet.menu.highScores[5] = score;
					if ((score >= midlet.menu.highScores[0]) || (score >= midlet.menu.highScores[1]) || (score >= midlet.menu.highScores[2]) || (score >= midlet.menu.highScores[3]) || (score >= midlet.menu.highScores[4]))
					{
						midlet.menu.highScores[5] = score;
						midlet.menu.highScoreNames[5] = midlet.recordStore.playerName;
						midlet.recordStore.saveScores();
					}
					state = 11;
					break;
			}
		}
		if ((key == -22) || (key == KEY_POUND) || (key == 22))
		{
			switch (state)
			{
				case 0:
					// Returning here skips any further handling, and repaint makes the PAUSED band
					// or the game appear at once.
					paused = !paused;
					repaint();
					return;
				case 2:
					if (!paused)
					{
						// On the score screen the pound key moves to state 3, which hands over to
						// the menu screen.
						state = 3;
					}
					break;
			}
		}
	}

	public final void keyReleased(int key)
	{
		// Each lane key stores its lane plus 10, a value no lane matches, so holding ends even if
		// the release arrives while paused.
		switch (key)
		{
			case 98:
				keyIndex = 18;
				break;
			case 102:
				keyIndex = 14;
				break;
			case 103:
				keyIndex = 15;
				break;
			case 104:
				keyIndex = 16;
				break;
			case 110:
				keyIndex = 19;
				break;
			case 114:
				keyIndex = 11;
				break;
			case 116:
				keyIndex = 12;
				break;
			case 118:
				keyIndex = 17;
				break;
			case 121:
				keyIndex = 13;
				break;
		}
	}

	/**
	 * Draws the text in the system font, in the colour opposite to the one set, so that it shows
	 * on the band or bar just filled with that colour, which stays set.
	 */
	public final void drawText(Graphics graphics, String text, int x, int y, int anchor)
	{
		int color = graphics.getColor();
		graphics.setFont(font);
		graphics.setColor(color ^ 0xFFFFFF);
		graphics.drawString(text, x, y, anchor);
		graphics.setColor(color);
	}

	public final void selectFont(int style)
	{
		// The font changes for every later drawText call on this canvas, not just the next one.
		font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_LARGE);
	}

	/**
	 * This always mirrors the image, and it builds a new Sprite on each call.
	 */
	private static void drawFlippedSprite(Graphics graphics, Image image, int x, int y, int anchor, int transform)
	{
		Sprite sprite = new Sprite(image);
		sprite.setTransform(Sprite.TRANS_MIRROR);
		// setPosition places the sprite's top-left corner at (x, y).
		sprite.setPosition(x, y);
		sprite.paint(graphics);
	}
	
	public final void showNotify()
	{
		// Called when the canvas becomes visible: it clears pause, and in play state it reloads
		// the images that releaseImages dropped.
		midlet.menu.onGameShown();
		paused = false;
		if (state == 0)
		{
			loadImages();
		}
	}
}
