/*
 * Drives RemoteProfiler against a NativeProfiler on a free port that samples this JVM, while a
 * daemon thread loops in spin so a Java frame is always there to see. open resets the server and
 * turns on every method and native sampling before starting; sampled drains the buffer, then
 * collects what 300 ms adds. The last test needs port 6827 free, the fixed port
 * RemoteProfiler.main uses.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import jx.profiler.ProfilePoint;
import jx.profiler.RemoteProfiler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RemoteProfilerTest {
    static ServerSocket server;
    static Thread busyThread;
    /**
     * busy is volatile so spin sees stop clear it, and sink is volatile so the loop's work is
     * kept.
     */
    static volatile boolean busy = true;
    static volatile double sink;

    static void spin() {
	while (busy)
	    sink += Math.sqrt(sink + 1);
    }

    // The stand-in on a free port, sampling this JVM, where one thread keeps spinning
    @BeforeAll
    static void start() throws IOException {
	server = new ServerSocket(0);
	Thread t = new Thread(new NativeProfiler(server));
	t.setDaemon(true);
	t.start();
	busyThread = new Thread(RemoteProfilerTest::spin);
	busyThread.setDaemon(true);
	busyThread.start();
    }

    @AfterAll
    static void stop() throws IOException {
	busy = false;
	server.close();
    }

    static RemoteProfiler open() throws IOException {
	RemoteProfiler p = new RemoteProfiler("localhost", server.getLocalPort());
	assertTrue(p.open());
	// The server's counts and buffer outlive each connection, so reset clears what earlier tests
	// left before options are set and sampling starts.
	p.reset();
	p.profileAllMethods();
	p.profileNative();
	p.startProfiling();
	return p;
    }

    // The points sampled over the next 300 ms
    static ProfilePoint[] sampled(RemoteProfiler p) throws Exception {
	// The first getData empties what was buffered earlier, so the second covers only the sleep.
	p.getData();
	Thread.sleep(300);
	return p.getData();
    }

    @Test
    void javaPointsAreRealFramesOfTheBusyThread() throws Exception {
	RemoteProfiler p = open();
	// spin's current line is read from the live stack; a slack of 1 covers the loop's two lines.
	int spinLine = 0;
	for (StackTraceElement e : busyThread.getStackTrace())
	    if (e.getMethodName().equals("spin"))
		spinLine = e.getLineNumber();
	boolean seen = false;
	for (ProfilePoint pp : sampled(p)) {
	    if (pp.isJavaMethod() && pp.methodName.equals("RemoteProfilerTest.spin")) {
		seen = true;
		assertTrue(Math.abs(pp.lineNum - spinLine) <= 1, "line " + pp.lineNum);
	    }
	    // A VM or native point carries no line of a Java point before it, a native one no name
	    if (!pp.isJavaMethod())
		assertEquals(0, pp.lineNum);
	    if (pp.isNative())
		assertNull(pp.methodName);
	}
	assertTrue(seen);
	// getData emptied the buffer, so the wait lets new samples arrive before getPC(0) reads the
	// first one, which must be a PC below size.
	Thread.sleep(100);
	int pc = p.getPC(0);
	assertTrue(pc >= 0 && pc < p.size());
	assertNotNull(p.get(0));
	p.stopProfiling();
	p.close();
    }

    @Test
    void ignoredTypesAndUnselectedMethodsAreNotRecorded() throws Exception {
	RemoteProfiler p = open();
	// With native points ignored, the sampled set must hold none.
	p.ignoreNative();
	assertTrue(p.getIgnoreNative());
	for (ProfilePoint pp : sampled(p))
	    assertFalse(pp.isNative());
	p.profileNative();
	assertFalse(p.getIgnoreNative());

	// With selected methods only, a Java point is recorded only if its name was added; after
	// removing spin none are.
	p.profileSelectedMethods();
	p.addMethod("RemoteProfilerTest.spin");
	assertFalse(p.getProfileAllMethods());
	int java = 0;
	for (ProfilePoint pp : sampled(p)) {
	    if (pp.isJavaMethod()) {
		assertEquals("RemoteProfilerTest.spin", pp.methodName);
		java++;
	    }
	}
	assertTrue(java > 0);
	p.removeMethod("RemoteProfilerTest.spin");
	for (ProfilePoint pp : sampled(p))
	    assertFalse(pp.isJavaMethod());
	p.close();
    }

    @Test
    void countsGrowUntilReset() throws Exception {
	RemoteProfiler p = open();
	sampled(p);
	int first = p.getNative() + p.getVM() + p.getJava();
	assertTrue(p.getJava() > 0 && p.getNative() > 0 && p.getVM() > 0);
	sampled(p);
	assertTrue(p.getNative() + p.getVM() + p.getJava() > first);
	// Stopping and waiting lets a sample already running finish, so reset leaves counts that stay
	// at zero.
	p.stopProfiling();
	Thread.sleep(100);
	p.reset();
	assertEquals(0, p.getNative() + p.getVM() + p.getJava());
	assertEquals(0, p.getPCData().length);
	// dispose also forgets every point record, so size, the record count, drops to 0.
	p.dispose();
	assertEquals(0, p.size());
	p.close();
    }

    @Test
    void openWhereNothingListensThrows() throws IOException {
	// Binding port 0 and closing it yields a port with nothing listening, so open throws
	// IOException.
	ServerSocket free = new ServerSocket(0);
	int port = free.getLocalPort();
	free.close();
	assertThrows(IOException.class, () -> new RemoteProfiler("localhost", port).open());
    }

    // RemoteProfiler.main talks to localhost:6827
    @Test
    void mainPrintsTenCountsOrTheConnectionError() throws Exception {
	PrintStream out = System.out, err = System.err;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	try {
	    System.setErr(new PrintStream(bytes, true));
	    RemoteProfiler.main(new String[0]);
	    assertEquals("I/O failed on the connection", bytes.toString().trim());

	    // Binding 6827 here fails the test if another process already holds that port.
	    ServerSocket s = new ServerSocket(6827);
	    Thread t = new Thread(new NativeProfiler(s));
	    t.setDaemon(true);
	    t.start();
	    bytes.reset();
	    System.setOut(new PrintStream(bytes, true));
	    RemoteProfiler.main(new String[0]);
	    s.close();
	} finally {
	    System.setOut(out);
	    System.setErr(err);
	}
	// Splitting on whitespace counts the numbers main printed, however they are spaced.
	String[] lines = bytes.toString().trim().split("\\s+");
	assertEquals(10, lines.length);
	for (String line : lines)
	    assertTrue(Integer.parseInt(line) > 0);
    }
}
