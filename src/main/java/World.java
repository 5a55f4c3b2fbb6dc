import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The board: 11 x 11 hex cells of pieces, the cannon and the shot
public final class World extends Actor {
	static final int boardX = 68;
	static final int boardY = 8;
	/**
	 * Eleven 16 px columns plus the 8 px shift of odd rows gives 184 px.
	 */
	static final int boardWidth = 11 * 16 + 8;
	/**
	 * Positions are 16.16 fixed point, pixel << 16, so this is half a pixel.
	 */
	static final int gravity = 32768;

	/**
	 * The + is applied before the <<, so this is (68 + 92) << 16, the pixel column 160.
	 */
	public static int centerX = boardX + boardWidth / 2 << 16;
	public static int centerY = boardY + 78 << 16;
	public static int floorY = 208 << 16;
	public static int maxX = 300 << 16;

	// Row and column steps to the six hex neighbours; odd rows lie half a cell to the right
	private static final int[] stepRow = new int[] { 0, 0, -1, -1, 1, 1 };
	/**
	 * For a step that changes the row, collect adds row & 1 to the column: from an even row the
	 * diagonals are col - 1 and col, and from an odd row they are col and col + 1.
	 */
	private static final int[] stepCol = new int[] { -1, 1, -1, 0, -1, 0 };

	private static Random rng = new Random();

	/**
	 * Cell index is row * 11 + col.
	 */
	Ship[] cells = new Ship[121];
	Wallet wallet;
	PieceStack stack;
	Ship shot;
	private GameScreen screen;
	boolean playing;
	private int heldKey;
	/**
	 * Scratch space for collect: group is filled from a given index on, and seen must be cleared
	 * before each new search.
	 */
	private int[] group = new int[121];
	private boolean[] seen = new boolean[121];

	public World(GameScreen screen) {
		this.screen = screen;
		for (int i = 0; i < this.cells.length; i++) {
			this.cells[i] = new Ship(0, i % 11, i / 11, this);
			this.cells[i].setPosition(colX(i % 11, i / 11), rowY(i / 11));
		}

		this.wallet = new Wallet(this);
		this.wallet.x = centerX;
		this.wallet.y = 196 << 16;
		this.stack = new PieceStack(this);
	}

	public static int random(int n) {
		return rng.nextInt(n);
	}

	public static int rowY(int row) {
		// Row 1 gives (8 + 14) << 16, the top of cell row 1 at 22 px.
		return boardY + row * 14 << 16;
	}

	public static int colX(int col, int row) {
		// Col 2 in row 1 gives 68 + 32 + 8 = 108 px.
		return boardX + col * 16 + (row & 1) * 8 << 16;
	}

	// Starts the level that is not over yet, or the saved one
	final void play() {
		// playing stays true when the -6 key leaves for the menu, so Play resumes the same board.
		if (!this.playing) {
			this.startLevel();
		}
		this.screen.show(this);
	}

	final void startLevel() {
		// One byte per cell, 121 in all; a byte's tens give the colour.
		byte[] pack = SaveData.loadPackData();
		for (int i = 0; i < this.cells.length; i++) {
			this.cells[i].reset();
			this.cells[i].encode(pack[i]);
			this.cells[i].setPosition(colX(i % 11, i / 11), rowY(i / 11));
		}

		this.shot = null;
		this.stack.capacity = this.stack.slots.length - 1;
		this.stack.reset();
		this.wallet.angle = 308831;
		this.wallet.setState(this.stack.pop());
		this.playing = true;
		this.screen.sound.requestTrack(0, true);
	}

