/*
 * Runs ProfileApplet end to end against a NativeProfiler that listens on a free port and samples
 * this JVM. Each test starts a fresh applet through AppletHost and digs its OverallPieChart out of
 * two nested containers. Helpers type a host and port into the connection window, press buttons by
 * dispatching ActionEvents and wait on the status line. After each test the applet is destroyed,
 * the connect button is awaited and every Frame is disposed, so no window carries over to the next
 * test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ProfileApplet as its host starts it, with the stand-in profiler sampling this JVM
class ProfileAppletTest {
    /**
     * One server and one NativeProfiler serve the whole class, so stub.counts accumulate over all
     * tests except when a client resets them.
     */
    static ServerSocket server;
    static NativeProfiler stub;
    ProfileApplet applet;
    OverallPieChart overall;

    @BeforeAll
    static void startProfiler() throws IOException {
	// Port 0 lets the system pick a free port, which connect reads back.
	server = new ServerSocket(0);
	stub = new NativeProfiler(server);
	Thread t = new Thread(stub);
	// Daemon so the accept loop can't keep the JVM alive; closing the server ends run through its
	// closed-socket check.
	t.setDaemon(true);
	t.start();
    }

    @AfterAll
    static void stopProfiler() throws IOException {
	server.close();
    }

    @BeforeEach
    void start() throws Exception {
	applet = new ProfileApplet();
	AppletHost.start(applet);
	overall = (OverallPieChart)((java.awt.Container)((java.awt.Container)applet.getComponent(0))
		.getComponent(0)).getComponent(0);
    }

    @AfterEach
    void stop() throws Exception {
	// The next test starts only once the connect button is enabled again, the same state a fresh
	// applet shows.
	applet.destroy();
	AppletHost.waitFor(() -> applet.cFrame.connectButton.isEnabled());
	for (Frame f : Frame.getFrames())
	    f.dispose();
    }

    static void press(Component c) throws Exception {
	// Dispatching the ActionEvent straight to the component fires its listeners without a real
	// click; settle then runs whatever they posted.
	c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
	AppletHost.settle();
    }

    static void mouse(Component c, int id, int modifiers, int y) {
	// Every mouse event lands at x 5 with a click count of 1; only y varies, to pick a row of the
	// list.
	c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, 5, y, 1, false));
    }

    /**
     * Buttons are found by label, not position, because their labels change as windows are
     * toggled.
     */
    Button button(String label) {
	for (Component c : applet.buttonPanel.getComponents())
	    if (((Button)c).getLabel().equals(label))
		return (Button)c;
	throw new AssertionError("no button " + label);
    }

    String status() {
	return applet.cFrame.statusLine.getText();
    }

    /**
     * Only the end of the status line is matched, since earlier messages stay above the latest
     * one.
     */
    void connect(String host, String port, String expected) throws Exception {
	applet.cFrame.hostnameField.setText(host);
	applet.cFrame.portField.setText(port);
	press(applet.cFrame.connectButton);
	AppletHost.waitFor(() -> status().endsWith(expected));
    }

    void connect() throws Exception {
	connect("localhost", "" + server.getLocalPort(), "successful.");
    }

    void disconnect() throws Exception {
	press(applet.cFrame.disconnectButton);
	AppletHost.waitFor(() -> status().endsWith("\nDisconnected."));
    }

    // Shows the Java and VM chart windows through their buttons
    PieChartFrame[] showCharts() throws Exception {
	press(button("Show Java piechart"));
	press(button("Show VM piechart"));
	return new PieChartFrame[] {(PieChartFrame)applet.javaPieFrame, (PieChartFrame)applet.vmPieFrame};
    }

    // Fills the chart through a short connection, then freezes it
    PieChart filled(PieChartFrame pf, int slices) throws Exception {
	PieChart pc = pf.getPieChart();
	connect();
	// More than slices components means at least that many slices beside other; disconnecting
	// afterwards keeps the values still while the test reads them.
	AppletHost.waitFor(() -> pc.getComponentCount() > slices);
	disconnect();
	return pc;
    }

    @Test
    void initShowsOverallPieButtonsAndConnectionWindow() {
	// Index 0 is other, so the three named slices sit at 1 to 3.
	assertEquals("Native", overall.getSlice(1).getLabel());
	assertEquals("VM internal", overall.getSlice(2).getLabel());
	assertEquals("Java", overall.getSlice(3).getLabel());
	String[] labels = {"Hide connect window", "Clear data", "Show Java piechart",
		"Show VM piechart", "Show options window", "Stop"};
	for (int i = 0; i < labels.length; i++)
	    assertEquals(labels[i], ((Button)applet.buttonPanel.getComponent(i)).getLabel());
	assertTrue(applet.cFrame.isShowing());
	assertEquals("Remote profile connector", applet.cFrame.getTitle());
	// 6827 is the default port, the same one NativeProfiler.main and RemoteProfiler.main use.
	assertEquals("6827", applet.cFrame.portField.getText());
	assertTrue(applet.cFrame.connectButton.isEnabled());
	assertFalse(applet.cFrame.disconnectButton.isEnabled());
	assertEquals("Ready.", status());
    }

    @Test
    void connectReportsSuccessOrWhatWentWrong() throws Exception {
	// A non-numeric port, a closed free port and a host under the reserved .invalid domain each
	// give their own error message, and none disables the connect button.
	connect("localhost", "abc", "Error! Bad port number!\n");
	ServerSocket free = new ServerSocket(0);
	free.close();
	connect("localhost", "" + free.getLocalPort(), "Error! cannot connect to host");
	connect("no-such-host.invalid", "6827", "Error! unknown host");
	assertTrue(applet.cFrame.connectButton.isEnabled());

	connect();
	assertTrue(status().endsWith("Trying to connect to localhost:" + server.getLocalPort() + "...successful."));
	assertFalse(applet.cFrame.connectButton.isEnabled());
	assertTrue(applet.cFrame.disconnectButton.isEnabled());
    }

    @Test
    void disconnectSwapsTheButtonsBackAndConnectWorksAgain() throws Exception {
	connect();
	disconnect();
	assertTrue(applet.cFrame.connectButton.isEnabled());
	assertFalse(applet.cFrame.disconnectButton.isEnabled());
	connect();
	assertTrue(applet.cFrame.disconnectButton.isEnabled());
    }

    @Test
    void overallPieCarriesTheProfilersCounts() throws Exception {
	connect();
	// Waits until each of the three slices has at least one sample.
	AppletHost.waitFor(() -> overall.javaSlice.getValue() > 0 && overall.VMSlice.getValue() > 0
		&& overall.nativeSlice.getValue() > 0);
	disconnect();
	// The counts only grow after the last poll
	assertTrue(overall.nativeSlice.getValue() <= stub.counts[NativeProfiler.NATIVE]);
	assertTrue(overall.VMSlice.getValue() <= stub.counts[NativeProfiler.VM]);
	assertTrue(overall.javaSlice.getValue() <= stub.counts[NativeProfiler.JAVA]);
	// The overall total is exactly the sum of its three slices.
	assertEquals(overall.totalValue, overall.nativeSlice.getValue() + overall.VMSlice.getValue()
		+ overall.javaSlice.getValue());

	PrintStream out = System.out;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	System.setOut(new PrintStream(bytes, true));
	try {
	    // The Java slice's click prints its message; stdout is captured only around the dispatch.
	    mouse(overall.javaSlice, MouseEvent.MOUSE_CLICKED, 0, 5);
	} finally {
	    System.setOut(out);
	}
	assertEquals("Java slice clicked", bytes.toString().trim());
    }

    @Test
    void javaAndVmChartsGetOneSortedSliceEachAndShowTheOneUnderThePointer() throws Exception {
	// The same checks run on the Java window, then the VM window.
	for (PieChartFrame pf : showCharts()) {
	    PieChart pc = filled(pf, 2);
	    assertSame(pf.list, pc.getList());
	    java.util.Set<String> names = new java.util.HashSet<>();
	    // From index 1 up, labels are unique and values never increase, so each name has one slice
	    // and the largest comes first.
	    for (int i = 1; i < pc.getComponentCount(); i++) {
		assertTrue(names.add(pc.getSlice(i).getLabel()));
		if (i > 1)
		    assertTrue(pc.getSlice(i).getValue() <= pc.getSlice(i - 1).getValue());
	    }
	    Slice top = pc.getSlice(1);
	    // Entering the top slice fills the window's status panel with its label and count; leaving
	    // clears the name.
	    mouse(top, MouseEvent.MOUSE_ENTERED, 0, 5);
	    assertEquals(top.getLabel(), pf.ssPanel.funcName.get());
	    assertEquals("" + top.getValue(), pf.ssPanel.funcCount.get());
	    mouse(top, MouseEvent.MOUSE_EXITED, 0, 5);
	    assertEquals("", pf.ssPanel.funcName.get());
	}
	// Signal Dispatcher is a thread of the system group, which NativeProfiler reports as a VM
	// point named after the thread.
	assertTrue(((PieChartFrame)applet.vmPieFrame).pc.getSlice("Signal Dispatcher") != null);
    }

    @Test
    void methodLineChartOpensOnceFromSliceListOrPopup() throws Exception {
	press(button("Show Java piechart"));
	PieChartFrame pf = (PieChartFrame)applet.javaPieFrame;
	Slice s = filled(pf, 1).getSlice(1);
	// A shift-click on a Java slice opens that method's own chart window, whose first slice label
	// must parse as a whole number or parseInt fails the test.
	mouse(s, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_DOWN_MASK, 5);
	JavaMethod jm = pf.jupdater.getJavaMethodFromSlice(s);
	PieChartFrame w = (PieChartFrame)jm.getWindow();
	assertTrue(w.isShowing());
	assertSame(jm.getPieChart(), w.getPieChart());
	Integer.parseInt(w.getPieChart().getSlice(1).getLabel());

	// The same window again, from the list's row of the slice
	w.setVisible(false);
	// Half way down the second text row, taking rows as one font height tall; the test expects
	// this row to be slice s.
	int row = pf.list.getFontMetrics(pf.list.getFont()).getHeight() * 3 / 2;
	// The move comes before the click, which the test relies on to point the list at that row.
	mouse(pf.list, MouseEvent.MOUSE_MOVED, 0, row);
	mouse(pf.list, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_DOWN_MASK, row);
	assertSame(w, jm.getWindow());
	assertTrue(w.isShowing());

	// A plain click on the row pops the menu up on the slice; "Display window" shows the window
	w.setVisible(false);
	// A plain click attaches the popup menu to the slice, not to the list.
	mouse(pf.list, MouseEvent.MOUSE_CLICKED, 0, row);
	assertSame(s, pf.pp.getParent());
	// The command "w" is the popup's Display window item, which shows the same window again.
	pf.pp.dispatchEvent(new ActionEvent(pf.pp, ActionEvent.ACTION_PERFORMED, "w"));
	assertTrue(w.isShowing());
	assertSame(w, jm.getWindow());
    }

    @Test
    void chartWindowButtonsClearHideAndShow() throws Exception {
	for (PieChartFrame pf : showCharts()) {
	    PieChart pc = filled(pf, 1);
	    // Clearing leaves only other and a zero total; filling again shows data still flows
	    // afterwards.
	    press(pf.clearData);
	    assertEquals(1, pc.getComponentCount());
	    assertEquals(0, pc.totalValue);
	    filled(pf, 1);

	    // Each toggle flips the component's visibility and swaps the button's label.
	    press(pf.hidePie);
	    assertFalse(pc.isVisible());
	    assertEquals("Show piechart", pf.hidePie.getLabel());
	    press(pf.hidePie);
	    assertTrue(pc.isVisible());
	    assertEquals("Hide piechart", pf.hidePie.getLabel());
	    press(pf.hideList);
	    assertFalse(pf.list.isVisible());
	    assertEquals("Show list", pf.hideList.getLabel());
	    press(pf.hideList);
	    assertTrue(pf.list.isVisible());
	    press(pf.refresh);
	}
	// Pressing the first component of the Java window's third child is expected to hide that
	// window and restore the applet's Show Java piechart label.
	press(((java.awt.Container)applet.javaPieFrame.getComponent(2)).getComponent(0));
	assertFalse(applet.javaPieFrame.isVisible());
	assertEquals("Show Java piechart", button("Show Java piechart").getLabel());
    }

    @Test
    void appletButtonsClearTheCountsToggleWindowsAndStop() throws Exception {
	// Stop with no connection leaves the status at Ready.
	press(button("Stop"));
	assertEquals("Ready.", status());

	connect();
	// Over 1000 native samples gives Clear data a value to fall below; waitFor allows time for the
	// next poll.
	AppletHost.waitFor(() -> overall.nativeSlice.getValue() > 1000);
	int before = overall.nativeSlice.getValue();
	press(button("Clear data"));
	AppletHost.waitFor(() -> overall.nativeSlice.getValue() < before);

	press(button("Hide connect window"));
	assertFalse(applet.cFrame.isVisible());
	press(button("Show connect window"));
	assertTrue(applet.cFrame.isVisible());
	press(button("Show options window"));
	assertTrue(applet.optionsFrame.isVisible());
	// The button at index 4 is the options toggle, now relabelled.
	assertEquals("Hide options window", ((Button)applet.buttonPanel.getComponent(4)).getLabel());

	// Stop while connected ends the connection, leaving the buttons as after a disconnect.
	press(button("Stop"));
	AppletHost.waitFor(() -> status().endsWith("\nDisconnected."));
	assertTrue(applet.cFrame.connectButton.isEnabled());
	assertFalse(applet.cFrame.disconnectButton.isEnabled());
    }
}
