/*
 * Runs the application behind a demo gate. The first startApp only starts a TrialThread, whose
 * dialogs count plays in a record store and offer either Play or an expired screen with Buy. Play
 * starts a state-3 thread, which launches a state-4 timer thread and calls startApp again; that
 * call builds SaveData and GameScreen and shows the game. After five minutes the timer pauses the
 * game and shows the expired dialog, and Buy opens a purchase address read from an application
 * property and then exits.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ObrBT extends MIDlet {
	public GameScreen screen = null;
	public static ObrBT instance = null;
	public MenuScreen menu = null;
	public SaveData saveData = null;
	public static Displayable currentScreen = null;
	/**
	 * 0 before the game starts, 1 while startApp is building or showing it, and 2 once the game
	 * screen is current; pauseApp and destroyApp need 2 because screen and saveData exist only
	 * then.
	 */
	int state;
	public TrialThread trialThread;

	public ObrBT() {
		instance = this;
	}

	protected final void startApp() {

		// While the demo thread is below state 4 (intro, failed purchase, expired or waiting), a
		// resume only shows its dialog again. State 4 means the play timer is running, so the game
		// may be shown.
		if (this.trialThread == null) {
			this.trialThread = new TrialThread(0);
			this.trialThread.start();
			return;
		} else
			if (this.trialThread.state < 4) {
				this.trialThread.showScreen();
				return;
			}

		if (this.state > 0 && this.state < 2) {
			return;
		}

		this.state = 1;

		if (currentScreen != null)
		{
			Display.getDisplay(this).setCurrent(currentScreen);
		}

		if (this.screen == null) {
			this.saveData = new SaveData(this.getAppProperty("MIDlet-Version"));
			this.saveData.load();
			this.screen = new GameScreen();
			this.screen.init();
		}
		currentScreen = this.screen;
		Display.getDisplay(this).setCurrent(currentScreen);
		this.state = 2;
	}

	protected final void pauseApp() {
		if (this.state < 2) {
			return;
		}
		this.screen.hideNotify();
	}

	protected final void destroyApp(boolean flag) {
		if (this.state < 2) {
			return;
		}

		try {
			this.screen.shutdown();
			this.saveData.save();
			System.gc();
		} catch (Exception ignored) {
		}
	}

	public final void quit() {
		destroyApp(false);
		notifyDestroyed();
	}

	class TrialThread extends Thread implements CommandListener {
		/**
		 * 0 is the intro dialog, 1 a failed purchase, 2 expired, 3 waiting while the game starts
		 * and 4 the play timer; the value picks both the dialog in showScreen and the branch in
		 * run.
		 */
		int state;
		Displayable savedScreen;
		private int playCount;
		/**
		 * Set only in a thread that reached case 4, or copied from one on Buy, so exitApp calls
		 * the saving destroyApp only after the game has been started.
		 */
		private boolean unlocked;
		private final ObrBT owner;

		private int playLimit() {
			return 3;
		}

		private int trialMillis() {
			return 300000;
		}

		public TrialThread(int newState) {
			this.owner = ObrBT.this;
			this.state = newState;
		}

		public void showScreen() {
			switch (this.state) {
			case 0:
				this.showDialog("Demo", 
						"This demo gives you 3 plays of 5 minutes. To unlock full game follow instructions at end of demo", "Play", "Exit");
				break;
			case 1:
				this.showDialog("Expired", "To buy the full version of this game visit your operator.", "Exit",
						null);
				break;
			case 2:
				this.showDialog("Expired", 
						"Your free Demo has expired. To buy the full version of the game from  your network operator click \"Buy\" now", "Buy", "Exit");
				break;
			case 3:
				this.showDialog("Demo", "Please wait...", null, null);
			}

		}

		public void run() {
			switch (this.state) {
			case 0:
				this.savedScreen = null;
				this.loadPlayCount();
				// With a limit of 3, saved counts 0, 1 and 2 still offer Play, and a count of 3 or
				// more goes straight to the expired dialog.
				if (this.playCount >= playLimit()) {
					this.state = 2;
				}

				this.showScreen();
				break;
			case 2:
				try {
					boolean ok = this.openPurchaseUrl();
					if (!ok) {
						return;
					}
				} catch (Throwable ignored) {
					this.state = 1;
					this.showScreen();
					break;
				}

				this.exitApp();
				// falls through
			case 4:
				// An interrupted sleep skips pausing the game but still falls through to the
				// expired dialog.
				this.unlocked = true;

				try {
					Thread.sleep(this.trialMillis());
					this.state = 2;
					this.savedScreen = Display.getDisplay(this.owner).getCurrent();
					this.owner.pauseApp();
				} catch (Throwable ignored) {
				}

				this.state = 2;
				this.showScreen();
				break;
			case 3:
				// The timer thread is stored in trialThread before startApp runs, so startApp sees
				// state 4 and builds the game instead of showing a dialog again.
				this.owner.trialThread = this.owner.new TrialThread(4);
				this.owner.trialThread.start();

				try {
					this.owner.startApp();
				} catch (Throwable ignored) {
				}
				break;
			}

		}

		private void loadPlayCount() {
			RecordStore store = null;
			DataInputStream stream = null;

			try {
				// Opened with create set to false, so before the first save the open fails, the
				// exception is ignored and playCount keeps its default of 0.
				store = RecordStore.openRecordStore("UN_SHLTB4UB", false);
				byte[] data = store.getRecord(1);
				stream = new DataInputStream(new ByteArrayInputStream(data));
				this.playCount = stream.readInt();
			} catch (Exception ignored) {
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ignored) {
					}
				}

				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (RecordStoreException ignored) {
					}
				}

			}

		}

		private void savePlayCount() {
			RecordStore store = null;
			DataOutputStream stream = null;
			ByteArrayOutputStream memory = null;

			try {
				memory = new ByteArrayOutputStream();
				stream = new DataOutputStream(memory);
				stream.writeInt(this.playCount);
				store = RecordStore.openRecordStore("UN_SHLTB4UB", true);
				byte[] data = memory.toByteArray();
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			} catch (Exception ignored) {
			} finally {
				if (memory != null) {
					try {
						memory.close();
						stream.close();
					} catch (IOException ignored) {
					}
				}

				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (RecordStoreException ignored) {
					}
				}

			}

		}

		public void showDialog(String title, String message, String primary, String secondary) {
			Form form = new Form(title);
			form.append(message);
			if (primary != null) {
				form.addCommand(new Command(primary, 4, 1));
			}

			if (secondary != null) {
				form.addCommand(new Command(secondary, 3, 2));
			}

			Display.getDisplay(this.owner).setCurrent(form);
			form.setCommandListener(this);
		}

		public void commandAction(Command command, Displayable displayable) {
			// Dispatch is by label text: only Play and Buy are matched, and any other label, Exit
			// included, ends the app. Only the intro dialog offers Play, so this thread object has
			// already loaded playCount; the raised count is saved at once.
			if (command.getLabel().equals("Play")) {
				this.owner.trialThread = this.owner.new TrialThread(3);
				this.owner.trialThread.showScreen();
				this.owner.trialThread.start();
				++this.playCount;
				this.savePlayCount();
			} else if (command.getLabel().equals("Buy")) {
				this.owner.trialThread = this.owner.new TrialThread(2);
				this.owner.trialThread.unlocked = this.unlocked;
				this.owner.trialThread.start();
			} else {
				this.exitApp();
			}

		}

		private void exitApp() {
			try {
				if (this.unlocked) {
					this.owner.destroyApp(true);
				}

				this.owner.notifyDestroyed();
			} catch (Throwable ignored) {
			}

		}

		private boolean openPurchaseUrl() throws Exception {
			String url = this.owner.getAppProperty("UNITYPURCHASEURL").trim();
			this.owner.platformRequest(url);
			return true;
		}
	}
}
