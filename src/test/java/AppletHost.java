/*
 * Gives an applet what a browser would before it first paints: one dynamic proxy acting as both
 * its AppletStub and AppletContext, then init, a packed and shown Frame, and a pass of the AWT
 * event queue. waitFor serves tests whose results arrive from background threads.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;

// Does the applet host's part for tests: code base, images, a window, and starts the applet.
class AppletHost {
    static Frame start(Applet applet) throws Exception {
	URL codeBase = new File("src/main/applet/").toURI().toURL();
	// One proxy answers both interfaces: getCodeBase and getDocumentBase both return
	// src/main/applet/, getAppletContext returns the proxy itself, getImage loads through the
	// default Toolkit, and every other method gets null.
	Object host = Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
		new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, m, args) -> {
		    switch (m.getName()) {
		    case "getCodeBase": case "getDocumentBase": return codeBase;
		    case "getAppletContext": return proxy;
		    case "getImage": return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
		    case "isActive": return true;
		    default: return null;
		    }
		});
	applet.setStub((AppletStub)host);
	// init runs before the applet is added to the Frame, so pack lays out whatever init built.
	applet.init();
	Frame frame = new Frame(applet.getClass().getName());
	frame.add(applet);
	frame.pack();
	frame.show();
	settle();
	return frame;
    }

    // Lets the event queue handle what is posted so far
    static void settle() throws Exception {
	EventQueue.invokeAndWait(() -> {});
    }

    /**
     * Polls every 50 ms up to 200 times, about 10 seconds, then runs the queue once more and
     * checks again, so a condition met by an event posted late still counts.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
	for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
	    Thread.sleep(50);
	settle();
	if (!condition.getAsBoolean())
	    throw new AssertionError("timed out");
    }
}
