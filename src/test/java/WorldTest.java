/*
 * Plays levels on the emulated phone by reaching the board through the menu, then sets cells
 * directly and ticks the world by hand. The tests cover loading from the packs resource, the cell
 * value encoding, popping and dropping, clearing a board and losing with a high score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class WorldTest {
	private GameScreen screen;
	private World world;

	// From the Demo dialog through the menu's Play and the map to the board of level
	private void startLevel(int level) throws Exception {
		Phone.boot();
		this.screen = Phone.play();
		this.world = this.screen.world;
		SaveData.currentLevel = SaveData.highestLevel = level;
		SaveData.chainFlag = 1;
		SaveData.score = 0;
		// With chainFlag 1 the first select goes from the menu to the map and the second leaves
		// the map for the board.
		this.screen.keyPressed(-5);
		this.screen.keyPressed(-5);
		assertSame(this.world, this.screen.current);
	}

	// Empties the board but for the pieces given as cell, value pairs
	private void board(int[] pieces) {
		for (int i = 0; i < this.world.cells.length; i++) {
			this.world.cells[i].encode(0);
		}
		for (int i = 0; i < pieces.length; i += 2) {
			this.world.cells[pieces[i]].encode(pieces[i + 1]);
		}
	}

	private void fireAndWait() {
		this.screen.keyPressed(-5);
		// At most 400 ticks, so a shot that never settles fails the asserts instead of hanging.
		for (int i = 0; i < 400 && this.world.busy(); i++) {
			this.world.update();
		}
	}

	private int colour(int cell) {
		return Ship.getBits(this.world.cells[cell].bits, 120);
	}

	@Test
	public void aLevelLoadsFromPacks() throws Exception {
		startLevel(2);
		byte[] pack = new byte[121];
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/packs"));
		// Level 2 is the second 121-byte block, one byte per cell, whose value divided by 10 is
		// the colour.
		in.skipBytes(121);
		in.readFully(pack);
		for (int i = 0; i < pack.length; i++) {
			assertEquals(pack[i] / 10, colour(i));
		}
		assertEquals(11, this.world.stack.count);
		assertTrue(this.world.wallet.isLoaded());
	}

	@Test
	public void theThousandsDigitOfACellValueSetsItsColumnField() {
		Ship cell = new Ship(0, null);
		cell.encode(2000);
		assertEquals(9, Ship.getBits(cell.bits, 7864320));
	}

	@Test
	public void theFixedPointSquareRootOfFourIsTwo() {
		assertEquals(2 << 16, FixedMath.sqrtFix(4 << 16));
	}

	@Test
	public void aShotBesideTwoOfItsColourPopsThemAndDropsWhatHungFromThem() throws Exception {
		startLevel(1);
		// Row 0: cell 5 of colour 3, 6 and 7 of colour 1; row 1, half a cell to the right: cell 7 hangs from 7
		board(new int[] { 5, 30, 6, 10, 7, 10, 18, 20 });
		this.world.wallet.setState(this.world.cells[6].bits);
		fireAndWait();
		// The shot stopped at row 1 cell 5, below 5 and 6
		assertEquals(0, colour(6) + colour(7) + colour(16) + colour(18));
		assertEquals(3, colour(5));
		// Three popped pieces at 10 each plus the fallen one at 20 make 50.
		assertEquals(3 * 10 + 20, SaveData.score);
		// placeShip pushes the popping shot back before popping the next, so the count stays 11.
		assertEquals(11, this.world.stack.count);
	}

	@Test
	public void aClearedBoardAdvancesTheLevelAndAChaptersEndShowsTheMap() throws Exception {
		startLevel(1);
		board(new int[0]);
		this.world.update();
		assertEquals(2, SaveData.currentLevel);
		assertSame(this.world, this.screen.current);

		SaveData.currentLevel = SaveData.highestLevel = 3;
		board(new int[0]);
		this.world.update();
		// Level 3 ends a chapter, so chainFlag is set and the map is shown instead of the next
		// board.
		assertEquals(4, SaveData.currentLevel);
		assertEquals(1, SaveData.chainFlag);
		assertEquals(2, ObrBT.instance.menu.getByteAt(0));
		assertSame(ObrBT.instance.menu, this.screen.current);
		// 53 is the 5 key, which on the map clears chainFlag and starts play.
		this.screen.keyPressed(53);
		assertEquals(0, SaveData.chainFlag);
		assertSame(this.world, this.screen.current);
		SaveData.currentLevel = 0;
		new SaveData("1.0.0").load();
		assertEquals(4, SaveData.currentLevel);
	}

	@Test
	public void losingPutsAHighScoreInItsPlace() throws Exception {
		startLevel(1);
		board(new int[] { 0, 20 });
		// With no shots left, nothing can be loaded after this shot, so the level is lost.
		this.world.stack.count = 0;
		SaveData.score = 80000;
		fireAndWait();
		this.world.update();
		// 80000 takes third place; 70000 and 30000 move down and the old last entry drops off.
		assertArrayEquals(new int[] { 150000, 100000, 80000, 70000, 30000 }, SaveData.highScores);
		assertEquals(0, SaveData.score);
		assertEquals(1, ObrBT.instance.menu.getByteAt(0));
	}
}
