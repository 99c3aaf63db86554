// Stand-in for the native part of the profiler, which can't be had here. It listens on TCP for
// jx.profiler.RemoteProfiler and answers its byte protocol (commands 1 to 24), sampling its own
// JVM for real: every period ms the top frame of each live thread but its own sampling thread.
// A native frame is a NATIVE point, a thread of the JVM's "system" group a VM point named after
// the thread, any other a JAVA point "Class.method" with the frame's line.
//
//	java [-cp CLASSPATH] stubs/NativeProfiler.java [port [MainClass [args...]]]
//
// A main class named on the command line runs in-process, so that its work is what is profiled.

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class NativeProfiler implements Runnable
{
	// Point types, as jx.profiler.ProfilePoint reads them
	static final int JAVA = 1, VM = 2, NATIVE = 3, END_OF_DATA = 127;

	ServerSocket server;
	Thread sampler;
	ThreadGroup system;

	// Options, as the commands set them
	volatile boolean started;
	boolean ignoreNative, ignoreVM, allMethods = true;
	volatile int period = 10;
	HashSet<String> selected = new HashSet<String>();	// "Class.method"

	// Each distinct point's record, as sent, at its PC; the PC of each record
	Vector<byte[]> records = new Vector<byte[]>();
	Hashtable<String, Integer> pcs = new Hashtable<String, Integer>();
	// The PCs sampled since the last GET_DATA, and the samples of each type since the last reset
	Vector<Integer> buffer = new Vector<Integer>();
	int counts[] = new int[NATIVE + 1];

	public NativeProfiler(ServerSocket server)
	{
		this.server = server;
		system = Thread.currentThread().getThreadGroup();
		while (system.getParent() != null)
			system = system.getParent();

		sampler = new Thread("sampler") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(Math.max(period, 1));
					}
					catch (InterruptedException e) { return; }
					if (started) sample();
				}
			}
		};
		sampler.setDaemon(true);
		sampler.start();
	}

	//  Take one sample of every live thread but the sampler
	void sample()
	{
		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		for (Thread t : stacks.keySet()) {
			StackTraceElement stack[] = stacks.get(t);
			if (t == sampler)
				continue;
			StackTraceElement top = stack.length > 0 ? stack[0] : null;
			if (top != null && top.isNativeMethod())
				record(NATIVE, 0, null);
			else if (t.getThreadGroup() == system)
				record(VM, 0, t.getName());
			else if (top != null)
				record(JAVA, top.getLineNumber(), top.getClassName() + "." + top.getMethodName());
		}
	}

	//  Record a point unless its type or method is not profiled
	synchronized void record(int type, int line, String name)
	{
		if (type == NATIVE ? ignoreNative
			: type == VM ? ignoreVM : !allMethods && !selected.contains(name))
			return;

		String key = type + " " + line + " " + name;
		Integer pc = pcs.get(key);
		if (pc == null) {
			// A new point: its record as GET_DATA and DECODE_PC send it
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream rec = new DataOutputStream(bytes);
			try {
				rec.writeByte(type);
				if (type == JAVA)
					rec.writeInt(line);
				if (type != NATIVE)
					rec.writeBytes(name + "\n");
			}
			catch (IOException e) {}

			pc = Integer.valueOf(records.size());
			pcs.put(key, pc);
			records.addElement(bytes.toByteArray());
		}
		buffer.addElement(pc);
		counts[type]++;
	}

	//  Serve one client after another
	public void run()
	{
		while (true) {
			try {
				Socket s = server.accept();
				try {
					serve(new DataInputStream(new BufferedInputStream(s.getInputStream())),
						new DataOutputStream(new BufferedOutputStream(s.getOutputStream())));
				}
				finally {
					s.close();
				}
			}
			catch (IOException e) {
				if (server.isClosed()) return;
			}
			catch (RuntimeException e) {
				// A PC or index that is not there ends that connection
				System.err.println("NativeProfiler: " + e);
			}
		}
	}

	//  Answer commands until the client closes the connection
	void serve(DataInputStream in, DataOutputStream out) throws IOException
	{
		int command;
		while ((command = in.read()) >= 0) {
			synchronized (this) {
				switch (command) {
				case 1: started = true; break;		// START_PROFILING
				case 2: started = false; break;		// STOP_PROFILING
				case 3:		// GET_PC_DATA
					out.writeInt(buffer.size());
					for (int i = 0; i < buffer.size(); i++)
						out.writeInt(buffer.elementAt(i));
					break;
				case 4:		// GET_PC
					out.writeInt(buffer.elementAt(in.readInt()));
					break;
				case 5:		// GET_DATA
					for (int i = 0; i < buffer.size(); i++)
						out.write(records.elementAt(buffer.elementAt(i)));
					out.writeByte(END_OF_DATA);
					buffer.removeAllElements();
					break;
				case 6:		// DECODE_PC
					out.write(records.elementAt(in.readInt()));
					break;
				case 7: ignoreNative = true; break;		// IGNORE_NATIVE
				case 8: ignoreNative = false; break;	// PROFILE_NATIVE
				case 9: ignoreVM = true; break;			// IGNORE_VM
				case 10: ignoreVM = false; break;		// PROFILE_VM
				case 11: allMethods = true; break;		// PROFILE_ALL_METHODS
				case 12: allMethods = false; break;		// PROFILE_SELECTED_METHODS
				case 13: out.writeByte(ignoreNative ? 1 : 0); break;	// GET_IGNORE_NATIVE
				case 14: out.writeByte(ignoreVM ? 1 : 0); break;		// GET_IGNORE_VM
				case 15: out.writeByte(allMethods ? 1 : 0); break;		// GET_PROFILE_ALL_METHODS
				case 16: selected.add(readName(in)); break;		// ADD_METHOD
				case 17: selected.remove(readName(in)); break;	// REMOVE_METHOD
				case 18: out.writeInt(records.size()); break;	// SIZE
				case 19: period = in.readInt(); break;			// SET_PERIOD
				case 21:	// DISPOSE: RESET, and forget the PCs and selected methods
					records.removeAllElements();
					pcs.clear();
					selected.clear();
					// fall through
				case 20:	// RESET
					buffer.removeAllElements();
					counts = new int[NATIVE + 1];
					break;
				case 22: out.writeInt(counts[NATIVE]); break;	// GET_NATIVE
				case 23: out.writeInt(counts[VM]); break;		// GET_VM
				case 24: out.writeInt(counts[JAVA]); break;		// GET_JAVA
				}
			}
			out.flush();
		}
	}

	//  A method name as ADD_METHOD and REMOVE_METHOD send it: its length, then its bytes
	static String readName(DataInputStream in) throws IOException
	{
		byte name[] = new byte[in.readInt()];
		in.readFully(name);
		return new String(name, "ISO-8859-1");
	}

	public static void main(final String args[]) throws Exception
	{
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 6827);
		NativeProfiler profiler = new NativeProfiler(server);

		if (args.length > 1) {
			final Method main = Class.forName(args[1]).getMethod("main", String[].class);
			final String mainArgs[] = new String[args.length - 2];
			System.arraycopy(args, 2, mainArgs, 0, mainArgs.length);
			new Thread(args[1]) {
				public void run() {
					try {
						main.invoke(null, (Object)mainArgs);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		System.out.println("Profiler stand-in listening on port " + server.getLocalPort());
		profiler.run();
	}
}
