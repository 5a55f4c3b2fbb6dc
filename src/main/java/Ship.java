/**
 * A game piece whose setup code is a decimal number: encode packs the digits into low bit fields
 * and adds derived fields from bit 15 up, and getBits reads any field back by its mask. Each
 * update advances an animation frame chosen by kind and, for an active ship, runs a
 * fall-and-bounce path that ends by returning it to its home cell. wander adds one-unit jitter
 * steps and applies dx, dy and ddy to the origin.
 */
public final class Ship extends Body {
	int lastDir;
	boolean ready;
	boolean active;
	boolean sinking;
	boolean released;
	int waitTicks;
	int slot;
	private boolean bounced;
	private static int[] dirWeights = new int[] { 1, 1, 1, 1, 1, 1 };
	boolean moving;
	/**
	 * -1 means no step is out; 0 to 5 is the direction of the step that wander takes back on its
	 * next call.
	 */
	private int dirState;
	int phase;
	int spin;
	int bits;
	int ticksA;
	int ticksB;
	int targetX;
	int targetY;
	int length;
	int weight;
	int dx;
	int dy;
	int ddy;
	boolean flag;
	int homeCol;
	int homeRow;
	int kind;
	int frame;
	int cachedX;
	int cachedY;
	int tick;
	int ctr;
	boolean kicked;
	private World world;

	public final void reset() {
		this.lastDir = -1;
		this.ready = true;
		this.active = false;
		this.sinking = false;
		this.bounced = false;
		this.moving = false;
		this.dirState = 0;
		this.phase = 0;
		this.dx = 0;
		this.dy = 0;
		this.ddy = 0;
		this.kind = 0;
		this.frame = 0;
		this.tick = 0;
		this.kicked = false;
		this.released = false;
	}

	// Packs the decimal digits of value into bit fields and derives the dependent fields
	final void encode(int value) {
		// For example, 123 stores 3 at bit 0, 2 at bit 3 and 1 at bit 7, giving 147; the nonzero
		// tens digit with ones digit 3 then adds index 1 at bits 15 and 23, ending at 8421523.
		// encode(0) leaves bits at 0.
		this.bits = 0;
		int ones = value % 10;
		this.bits |= ones;
		int tens = value / 10 % 10;
		this.bits |= tens << 3;
		int hundreds = value / 100 % 10;
		this.bits |= hundreds << 7;
		int thousands = value / 1000 % 10;
		this.bits |= thousands << 10;
		int tenThousands = value / 10000 % 10;
		this.bits |= tenThousands << 12;
		int state = this.bits;
		if (getBits(state, 120) != 0) {
			int type;
			switch (type = getBits(state, 7)) {
			case 0:
				if (getBits(state, 3072) != 3) {
					this.bits |= (((state & 120) >> 3) - 1) << 15;
				} else
					if ((type = getBits(state, 28672)) == 1 || type == 2) {
						this.bits |= 262144;
						// Addition binds before the shift, so a ten-thousands digit of 1 or 2
						// stores 4 or 5 in the field at bit 19.
						this.bits |= 4 + (type - 1) << 19;
						int row = 9;
						int col = 6;
						// Row and column are written only when tens is not 9 and hundreds is not
						// 7; a hundreds digit of 6 writes the defaults, row 9 and column 6.
						if (getBits(state, 120) != 9 && getBits(state, 896) != 7) {
							if (getBits(state, 896) != 6) {
								row = getBits(state, 120) - 1;
								col = getBits(state, 896);
							}

							this.bits |= row << 23;
							this.bits |= col << 27;
						}
					} else {
						int row = getBits(state, 120) - 1;
						int col = getBits(state, 896);
						this.bits |= row << 15;
						this.bits |= col << 19;
					}
				break;
			case 1:
			case 2:
				// Multiples of 6 line up with the tick / 6 step in update, so the animation starts
				// on frame World.random(14) or World.random(2).
				if (type == 2) {
					this.kind = 2;
					this.tick = World.random(2) * 6;
				} else {
					this.kind = 1;
					this.tick = World.random(14) * 6;
				}
				int startRow = getBits(state, 120) - 1;
				int startCol = 6 + (getBits(state, 7) - 1);
				this.bits |= startRow << 15;
				this.bits |= startCol << 19;
				int endRow = getBits(state, 120) - 1;
				this.bits |= endRow << 23;
				break;
			case 3:
				this.phase = 3;
				int index = getBits(state, 120) - 1;
				this.bits |= index << 15;
				this.bits |= index << 23;
				this.tick = 0;
				this.kind = 3;
				break;
			case 4:
				this.bits |= 1 << 18;
				this.bits |= 1 << 19;
				int endIndex = getBits(state, 120) - 1;
				this.bits |= endIndex << 23;
			}
		} else
			if (getBits(state, 3072) == 1 || getBits(state, 3072) == 2) {
				if (getBits(state, 7) == 4) {
					this.bits |= 262144;
					this.bits |= 1 << 19;
					this.bits |= 1 << 26;
					this.bits |= 7 + getBits(state, 3072) << 27;
				} else {
					this.bits |= 262144;
					this.bits |= 7 + getBits(state, 3072) << 19;
				}
			} else
				if (getBits(state, 896) == 6) {
					this.bits |= 8 << 15;
					this.bits |= 6 << 19;
				} else
					if (getBits(state, 28672) >= 3 && getBits(state, 28672) <= 6) {
						this.bits |= 1 << 17 | 1 << 18;
					}

		if (getBits(state, 7) == 5) {
			this.bits |= 1 << 15 | 1 << 18;
			this.bits |= 1 << 20 | 1 << 21;
		}
	}

