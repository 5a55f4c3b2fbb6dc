/*
 * Runs the pages shown between levels on one actor: byte 0 holds the page and byte 1 the
 * highlighted item, so the cursor is kept across a visit to the high scores. showPage stores the
 * page, loads the map images for page 2 and hands the actor to the screen; onKey and onPointer
 * then act on whichever page is current, and draw renders it. Play passes through the map while
 * chainFlag is 1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The pages between levels: the menu (0), the high scores (1) and the town map (2)
public final class MenuScreen extends Actor {
	private static final String[] items = new String[] { "Play", "Sound", "High Scores", "Exit" };
	private GameScreen screen;

	MenuScreen(GameScreen screen) {
		this.screen = screen;
	}

	// Shows page; the map page first loads the map colours that highestLevel has reached
	final void showPage(int page) {
		this.setByteAt(0, page);
		if (page == 2) {
			int v = 0;
			// v counts how many of the first two thresholds highestLevel passes, so one of three
			// patch sets is chosen: above thresholds[0] but not thresholds[1] gives 1.
			while (v < 2 && SaveData.highestLevel > SaveData.thresholds[v]) {
				v++;
			}
			Assets.loadPatchedImage(2, SaveData.mapBackPatches[v], SaveData.mapBackPatchOffset, "/map-back.png");
			Assets.loadPatchedImage(3, SaveData.townPatches[v], SaveData.townPatchOffset, "/town.png");
		}
		this.screen.show(this);
	}

	protected final void onKey(int key) {
		int item = this.getByteAt(1);
		// On the high scores page any key returns to the menu; on the map any key clears chainFlag
		// and starts play, so the next Play goes straight to the board.
		switch (this.getByteAt(0)) {
		case 0:
			// Up and down stop at the ends instead of wrapping.
			if (key == -1 && item > 0) {
				this.setByteAt(1, item - 1);
			} else if (key == -2 && item < items.length - 1) {
				this.setByteAt(1, item + 1);
			} else if (key == -5 || key == Canvas.KEY_NUM5) {
				this.choose(item);
			}
			break;
		case 1:
			this.showPage(0);
			break;
		default:
			SaveData.chainFlag = 0;
			this.screen.world.play();
		}
	}

	private void choose(int item) {
		SoundManager sound = this.screen.sound;
		switch (item) {
		case 0:
			if (SaveData.chainFlag == 1) {
				this.showPage(2);
			} else {
				this.screen.world.play();
			}
			break;
		case 1:
			// Turning sound off also stops what is playing.
			if (sound.soundchecked) {
				sound.disableAll();
				sound.stopCurrent(false);
			} else {
				sound.enableAll();
			}
			break;
		case 2:
			this.showPage(1);
			break;
		default:
			ObrBT.instance.quit();
		}
	}

	protected final void onKeyRelease(int key) {
	}

	protected final void onPointer(int x) {
		// A touch anywhere acts as the select key.
		this.onKey(-5);
	}

	protected final void update() {
	}

	protected final void advance(long t) {
	}

	protected final void draw(Graphics g) {
		if (this.getByteAt(0) == 2) {
			this.drawMap(g);
			return;
		}
		g.drawImage(Assets.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.logoImage, 160, 8, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		if (this.getByteAt(0) == 1) {
			g.drawString("High Scores", 160, 56, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < SaveData.highScores.length; i++) {
				g.drawString((i + 1) + ". " + SaveData.highScores[i], GameConstants.highScoreX, 86 + i * 24, Graphics.TOP | Graphics.LEFT);
			}
			return;
		}
		for (int i = 0; i < items.length; i++) {
			String label = items[i];
			if (i == 1) {
				label += this.screen.sound.soundchecked ? " On" : " Off";
			}
			// Items are 30 px apart, so item 2 sits at y 140.
			g.setColor(i == this.getByteAt(1) ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(i == this.getByteAt(1) ? "> " + label + " <" : label, 160, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
		}
	}

	// The town map: a mark for each level, the done ones filled and the current one ringed
	private void drawMap(Graphics g) {
		g.drawImage(Assets.mapBack.image, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.town.image, 160, 120, Graphics.VCENTER | Graphics.HCENTER);
		for (int i = 1; i <= SaveData.levelMarkX.length; i++) {
			int x = SaveData.levelMarkX[i - 1];
			int y = SaveData.levelMarkY[i - 1];
			// With currentLevel 3, marks 1 and 2 are filled yellow, mark 3 is a white ring inside
			// a red one, and later marks are white rings.
			g.setColor(i < SaveData.currentLevel ? 0xFFFF00 : 0xFFFFFF);
			if (i < SaveData.currentLevel) {
				g.fillArc(x - 6, y - 6, 12, 12, 0, 360);
			} else {
				g.drawArc(x - 6, y - 6, 12, 12, 0, 360);
			}
			if (i == SaveData.currentLevel) {
				g.setColor(0xFF0000);
				g.drawArc(x - 9, y - 9, 18, 18, 0, 360);
			}
		}
		g.setColor(0xFFFFFF);
		g.drawString(World.levelName(), 160, 224, Graphics.TOP | Graphics.HCENTER);
	}
}
