/**
 * Keeps x, y and an angle alongside a Ship used here only to hold a packed state word: setState
 * writes it, isLoaded tests it for nonzero, and takeState returns it and clears it with encode(0).
 */
public final class Wallet {
	Ship ship;
	int x;
	int y;
	int angle;
	World world;

	Wallet(World world) {
		this.world = world;
		this.ship = new Ship(0, null);
	}

	public final void setState(int state) {

		this.ship.bits = state;

	}

	// Moves the angle by factor and clamps it to its allowed range
	public final void adjust(int factor, int direction) {
		// -3 lowers and -4 raises the angle, clamped to the range 228763 to 388898; any other
		// direction leaves it unchanged.
		if (direction == -3 && this.angle > 228763) {
			this.angle -= factor;
			this.angle = this.angle < 228763 ? 228763 : this.angle;
		}

		if (direction == -4 && this.angle < 388898) {
			this.angle += factor;
			this.angle = this.angle > 388898 ? 388898 : this.angle;
		}

	}

	public final boolean isLoaded() {
		if (this.ship.getState() != 0) {
			return true;
		} 
		return false;

	}
	
	public final int takeState()
	{
		int state = this.ship.getState();
		this.ship.encode(0);
		return state;
	}
}
