/*
 * Starts the game three times through the trial dialog and checks that the next start ends in
 * state 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrialTest {
	@Test
	public void aFourthStartIsRefused() throws Exception {
		Phone.boot();
		for (int play = 1; play <= 3; play++) {
			assertEquals(0, ObrBT.instance.trialThread.state);
			Phone.play();
			new ObrBT().startApp();
			ObrBT.instance.trialThread.join();
		}
		assertEquals(2, ObrBT.instance.trialThread.state);
	}
}
