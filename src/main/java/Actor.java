/*
 * Abstract base for objects that handle key and pointer input, draw and update themselves, and
 * keep a 16-bit flag word that is read and written one byte at a time.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Actor {
	boolean active = false;
	public boolean visible = false;
	private int flags = 0;

	protected void onEvent(int i) {

	}

	protected abstract void onKey(int key);

	protected abstract void onKeyRelease(int key);

	protected abstract void draw(Graphics g);

	protected abstract void onPointer(int x);

	protected abstract void update();

	public void setActive(boolean active) {
		this.active = active;
	}

	protected abstract void advance(long t);

	protected final int getByteAt(int index) {
		int result = 0;

		switch (index) {
		case 0:
			result = this.flags & 0xFF;
			break;
		case 1:
			result = this.flags >> 8 & 0xFF;
			break;
		}

		return result;
	}

	/**
	 * Index -1 clears both bytes, and index 0 or 1 replaces one byte while keeping the other; with
	 * flags 0x1234, setByteAt(0, 0x56) gives 0x1256. value is ORed in without a mask, so it must
	 * fit in 8 bits.
	 */
	protected final void setByteAt(int index, int value) {
		switch (index) {
		case -1:
			this.flags = 0;
			break;
		case 0:
			this.flags &= 0xFF00;
			this.flags |= value;
			break;
		case 1:
			this.flags &= 0xFF;
			this.flags |= value << 8;
		}

	}
}
