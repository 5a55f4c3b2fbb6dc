/**
 * Holds origin, current position, flip flag and mode, which starts at -1.
 */
public class Body {
	int originX;
	int originY;
	boolean flipped;
	int mode;
	int curX;
	int curY;

	Body() {
		this.mode = -1;
	}
}