	// A colour still on the board, or any colour when it is empty
	public final int nextPiece() {
		int count = 0;
		for (int i = 0; i < this.cells.length; i++) {
			count += this.solid(i, 0) ? 1 : 0;
		}

		// pick is a uniform index among solid cells; an empty board makes it -1, and the loop
		// falls through to a random colour from 1 to 6.
		int pick = count == 0 ? -1 : random(count);
		for (int i = 0; i < this.cells.length; i++) {
			if (this.solid(i, 0) && pick-- == 0) {
				// The result is colour * 10, the same scale as a pack byte.
				return 10 * Ship.getBits(this.cells[i].bits, 120);
			}
		}
		return 10 * (1 + random(6));
	}

	// A piece that stands still on the board, of colour or of any colour when it is 0
	private boolean solid(int cell, int colour) {
		Ship ship = this.cells[cell];
		int c = Ship.getBits(ship.bits, 120);
		// Popping pieces (kind 4) and falling ones (active) do not count.
		return c != 0 && ship.kind != 4 && !ship.active && (colour == 0 || c == colour);
	}

	// Adds to group, from index count on, the solid cells of colour joined to start; returns the new count
	private int collect(int start, int colour, int count) {
		// Breadth-first: group itself is the queue from count to end, and seen keeps a cell from
		// being added twice.
		if (this.seen[start] || !this.solid(start, colour)) {
			return count;
		}
		this.seen[start] = true;
		int end = count;
		this.group[end++] = start;
		for (int i = count; i < end; i++) {
			int row = this.group[i] / 11;
			int col = this.group[i] % 11;
			for (int n = 0; n < 6; n++) {
				int r = row + stepRow[n];
				int c = col + stepCol[n] + (stepRow[n] != 0 ? row & 1 : 0);
				// Bounds are checked before indexing, since r and c can reach -1 or 11.
				if (r >= 0 && r < 11 && c >= 0 && c < 11 && !this.seen[r * 11 + c] && this.solid(r * 11 + c, colour)) {
					this.seen[r * 11 + c] = true;
					this.group[end++] = r * 11 + c;
				}
			}
		}

		return end;
	}

	private void clearSeen() {
		for (int i = 0; i < this.seen.length; i++) {
			this.seen[i] = false;
		}
	}

	// Something flies, pops or falls
	final boolean busy() {
		if (this.shot != null) {
			return true;
		}
		for (int i = 0; i < this.cells.length; i++) {
			if (this.cells[i].active || this.cells[i].kind == 4) {
				return true;
			}
		}
		return false;
	}

	final void fire() {
		// Only one shot at a time, and only when nothing moves and the cannon holds a piece.
		if (!this.playing || this.busy() || !this.wallet.isLoaded()) {
			return;
		}

		// Walks the aim line in 2 px steps from the cannon, off the sides, to the top row or a piece
		int dx = FixedMath.sinFix(this.wallet.angle + 102943) << 1;
		int dy = FixedMath.sinFix(this.wallet.angle) << 1;
		int x = this.wallet.x;
		int y = this.wallet.y;
		// The walk stops 8 px below the top row or at the first piece within 14 px.
		while (y > rowY(0) + (8 << 16) && this.nearest(x, y, true) < 0) {
			x += dx;
			y += dy;
			// On leaving the walls, dx reverses and the step is undone so x stays inside.
			if (x < boardX + 8 << 16 || x > boardX + boardWidth - 8 << 16) {
				dx = -dx;
				x += dx;
			}
		}

		// The shot flies straight to this empty cell; the bounces only choose it.
		int slot = this.nearest(x, y, false);
		this.shot = new Ship(0, this);
		this.shot.setPosition(this.wallet.x - (8 << 16), this.wallet.y - (8 << 16));
		this.shot.bits = this.wallet.takeState();
		// Each tick covers a ninth of the way from the cannon's piece corner to the cell.
		this.shot.dx = (colX(slot % 11, slot / 11) - this.shot.originX) / 9;
		this.shot.dy = (rowY(slot / 11) - this.shot.originY) / 9;
		this.shot.released = true;
		this.shot.waitTicks = 0;
		this.shot.slot = slot;
	}