	final int getState() {
		return this.bits;
	}

	public final void setPosition(int x, int y) {
		this.originX = x;
		this.curX = x;
		this.targetX = x;
		this.originY = y;
		this.curY = y;
		this.targetY = y;
		// Squared offsets from the World centre, summed in 16.16; with offsets 3.0 and 4.0, dist
		// is 25.0 and the loop below settles length at 5.0 (327680).
		int dist = FixedMath.mulFix(x - World.centerX, x - World.centerX)
				+ FixedMath.mulFix(y - World.centerY, y - World.centerY);
		int s = dist + 65536 >> 1;

		// Newton iterations for the fixed-point square root of dist
		for (int iteration = 0; iteration < 8; ++iteration) {
			// Each pass computes (s + dist * 65536 / s) / 2; when dist is 0, s only halves on each
			// pass, from 32768 down to 128.
			s = (int) (s + (((long) dist << 32) / s >> 16) >> 1);
		}

		this.length = s;
	}

	public Ship(int state, int col, int row, World world) {
		this.lastDir = -1;
		this.ready = true;
		this.active = false;
		this.sinking = false;
		this.bounced = false;
		this.moving = false;
		this.dirState = 0;
		this.phase = 0;
		this.bits = 0;
		this.dx = 0;
		this.dy = 0;
		this.ddy = 0;
		this.flag = false;
		this.kind = 0;
		this.frame = 0;
		this.tick = 0;
		this.kicked = false;
		this.world = world;
		this.encode(0);
		this.homeCol = col;
		this.homeRow = row;
	}

	public Ship(int state, World world) {
		this.lastDir = -1;
		this.ready = true;
		this.active = false;
		this.sinking = false;
		this.bounced = false;
		this.moving = false;
		this.dirState = 0;
		this.phase = 0;
		this.bits = 0;
		this.dx = 0;
		this.dy = 0;
		this.ddy = 0;
		this.flag = false;
		this.kind = 0;
		this.frame = 0;
		this.tick = 0;
		this.kicked = false;
		this.world = world;
		this.encode(0);
	}

	public final void wander() {
		int dir;
		int index;
		int pick;
		if (this.moving) {
			dir = -1;
			// A step is taken on one call and undone on the next: with dirState at -1 a direction
			// is drawn and dir is 1, otherwise dir is -1 and the stored step is reversed.
			if (this.dirState == -1) {
				dir = 1;
				int totalWeight = -1;

				for (index = 0; index < dirWeights.length; ++index) {
					totalWeight += dirWeights[index];
				}

				// Both totals start at -1, so with all six weights equal to 1, totalWeight is 5
				// and the loop below picks the index equal to pick.
				pick = World.random(totalWeight);
				int cumulative = -1;

				for (index = 0; index < dirWeights.length; ++index) {
					cumulative += dirWeights[index];
					if (cumulative >= pick) {
						this.dirState = index;
						break;
					}
				}
			}

			switch (this.dirState) {
			case 0:
				this.originX -= dir << 16;
				break;
			case 1:
				this.originX -= dir << 16;
				this.originY -= dir << 16;
				break;
			case 2:
				this.originX += dir << 16;
				this.originY -= dir << 16;
				break;
			case 3:
				this.originX += dir << 16;
				break;
			case 4:
				this.originX += dir << 16;
				this.originY += dir << 16;
				break;
			case 5:
				this.originX -= dir << 16;
				this.originY += dir << 16;
			}
			if (dir == -1) {
				this.dirState = -1;
			}
		}
		this.originY += this.dy;
		this.originX += this.dx;
		this.dy += this.ddy;
	}

