import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bitmap font that PlayCanvas draws the lane labels with: fontImage holds the glyphs from '!'
 * on in rows of 32 cells, and cursorX is where the next glyph goes.
 */
public final class FontRenderer
{
	PumpItUp midlet;
	Graphics graphics;
	Image fontImage;
	int charWidth;
	int charHeight;
	int cursorX;
	// The advance of each of the 94 glyphs: every glyph of the font image fills its 8-pixel cell.
	int[] charWidths = new int[94];
	
	public FontRenderer(PumpItUp midlet)
	{
		this.midlet = midlet;
		int i = 0;
		while (i < charWidths.length)
		{
			charWidths[i] = 8;
			++i;
		}
	}
}
