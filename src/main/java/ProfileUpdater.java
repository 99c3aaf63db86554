import java.io.IOException;
import java.net.UnknownHostException;
import java.util.EventObject;

import jx.EventListener;
import jx.EventMulticaster;
import jx.profiler.ProfilePoint;
import jx.profiler.Profiler;

/**
 * Meant to run on its own thread; each run opens one connection, polls until stopped, then closes
 * it.
 */
public class ProfileUpdater implements Runnable {
    Profiler profiler;

    protected EventListener listen;
    protected EventListener javaListen;
    protected EventListener vmListen;
    protected EventListener nativeListen;

    // stop request for the update loop, and the sleep between updates (milliseconds)
    public volatile boolean stopNotice;
    /**
     * Thread.sleep rejects negative values with IllegalArgumentException; the default 0 polls
     * without pause.
     */
    public int period;

    // retrieved data from the module
    ProfilePoint[] data;

    //--------------------------------------------------------
    // LIFECYCLE METHODS
    //--------------------------------------------------------

    ProfileUpdater(Profiler profiler) {
	this.profiler = profiler;
    }

    //--------------------------------------------------------
    // LISTENER METHODS
    //--------------------------------------------------------

    public void addListener(EventListener listen) {
	// Listeners are chained through the multicaster, starting from null.
	this.listen = EventMulticaster.add(this.listen, listen);
    }

    public void removeListener(EventListener listen) {
	this.listen = EventMulticaster.remove(this.listen, listen);
    }

    public void addJavaListener(EventListener listen) {
	this.javaListen = EventMulticaster.add(this.javaListen, listen);
    }

    public void removeJavaListener(EventListener listen) {
	this.javaListen = EventMulticaster.remove(this.javaListen, listen);
    }

    public void addNativeListener(EventListener listen) {
	this.nativeListen = EventMulticaster.add(this.nativeListen, listen);
    }

    public void removeNativeListener(EventListener listen) {
	this.nativeListen = EventMulticaster.remove(this.nativeListen, listen);
    }

    public void addVMListener(EventListener listen) {
	this.vmListen = EventMulticaster.add(this.vmListen, listen);
    }

    public void removeVMListener(EventListener listen) {
	this.vmListen = EventMulticaster.remove(this.vmListen, listen);
    }

    /**
     * Reaches only the general listener, never the typed ones.
     */
    public void broadcast(EventObject e) {
	if (listen != null) listen.processEvent(e);
    }

    //---------------------------------------------------------------
    // Run the profiler update thread
    //---------------------------------------------------------------
    public void run() {
	try {
	    // Cleared at start so a stale stop request from an earlier run cannot end this one.
	    stopNotice = false;

	    // Open connection to server
	    if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.ATTEMPTING_TO_CONNECT, profiler.getFullName()));
	    // A false result is a failure reported without an exception.
	    if (!profiler.open()) {
		// Problem opening I/O with host
		if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.CONNECT_FAILED, "problem opening I/O port"));
		return;
	    }
	}
	catch (UnknownHostException e) {
	    if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.CONNECT_FAILED, "unknown host"));
	    return;
	}
	catch (IOException e) {
	    if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.CONNECT_FAILED, "cannot connect to host"));
	    return;
	}
	// The early returns above skip the finally below, so a failed connect sends no DISCONNECT and
	// never calls close.
	if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.CONNECT_SUCCEEDED));

	// Start retrieving data
	try {
	    // Clear out old data from server
	    profiler.reset();

	    // Start retrieving data from server
	    profiler.startProfiling();

	    // Each cycle sleeps, collects, then restarts profiling, so the first data arrives one
	    // period after start and a stop request takes effect only after the current update.
	    while (true) {
		Thread.sleep(period);

		// Update data
		update();

		// Notice while sleeping to get out
		if (stopNotice == true) return;

		// Start data collection again
		profiler.startProfiling();
	    }
	}
	catch (InterruptedException e) { }
	catch (IOException e) {
	    // IO_ERROR is followed by DISCONNECT from the finally block.
	    if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.IO_ERROR));
	}
	catch (ThreadDeath td) {}
	finally {
	    // Close connection to server
	    profiler.close();

	    // Tell listeners that I am done
	    if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.DISCONNECT));

	    // Done listening
	    stopNotice = false;
	}
    }

    /**
     * Event order: GET_DATA, then GOT_DATA and BEGIN_ANALYSIS with the point count, one event per
     * point, then DONE_ANALYSIS. An empty array sends only the four.
     */
    public synchronized void update() throws IOException {
	// Find out that data collection has started
	if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.GET_DATA));

	// Get data from server
	data = profiler.getData();

	// Tell receiver that data was retrieved
	// and of what length
	if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.GOT_DATA, data.length));

	// Begin analysis on data
	if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.BEGIN_ANALYSIS, data.length));

	// Process retrieved data
	for (int i=0; i<data.length; i++) {
	    ProfilePoint pp = data[i];

	    // Tests run in order, so a point matching several kinds goes only to the first; points of
	    // no kind are dropped.
	    if (pp.isNative()) {
		// Native method (native)
		if (nativeListen != null) nativeListen.processEvent(new EventObject(pp));
	    }
	    else if (pp.isVM()) {
		// VM method and VM events
		if (vmListen != null) vmListen.processEvent(new EventObject(pp));
	    }
	    else if (pp.isJavaMethod()) {
		// Java method data
		if (javaListen != null) javaListen.processEvent(new EventObject(pp));
	    }
	}

	// Finished analysis on data
	if (listen != null) listen.processEvent(new ProfileEvent(this, ProfileEvent.DONE_ANALYSIS, data.length));
    }
}
