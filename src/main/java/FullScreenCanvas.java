/*
 * Canvas base whose constructor switches the display to full-screen mode.
 */
import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas {
	FullScreenCanvas() {
		setFullScreenMode(true);
	}
}
