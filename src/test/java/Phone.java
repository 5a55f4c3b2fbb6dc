import javax.microedition.lcdui.Command;

import org.microemu.app.Headless;

// Starts ObrBT in MicroEmulator's headless phone, with its store in memory, as the player does
final class Phone {
	// The phone starts the MIDlet, which shows the Demo or the Expired dialog
	static void boot() throws InterruptedException {
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "ObrBT.jad", "ObrBT" });
		// Waits until the trial thread has decided which dialog to show.
		ObrBT.instance.trialThread.join();
	}

	static void press(String label) {
		ObrBT.instance.trialThread.commandAction(new Command(label, Command.OK, 1), null);
	}

	// The Demo dialog's Play: waits for the menu, then stops the game's thread, so that the test ticks it
	static GameScreen play() throws InterruptedException {
		press("Play");
		// Waits up to 100 × 50 ms for state 2, the menu.
		for (int i = 0; i < 100 && ObrBT.instance.state < 2; i++) {
			Thread.sleep(50);
		}
		GameScreen screen = ObrBT.instance.screen;
		// With the game loop stopped, the test's keys and updates cannot race it.
		screen.shutdown();
		screen.thread.join();
		return screen;
	}
}
