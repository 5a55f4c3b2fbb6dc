/*
 * Saves level, score, chain flag and a high score into MicroEmulator's in-memory record store,
 * then checks that a reload under the same version restores them and one under another version
 * starts from defaults.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class SaveDataTest {
	@Test
	public void aSaveComesBackInTheSameVersionOnly() {
		Common phone = new Common(null);
		phone.setRecordStoreManager(new MemoryRecordStoreManager());
		MIDletBridge.setMicroEmulator(phone);

		SaveData saved = new SaveData("1.0.0");
		saved.load();
		SaveData.currentLevel = 9;
		SaveData.score = 4321;
		SaveData.chainFlag = 1;
		SaveData.highScores[4] = 20000;
		saved.save();

		// Zeroes the statics so the asserts below can only pass by reading the store.
		SaveData.currentLevel = SaveData.score = SaveData.chainFlag = SaveData.highScores[4] = 0;
		new SaveData("1.0.0").load();
		assertEquals(9, SaveData.currentLevel);
		assertEquals(4321, SaveData.score);
		assertEquals(1, SaveData.chainFlag);
		assertEquals(20000, SaveData.highScores[4]);

		new SaveData("1.1.0").load();
		assertEquals(1, SaveData.currentLevel);
		assertEquals(0, SaveData.score);
		assertEquals(0, SaveData.chainFlag);
	}
}