	// The nearest empty cell to the point x, y; or with touch, the piece within 14 px of it, else -1
	private int nearest(int x, int y, boolean touch) {
		int best = -1;
		// 196 is 14 squared; the comparison is strict, so a piece exactly 14 px away does not
		// touch.
		int bestDist = touch ? 196 : Integer.MAX_VALUE;
		for (int i = 0; i < this.cells.length; i++) {
			if (this.solid(i, 0) == touch) {
				// The +8 moves from the cell's top-left corner to its centre.
				int cx = (colX(i % 11, i / 11) - x >> 16) + 8;
				int cy = (rowY(i / 11) - y >> 16) + 8;
				// On a tie the lower cell index wins.
				if (cx * cx + cy * cy < bestDist) {
					bestDist = cx * cx + cy * cy;
					best = i;
				}
			}
		}
		return best;
	}

	// The shot has reached its slot: a group of 3 or more pops, then what no longer hangs from the top falls
	public final void placeShip(Ship ship, int slot) {
		Ship cell = this.cells[slot];
		cell.bits = ship.bits;
		this.shot = null;
		this.clearSeen();
		// The group includes the new piece itself, so it plus two joined neighbours pops.
		int count = this.collect(slot, Ship.getBits(cell.bits, 120), 0);
		if (count >= 3) {
			for (int i = 0; i < count; i++) {
				this.cells[this.group[i]].kind = 4;
				this.cells[this.group[i]].tick = 0;
				// 10 points per popped piece, the shot's piece included.
				SaveData.score += 10;
			}
			this.screen.sound.requestTrack(4, false);
			// A pop gives the shot back, so the shot count stays the same; a miss uses it up.
			this.stack.push(ship);

			// The second search starts from every top-row cell with colour 0 and matches any solid
			// piece; popping cells are not solid, so they cut the hold.
			this.clearSeen();
			count = 0;
			for (int col = 0; col < 11; col++) {
				count = this.collect(col, 0, count);
			}
			boolean falls = false;
			for (int i = 0; i < this.cells.length; i++) {
				// Pieces not reached from the top fall, and each scores 20 more in removeShip.
				if (!this.seen[i] && this.solid(i, 0)) {
					this.cells[i].active = true;
					this.cells[i].ddy = gravity;
					falls = true;
				}
			}
			if (falls) {
				this.screen.sound.requestTrack(6, false);
			}
		}

		this.wallet.setState(this.stack.pop());
	}

	// A pop has finished: its cell empties
	public final void onShipEvent(int event, Ship ship) {
		ship.encode(0);
		ship.kind = 0;
	}

	// A fallen piece has rolled away
	public final void removeShip(Ship ship) {
		SaveData.score += 20;
	}

	protected final void advance(long t) {
		if (this.heldKey != 0) {
			this.wallet.adjust((int) t * 103, this.heldKey);
		}
	}

	protected final void update() {
		Ship flying = this.shot;
		if (flying != null) {
			flying.wander();
			flying.update();
		}
		for (int i = 0; i < this.cells.length; i++) {
			if (this.cells[i].active) {
				this.cells[i].wander();
			}
			this.cells[i].update();
		}

		// The end is checked only when nothing moves, so pops and falls finish first.
		if (this.playing && !this.busy()) {
			this.checkEnd();
		}
	}

