/*
 * Runs the game loop on its own thread. init loads images for stages 0 to 4 and the map, builds
 * sound, world and menu, then starts run, which every 50 ms advances and updates the current
 * actor, plays pending sounds and repaints. Ticks and key or pointer handlers are synchronized, so
 * they never interleave. hideNotify pauses ticking until showNotify, and shutdown ends the loop.
 */
import javax.microedition.lcdui.Graphics;

// The canvas ObrBT shows: ticks the current actor every 50 ms, draws it and hands it the keys
public final class GameScreen extends FullScreenCanvas implements Runnable {
	SoundManager sound;
	World world;
	Actor current;
	Thread thread;
	private boolean running;
	private boolean paused;

	public final void init() {
		for (int stage = 0; stage <= 4; stage++) {
			Assets.loadImages(stage);
		}
		SaveData.loadMap();
		this.sound = new SoundManager();
		this.sound.enableAll();
		this.world = new World(this);
		ObrBT.instance.menu = new MenuScreen(this);
		ObrBT.instance.menu.showPage(0);
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	// Makes actor the one that is ticked, drawn and handed the keys
	final void show(Actor actor) {
		// On the first call current is null, so nothing is deactivated.
		if (this.current != null) {
			this.current.setActive(false);
			this.current.visible = false;
		}
		this.current = actor;
		actor.setActive(true);
		actor.visible = true;
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (this.running) {
			long now = System.currentTimeMillis();
			if (!this.paused) {
				this.tick(now - last);
				this.repaint();
			}
			// last moves on even while paused, so the first tick after resuming gets about 50 ms,
			// not the whole pause.
			last = now;
			try {
				Thread.sleep(50);
			} catch (InterruptedException ignored) {
			}
		}
	}

	private synchronized void tick(long elapsed) {
		this.current.advance(elapsed);
		this.current.update();
		this.sound.playPending();
	}

	protected void paint(Graphics g) {
		this.current.draw(g);
	}

	protected synchronized void keyPressed(int key) {
		this.current.onKey(key);
	}

	protected synchronized void keyReleased(int key) {
		this.current.onKeyRelease(key);
	}

	protected synchronized void pointerPressed(int x, int y) {
		// Only x is passed on; y is dropped.
		this.current.onPointer(x);
	}

	protected void hideNotify() {
		this.paused = true;
		this.sound.stopCurrent(false);
	}

	protected void showNotify() {
		this.paused = false;
	}

	public final void shutdown() {
		this.running = false;
		this.sound.stopCurrent(false);
	}
}
