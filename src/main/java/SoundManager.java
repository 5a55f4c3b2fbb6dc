/*
 * Plays MIDI tracks one at a time through MMAPI players indexed like trackNames. Callers queue a
 * track with requestTrack, then call playPending. playPending starts it only once no player is
 * STARTED, first closing every other player so at most the chosen one stays open. trackToggles is
 * static, so enableAll and disableAll affect every instance and decide which requests are kept.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	
	private static final String trackNames[] = {
									"/Music2_Scrubble_2.mid",
									"/lose.mid",
									"/level_complete.mid",
									"/BombExplode.mid",
									"/Match.mid",
									"/crate.mid",
									"/drop.mid",
									"dangerbar.mid"

	};
	
	private static final boolean trackToggles[] = { true, true, true, true, true, true, true, true };
	
	
	private int activeTrack = -1;
	private Player[] players;
	private int pendingTrack = -1;
	private boolean pendingLoop;
	private boolean mute = false;
	public boolean soundchecked;
	
	public SoundManager(){
		// Constructor
		super();
		
		players = new Player[trackNames.length];
		soundchecked = false;
		// mute is set true if any toggle is off when the manager is built.
		for (int i = 0; i < trackNames.length; i++) {
			mute |= !trackToggles[i];
		}
		
		/* Create the Background Midi Player */
		try 
		{
			// Track 0 is created and prefetched up front at volume 25. A failure is ignored, and
			// an empty slot is filled later by playPending.
			players[0] = Manager.createPlayer(this.getClass().getResourceAsStream(trackNames[0]),"audio/midi");		
			players[0].prefetch();
			
			VolumeControl vc = (VolumeControl) players[0].getControl("VolumeControl");
			vc.setLevel(25);
		}
			catch (Exception exception) 
		{
			}
	}
	
	public final void enableAll() {
		for (int i = 0; i < trackToggles.length; i++) {
			trackToggles[i] = true;
		}
		soundchecked = true;
	}
	
	public final void disableAll() {
		for (int i = 0; i < trackToggles.length; i++) {
			trackToggles[i] = false;
		}
		soundchecked = false;
	}
	

		public final boolean isIdle() {
		for (int i = 0; i < players.length; i++) {
					 
					
					 if (players[i] != null) {
						 int state = 0;

						 try {
								// If getState fails, state stays 0, which counts as not started.
								state = players[i].getState();
							}
							catch (Throwable t) {}
						 if (state == Player.STARTED)
							 return false;
					 }
		}
							 
		 return true;
	}
	
	
	public final void stopCurrent(boolean loop) {
		
		// Clears any queued request, then stops and rewinds the active player. activeTrack is
		// reset even if these calls fail.
		pendingTrack = -1;
		
		if (activeTrack != -1) {
			try {
					
					int state = 0;
								
								try {
									players[activeTrack].stop();
								}
								catch (Throwable t) {}
								
								try {
									state = players[activeTrack].getState();
								}
								catch (Throwable t) {}
								
								/* Rewind to start unless unrealized */
								if (state != Player.UNREALIZED) {
									players[activeTrack].setMediaTime(0);
								}

			}
			catch (Exception exception) {}
			activeTrack = -1;
			
			
		}
		
	}
	
	public final void requestTrack(int track, boolean loop) {
		// A request for a disabled track is dropped and leaves any queued one in place.
		if (trackToggles[track])
		{
			pendingTrack = track;
			pendingLoop = loop;
		}
	}
	
	public final void playPending() {
		if (pendingTrack != -1)
		{
			/* Ensure idle */
			if (!isIdle()) {
				// Returns with the request kept, so a later call retries once the playing track
				// has finished.
				return;
			}
			
			/* Close midi players other than new track */
			int track = pendingTrack;
			// The request was copied into track first because stopCurrent below clears
			// pendingTrack.
			for (int i = 0; i < players.length; i++) {
				if ( (players[i] != null) && (i != track) )
				{
					synchronized (players) {
						int state = 0;

						 try {
								state = players[i].getState();
							}
							catch (Throwable t) {}
						if (state == Player.STARTED)
							try {
								players[i].stop();
							}
							catch (Throwable t) {}
						try {
							players[i].close();
						}
						catch (Throwable t) {}
						players[i] = null;
					}
				}
			}
			
			/* Stop current track */
			stopCurrent(false);
			
			/* Remember new track */
			activeTrack = track;
			try 
			{
				/* Create player if needed */
				if (players[activeTrack] == null) {
					players[activeTrack] = Manager.createPlayer(this.getClass().getResourceAsStream(trackNames[activeTrack]),"audio/midi");
				}
				
				/* Prefetch */
				 int state = 0;

				 try {
						state = players[activeTrack].getState();
					}
					catch (Throwable t) {}
				
				if (state != Player.PREFETCHED) {
					try {
						players[activeTrack].prefetch();
					}
					catch (Throwable t) {}
				}
				
				/* Set volume and loop count */
				VolumeControl vc = (VolumeControl) players[activeTrack].getControl("VolumeControl");
				vc.setLevel(25);
				// A loop count of -1 repeats without end; 1 plays once.
				players[activeTrack].setLoopCount(pendingLoop ? -1 : 1);
				
				/* Play! */
				try {
					players[activeTrack].start();
				}
				catch (Throwable t) {}
			}
			catch (Exception exception) 
			{
			}
		}
	}
}
