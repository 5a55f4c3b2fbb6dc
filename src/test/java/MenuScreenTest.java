/*
 * Drives the menu by key presses on the emulated phone: cursor clamping, the sound toggle, the
 * trip to the high scores and back, and that Exit saves the score; then checks that the map page
 * loads the patch set for the highest level reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuScreenTest {
	@Test
	public void keysMoveTheSelectionAndChoose() throws Exception {
		Phone.boot();
		GameScreen screen = Phone.play();
		MenuScreen menu = ObrBT.instance.menu;
		screen.keyPressed(-1);
		assertEquals(0, menu.getByteAt(1));
		screen.keyPressed(-2);
		assertEquals(1, menu.getByteAt(1));
		screen.keyPressed(-5);
		assertFalse(screen.sound.soundchecked);
		screen.keyPressed(-5);
		assertTrue(screen.sound.soundchecked);

		screen.keyPressed(-2);
		screen.keyPressed(-5);
		assertEquals(1, menu.getByteAt(0));
		screen.keyPressed(-5);
		assertEquals(0, menu.getByteAt(0));
		assertEquals(2, menu.getByteAt(1));

		// Four downs from item 2 stop at Exit, the last item.
		for (int i = 0; i < 4; i++) {
			screen.keyPressed(-2);
		}
		assertEquals(3, menu.getByteAt(1));
		SaveData.score = 555;
		screen.keyPressed(-5);
		SaveData.score = 0;
		// Only a save on Exit can bring back 555, since the score was zeroed first.
		new SaveData("1.0.0").load();
		assertEquals(555, SaveData.score);
	}

	@Test
	public void theMapShowsTheColoursThatHighestLevelHasReached() throws Exception {
		Phone.boot();
		Phone.play();
		assertEquals(31, SaveData.levelMarkX.length);
		assertTrue(SaveData.levelMarkX[30] > 0 && SaveData.levelMarkY[30] > 0);

		SaveData.highestLevel = 8;
		ObrBT.instance.menu.showPage(2);
		assertEquals(rgb(SaveData.mapBackPatches[1]), pixel(Assets.mapBack));
		assertEquals(rgb(SaveData.townPatches[1]), pixel(Assets.town));
	}

	// The first palette colour of a patch
	private static int rgb(byte[] patch) {
		// The & 255 undoes byte sign extension, giving 0xRRGGBB.
		return (patch[0] & 255) << 16 | (patch[1] & 255) << 8 | patch[2] & 255;
	}

	private static int pixel(SpriteSheet sheet) {
		int[] rgb = new int[1];
		sheet.image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		// Drops the alpha byte so it compares with rgb.
		return rgb[0] & 0xFFFFFF;
	}
}