	public final void update() {
		++this.tick;
		// kind 1 cycles 14 frames, one every 6 ticks; kinds 4 to 7 call onShipEvent on each tick
		// their last frame shows, which is two ticks per cycle.
		switch (this.kind) {
		case 1:
			this.frame = this.tick / 6 % 14;
			break;
		case 2:
			this.frame = this.tick / 6 % 2;
			break;
		case 3:
			this.frame = this.tick / 2 % 3;
			break;
		case 4:
			this.frame = this.tick / 2 % 5;
			if (this.frame == 4) {
				this.world.onShipEvent(0, this);
			}
			break;
		case 5:
			this.frame = this.tick / 2 % 5;
			if (this.frame == 4) {
				this.world.onShipEvent(0, this);
			}
			break;
		case 6:
			this.frame = this.tick / 2 % 6;
			if (this.frame == 5) {
				this.world.onShipEvent(0, this);
			}
			break;
		case 7:
			this.frame = this.tick / 2 % 6;
			if (this.frame == 5) {
				this.world.onShipEvent(0, this);
			}
			break;
		case 8:
			this.frame = this.tick / 2 % 4;
			break;
		default:
			break;
		}

		// Ships with thousands digit 0, a ones digit other than 5 and not sinking take the bounce
		// path; other active ships reset to their home cell once below floorY.
		if (this.active && getBits(this.bits, 3072) == 0 && getBits(this.bits, 7) != 5 && !this.sinking) {
			if (!this.bounced && this.originY > World.floorY) {
				this.bounced = true;
				this.dy = 100000;
				this.originY = World.floorY;
				this.ddy = 0;
				this.dx = 400000;
			}

			if (this.bounced && (this.originY > World.floorY || this.originY < World.floorY - 196608)) {
				this.dy = -this.dy;
			}

			// Because dx is zeroed, this repeats on each tick the ship stays past maxX, so dy
			// stays positive and grows by 2.0 per tick, overriding the flip above.
			if (this.bounced && this.originX > World.maxX) {
				this.originX = World.maxX + 65536;
				this.dx = 0;
				this.dy = this.dy < 0 ? -1 * this.dy : this.dy;
				this.dy += 131072;
			}

			if (this.bounced && this.originY > World.floorY + 983040) {
				this.world.removeShip(this);
				this.kind = 0;
				this.active = false;
				this.originY = World.rowY(this.homeRow);
				this.originX = World.colX(this.homeCol, this.homeRow);
				this.dy = 0;
				this.bits = 0;
				this.dx = 0;
				this.dy = 0;
				this.ddy = 0;
				this.bounced = false;
			}
		} else if (this.active && this.originY > World.floorY) {
			this.active = false;
			this.originY = World.rowY(this.homeRow);
			this.originX = World.colX(this.homeCol, this.homeRow);
			this.dy = 0;
			this.bits = 0;
			this.dx = 0;
			this.dy = 0;
			this.ddy = 0;
			this.kind = 0;
			this.sinking = false;
		}

		// waitTicks is cleared only here, so the 9-tick wait counts from the last placement rather
		// than from release.
		++this.waitTicks;
		if (this.released && (this.dx != 0 || this.dy != 0) && this.waitTicks >= 9) {
			this.waitTicks = 0;
			this.released = false;
			this.dx = 0;
			this.dy = 0;
			this.world.placeShip(this, this.slot);
		}

	}

	// Extracts the bit field selected by mask, shifted down to bit 0
	public static int getBits(int state, int mask) {
		// Masks 7, 120, 896, 3072 and 28672 read the ones, tens, hundreds, thousands and
		// ten-thousands digits stored by encode; the higher masks read 4-bit fields at bits 15,
		// 19, 23 and 27. Any other mask returns 0.
		int bits = 0;
		switch (mask) {
		case 7:
			bits = state & 7;
			break;
		case 120:
			bits = (state & 120) >> 3;
			break;
		case 896:
			bits = (state & 896) >> 7;
			break;
		case 3072:
			bits = (state & 3072) >> 10;
			break;
		case 28672:
			bits = (state & 28672) >> 12;
			break;
		case 491520:
			bits = (state & 491520) >> 15;
			break;
		case 7864320:
			bits = (state & 7864320) >> 19;
			break;
		case 125829120:
			bits = (state & 125829120) >> 23;
			break;
		case 2013265920:
			bits = (state & 2013265920) >> 27;
		}

		return bits;
	}
}