	// Won when the board is empty; lost when no shot is left
	private void checkEnd() {
		SaveData saveData = ObrBT.instance.saveData;
		boolean empty = true;
		for (int i = 0; i < this.cells.length; i++) {
			empty &= !this.solid(i, 0);
		}

		if (empty) {
			this.playing = false;
			this.screen.sound.requestTrack(2, false);
			saveData.advanceLevel();
			saveData.save();
			if (SaveData.chainFlag == 1) {
				ObrBT.instance.menu.showPage(2);
			} else {
				this.startLevel();
			}
		} else if (!this.wallet.isLoaded()) {
			this.playing = false;
			this.screen.sound.requestTrack(1, false);
			boolean high = saveData.isHighScore(SaveData.score);
			if (high) {
				int i = SaveData.highScores.length - 1;
				// Lower scores shift down one place and the last drops out; 80000 into 150000,
				// 100000, 70000, 30000, 20000 gives 150000, 100000, 80000, 70000, 30000.
				for (; i > 0 && SaveData.highScores[i - 1] < SaveData.score; i--) {
					SaveData.highScores[i] = SaveData.highScores[i - 1];
				}
				SaveData.highScores[i] = SaveData.score;
			}
			// The score is cleared before saving, so a loss does not carry it into the next game.
			SaveData.score = 0;
			saveData.save();
			ObrBT.instance.menu.showPage(high ? 1 : 0);
		}
	}

	protected final void onKey(int key) {
		if (key == -3 || key == -4) {
			// Left (-3) and right (-4) turn the cannon until released; -6 clears the held key so
			// the cannon does not keep turning on return.
			this.heldKey = key;
		} else if (key == -5 || key == Canvas.KEY_NUM5) {
			this.fire();
		} else if (key == -6) {
			this.heldKey = 0;
			ObrBT.instance.menu.showPage(0);
		}
	}

	protected final void onKeyRelease(int key) {
		if (key == this.heldKey) {
			this.heldKey = 0;
		}
	}

	protected final void onPointer(int x) {
		this.fire();
	}

	protected final void draw(Graphics g) {
		g.setColor(0);
		// The screen is 320 x 240.
		g.fillRect(0, 0, 320, 240);
		g.drawImage(Assets.sides.image, boardX - 8, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.sides.image, boardX + boardWidth, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < this.cells.length; i++) {
			Ship cell = this.cells[i];
			if (cell.kind == 4) {
				Assets.popCircle.drawCell(g, cell.frame, 0, 16, 16, cell.originX >> 16, cell.originY >> 16);
			} else {
				drawPiece(g, cell.bits, cell.originX >> 16, cell.originY >> 16);
			}
		}
		Ship flying = this.shot;
		if (flying != null) {
			drawPiece(g, flying.bits, flying.originX >> 16, flying.originY >> 16);
		}

		int x = this.wallet.x >> 16;
		int y = this.wallet.y >> 16;
		g.setColor(0xFFFFFF);
		g.drawLine(x, y, x + (FixedMath.sinFix(this.wallet.angle + 102943) * 28 >> 16),
				y + (FixedMath.sinFix(this.wallet.angle) * 28 >> 16));
		drawPiece(g, this.wallet.ship.bits, x - 8, y - 8);
		drawPiece(g, this.stack.peek(), 280, 120);
		g.drawImage(Assets.bottom.image, 0, 224, Graphics.TOP | Graphics.LEFT);

		g.drawString(levelName(), 2, 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("Score", 2, 40, Graphics.TOP | Graphics.LEFT);
		g.drawString("" + SaveData.score, 2, 56, Graphics.TOP | Graphics.LEFT);
		g.drawString("Next", 264, 100, Graphics.TOP | Graphics.LEFT);
		g.drawString("Shots " + this.stack.count, 264, 150, Graphics.TOP | Graphics.LEFT);
	}

	// "Level chapter-step" of the current level
	static String levelName() {
		int level = SaveData.currentLevel;
		return "Level " + SaveData.getLevelStep(level) + "-" + SaveData.getLevelOffset(level);
	}

	// Draws a piece of the tile sheet: its sprite row and column are in bits
	static void drawPiece(Graphics g, int bits, int x, int y) {
		// Colour 0 is an empty cell, so nothing is drawn.
		if (Ship.getBits(bits, 120) != 0) {
			Assets.tiles.drawCell(g, Ship.getBits(bits, 7864320), Ship.getBits(bits, 491520), 16, 16, x, y);
		}
	}
}
