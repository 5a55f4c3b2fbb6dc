/*
 * Loads image resources into shared static fields in groups picked by a stage number, so the
 * caller controls when each group is loaded. loadImages builds a fixed set of images per stage.
 * loadPatchedImage reads a resource's raw bytes, overwrites one span, then decodes the result into
 * mapBack or town.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class Assets {
	public static SpriteSheet graphics;
	public static SpriteSheet gameCover;
	public static SpriteSheet tiles;
	public static Image logoImage;
	public static SpriteSheet sides;
	public static Image shipImage;
	public static SpriteSheet bottom;
	public static Image splashImage;
	public static SpriteSheet mapBack;
	public static SpriteSheet town;
	public static SpriteSheet ship;
	public static SpriteSheet popCircle;

	/**
	 * Stage 3 and any unlisted number load nothing. An exception stops the stage midway: fields
	 * already assigned keep their new images, and the rest stay unchanged.
	 */
	public static void loadImages(int stage) {
		try {
			switch (stage) {
			case 0:
				logoImage = Image.createImage("/oberon.png");
				splashImage = Image.createImage("/splash.png");
				graphics = new SpriteSheet("/graphics3.png");
				break;
			case 1:
				sides = new SpriteSheet("/sides.png");
				bottom = new SpriteSheet("/bottom.png");
				popCircle = new SpriteSheet("/pop-c.png");
				tiles = new SpriteSheet("/tiles.png");
				gameCover = new SpriteSheet("/gamecover.png");
				break;
			case 2:
				mapBack = new SpriteSheet("/map-back.png");
				town = new SpriteSheet("/town.png");
				break;
			case 3:
			default:
				break;
			case 4:
				ship = new SpriteSheet("/ship.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads the image resource, overwrites part of its bytes with patch and decodes it
	public static void loadPatchedImage(int stage, byte[] patch, int offset, String path) {
		try {
			DataInputStream in = new DataInputStream(ObrBT.instance.getClass().getResourceAsStream(path));
			byte[] imageBytes = new byte[in.available()];
			in.readFully(imageBytes);
			// Throws when offset plus patch length passes the resource size; the catch then leaves
			// mapBack and town unchanged.
			System.arraycopy(patch, 0, imageBytes, offset, patch.length);
			// Stage 2 fills mapBack and stage 3 fills town; other stages read and patch the bytes
			// but keep no result.
			switch (stage) {
			case 2:
				mapBack = new SpriteSheet(Image.createImage(imageBytes, 0, imageBytes.length));
				break;
			case 3:
				town = new SpriteSheet(Image.createImage(imageBytes, 0, imageBytes.length));
			}

			System.gc();
		} catch (Exception ignored) {
		}

	}
}
