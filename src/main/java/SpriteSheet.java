import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image cut into cells of a size the caller gives
public final class SpriteSheet {
	Image image;

	public SpriteSheet(String path) throws IOException {
		this(Image.createImage(path));
	}

	public SpriteSheet(Image image) {
		this.image = image;
	}

	// Draws the cell at col, row of a w x h grid with its top left corner at x, y
	public final void drawCell(Graphics g, int col, int row, int w, int h, int x, int y) {
		g.drawRegion(this.image, col * w, row * h, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
