package jx.profiler;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Each call that declares IOException talks to the profiled VM, so open must succeed before any of
 * them.
 */
public interface Profiler 
{
	//  start/stop
	void startProfiling() throws IOException;
	void stopProfiling() throws IOException;

	//  Get PC's
	int[] getPCData() throws IOException;
	int getPC(int pc) throws IOException;

	//  Get Data
	ProfilePoint[] getData() throws IOException;
	/**
	 * In RemoteProfiler, the argument is an index: the PC at that index is fetched, then decoded.
	 */
	ProfilePoint get(int pc) throws IOException;

	//  Query PP
	ProfilePoint decodePC(int pc) throws IOException;

	//  Set/Get options
	void ignoreNative() throws IOException;
	void profileNative()throws IOException;
	void ignoreVM() throws IOException;
	void profileVM() throws IOException;
	void profileAllMethods() throws IOException;
	void profileSelectedMethods() throws IOException;
	boolean	getIgnoreNative() throws IOException;	
	boolean	getIgnoreVM() throws IOException;
	boolean	getProfileAllMethods() throws IOException;

	//  which methods?
	void addMethod(String fullName) throws IOException;
	void removeMethod(String fullName) throws IOException;

	//  PC's Used (Hash table size)
	int size() throws IOException;

	//  way of setting the rate of profiling.
	void setPeriod(int p) throws IOException;

	//  way of resetting the profiler data
	void reset() throws IOException;

	//  a way of disposing data
	void dispose() throws IOException;

	//  data
	int getNative() throws IOException;
	int getVM() throws IOException;
	int getJava() throws IOException;
	
	//  open/close
	boolean open() throws IOException, UnknownHostException;
	/**
	 * After open succeeds, valid reports the same state.
	 */
	void close();
	
	//  Name and port of remote profiler
	String getFullName();

	//  validity
	boolean valid();
}
