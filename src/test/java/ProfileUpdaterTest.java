/*
 * Checks ProfileUpdater's listener chain: each of three listeners gets every broadcast once, a
 * removed one gets no more, and removing the last two leaves the listen field null.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.EventObject;
import jx.EventListener;
import org.junit.jupiter.api.Test;

class ProfileUpdaterTest {
    @Test
    void eachListenerGetsEveryEventOnceAndRemovedOnesNoMore() {
	ProfileUpdater pu = new ProfileUpdater(null);
	int[] got = new int[3];
	EventListener[] l = new EventListener[3];
	for (int i = 0; i < 3; i++) {
	    int n = i;
	    l[i] = e -> got[n]++;
	    pu.addListener(l[i]);
	}
	pu.broadcast(new EventObject(this));
	assertArrayEquals(new int[] {1, 1, 1}, got);

	pu.removeListener(l[1]);
	pu.broadcast(new EventObject(this));
	assertArrayEquals(new int[] {2, 1, 2}, got);

	pu.removeListener(l[0]);
	pu.removeListener(l[2]);
	assertNull(pu.listen);
    }
}
