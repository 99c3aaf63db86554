/*
 * Client side of a socket protocol for a remote profiler. open connects to hostname and port and
 * wraps the socket in data streams; each command then writes a one-byte opcode, sometimes followed
 * by int or string arguments, and reads any reply from the same connection. Each command checks
 * valid first and throws IOException if open has not succeeded or close has run, so open must come
 * before any command. Methods that use the streams are synchronized on the instance, which keeps
 * each request paired with its reply when threads share one profiler.
 */
package jx.profiler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class RemoteProfiler implements Profiler
{
	// Command IDs that must match those in the  native portion of the profiler
	private static final int START_PROFILING = 1 ;
	/**
	 * Like every opcode here, this is sent with writeByte, which keeps only the low eight bits;
	 * the values 1 through 27 all fit.
	 */
	private static final int STOP_PROFILING = 2 ;
	private static final int GET_PC_DATA = 3 ;	
	private static final int GET_PC = 4 ;	
	private static final int GET_DATA = 5 ;	
	private static final int DECODE_PC = 6 ;	
	private static final int IGNORE_NATIVE = 7 ;	
	private static final int PROFILE_NATIVE = 8 ;	
	private static final int IGNORE_VM = 9 ;	
	private static final int PROFILE_VM = 10 ;	
	private static final int PROFILE_ALL_METHODS = 11 ;	
	private static final int PROFILE_SELECTED_METHODS = 12 ;

	private static final int GET_IGNORE_NATIVE = 13 ;	
	private static final int GET_IGNORE_VM = 14 ;	
	private static final int GET_PROFILE_ALL_METHODS = 15 ;	

    private static final int ADD_METHOD = 16;
    private static final int REMOVE_METHOD = 17;

    private static final int SIZE = 18;
    private static final int SET_PERIOD = 19;
    private static final int RESET = 20;

    private static final int DISPOSE = 21;

	private static final int GET_NATIVE = 22;
	private static final int GET_VM = 23;
	private static final int GET_JAVA = 24;

    private static final int IGNORE_LINE_NUM = 25;
    private static final int WATCH_LINE_NUM = 26;
	private static final int GET_IGNORE_LINE_NUM = 27;

	// Host name and port number
	String hostname ;
	/**
	 * Only open and getFullName read these, so changing them affects the next connection, not a
	 * current one.
	 */
	int port ;
	
    // Socket to the native portion of the profiler
	private Socket socket = null;
    /**
     * The output side is unbuffered, so each write reaches the socket at once and no flush is
     * needed before reading a reply; the input side is buffered.
     */
    private DataOutputStream os = null;
    private DataInputStream is = null;

    // Constructors.
    public RemoteProfiler()
    { this("", 6827); }

	/**
	 * Only stores the address; no connection is made until open.
	 */
	public RemoteProfiler(String _hostname, int _port)
	{
		hostname = _hostname ;
		port = _port ;
	}

	/**
	 * Like the other one-way commands, sends just the opcode and reads nothing back.
	 */
	public synchronized void startProfiling() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(START_PROFILING);
    }

    public synchronized void stopProfiling() throws IOException
	{
		if (!valid()) throw new IOException();
		os.writeByte(STOP_PROFILING);
    }

	/**
	 * The reply is an int count followed by that many ints; a negative count is rejected before
	 * anything is allocated.
	 */
	public synchronized int[] getPCData() throws IOException
	{
		if (!valid()) throw new IOException();
		os.writeByte(GET_PC_DATA);

		// Read the number of PC's
		int size = is.readInt() ;
		if (size < 0)
			throw new IOException("Invalid PC count: " + size);

		// Read the PC's, enlarging the array as the data arrives
		int data[] = new int[Math.min(size, 1024)] ;
		int i;
		for(i = 0; i < size; i++)
		{
			if (i == data.length)
			{
				// The long shift keeps the doubling from overflowing int before Math.min caps it
				// at size.
				int[] data2 = new int[(int)Math.min(size, (long)data.length << 1)];
				System.arraycopy(data, 0, data2, 0, i);
				data = data2;
			}
			data[i] = is.readInt();
		}

		// The length always equals the count sent, because the first allocation and each growth
		// are capped at size.
		return( data );
    }

	/**
	 * Sends an index and returns the PC the peer reports for it.
	 */
	public synchronized int	getPC(int i) throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(GET_PC); 
		os.writeInt(i);

		return is.readInt() ;
	}

	/**
	 * Reads records until an END_OF_DATA_TYPE byte: each is a type byte, then an int line number
	 * for Java records, then a newline-terminated name for Java and VM records.
	 */
	public synchronized ProfilePoint[] getData() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(GET_DATA);

		// Initial capacity only; the array doubles when full and is trimmed to the record count at
		// the end, so 301 records pass through a 600-slot array.
		int high = 300;
		ProfilePoint data[] = new ProfilePoint[high] ;
		int i = 0 ;

		while(true)
		{ 
			// Each record starts with line 0 and no name, which a native record keeps.
			int line_num = 0 ;
			String methodName = null;
			//  read the type
			int methodType = is.readByte() ;
			if(	methodType == ProfilePoint.END_OF_DATA_TYPE )
				break ;

			// Read the line number if this is a Java method
			if( methodType == ProfilePoint.JAVA_TYPE )
				line_num = is.readInt() ;

			// Method name could be there for java or vm methods
			if( methodType == ProfilePoint.JAVA_TYPE || 
				methodType == ProfilePoint.VM_TYPE )
				methodName = is.readLine() ;

			// Enlarge the array if needed
			if (i == high)
			{
				high <<= 1;
				ProfilePoint[] data2 = new ProfilePoint[high];
				System.arraycopy(data, 0, data2, 0, i);
				data = data2;
			}

			// Create the meta data
			data[i++] = 
				new ProfilePoint( (byte)methodType, line_num, methodName );
		}

		//  now we have to trim up the array
		ProfilePoint[] data2 = new ProfilePoint[i];
		System.arraycopy(data, 0, data2, 0, i);
		return data2;
	}

	/**
	 * Not synchronized itself; getPC and decodePC each take the lock, so this costs two round
	 * trips and another thread's command can run between them.
	 */
	public ProfilePoint get(int i) throws IOException
	{
		if (!valid()) throw new IOException();
		//  first get the pc at the index
		int PC = getPC(i) ;

		//  then return the meta data at that PC
		return decodePC(PC);
	}

	public synchronized ProfilePoint decodePC(int PC) throws IOException
	{
		if (!valid()) throw new IOException();
		os.writeByte(DECODE_PC);

		//  Send the PC
		os.writeInt(PC) ;

		//  read the meta data
		int line_num = 0 ;
		String methodName = null;
		
		int methodType = is.readByte();
		if( methodType == ProfilePoint.JAVA_TYPE )
			line_num = is.readInt() ;

		// Java or VM methods have a method name
		if( methodType == ProfilePoint.JAVA_TYPE || 
			methodType == ProfilePoint.VM_TYPE )
			methodName = is.readLine() ;

		return new ProfilePoint(
					(byte)methodType, line_num, methodName );
	}

	//  Set/Get options
	public synchronized void ignoreNative() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(IGNORE_NATIVE); 
	}

	public synchronized void profileNative()throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(PROFILE_NATIVE); 
	}

	public synchronized void ignoreVM() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(IGNORE_VM); 
	}

	public synchronized void profileVM() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(PROFILE_VM); 
	}

	public synchronized void profileAllMethods() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(PROFILE_ALL_METHODS); 
	}

	public synchronized void profileSelectedMethods() throws IOException
	{ 
		if (!valid()) throw new IOException();
		os.writeByte(PROFILE_SELECTED_METHODS); 
	}

	/**
	 * The reply is one byte, and any nonzero value means true; the two getters below read theirs
	 * the same way.
	 */
	public synchronized boolean	getIgnoreNative() throws IOException
	{	
		if (!valid()) throw new IOException();
		os.writeByte(GET_IGNORE_NATIVE) ;
		byte result = is.readByte() ;

		if( result != 0 )
			return true ;
		return false ;
	}	
	
	public synchronized boolean	getIgnoreVM() throws IOException
	{	
		if (!valid()) throw new IOException();
		os.writeByte(GET_IGNORE_VM) ;
		byte result = is.readByte() ;
		if( result != 0 )
			return true ;
		return false ;
	}

	public synchronized boolean	getProfileAllMethods() throws IOException
	{	
		if (!valid()) throw new IOException();
		os.writeByte(GET_PROFILE_ALL_METHODS) ;
		byte result = is.readByte() ;

		if( result != 0 )
			return true ;
		return false ;
	}

    /**
     * The string goes as an int length, then one byte per char via writeBytes, which drops each
     * char's high byte; the length is the char count and so matches the bytes sent.
     */
    public synchronized void addMethod(String fullName) throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(ADD_METHOD);
        os.writeInt(fullName.length());
        os.writeBytes(fullName);
    }

    /**
     * Same framing as addMethod, with its own opcode.
     */
    public synchronized void removeMethod(String fullName) throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(REMOVE_METHOD);
        os.writeInt(fullName.length());
        os.writeBytes(fullName);
    }

    /**
     * Returns whatever int the peer sends for this request.
     */
    public synchronized int size() throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(SIZE);
        return is.readInt();
    }


	/**
	 * The period is passed through unchecked as one int.
	 */
	public synchronized void setPeriod(int p) throws IOException
	{
		if (!valid()) throw new IOException();
		os.writeByte(SET_PERIOD);
		os.writeInt(p);
	}

    public synchronized void reset() throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(RESET);
    }

    //  Lets the remote side clean up its data
    public synchronized void dispose() throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(DISPOSE);
    }

    public synchronized int getNative() throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(GET_NATIVE);
        return is.readInt();
    }

    public synchronized int getVM() throws IOException
    {
		if (!valid()) throw new IOException();
        os.writeByte(GET_VM);
        return is.readInt();
    }

    public synchronized int getJava() throws IOException
    { 
		if (!valid()) throw new IOException();
        os.writeByte(GET_JAVA);
        return is.readInt();
    }

	//  Name and port of remote thread
	public String getFullName()
	{
		// For example, host profhost and port 6827 give profhost:6827.
		return hostname + ":" + Integer.toString(port);
	}
	
	public void setHost(String s)	{ hostname = s; }
	public void setPort(int n)		{ port = n; }
	public String getHost() 		{ return hostname; }
	public int getPort()			{ return port; }
	
	//  The biggie - make the connection to the VM
	public synchronized boolean open() throws IOException, UnknownHostException
	{
		socket = new Socket(hostname, port);
        os = new DataOutputStream(socket.getOutputStream());
        is = new DataInputStream(
			new BufferedInputStream(socket.getInputStream()));

		return valid();
 	}

	//  Close the connection
	public synchronized void close()
	{
		// The fields are cleared, so valid is false afterwards.
		if (valid()) {
			// Streams are closed before the socket; an IOException is swallowed and the fields are
			// cleared regardless.
			try {
				os.close() ;
				is.close() ;
				socket.close() ;
			}
			catch(IOException e) {}
			socket = null ; os = null ; is = null ;
		}
	}

    //  Validator
	public synchronized boolean valid()
	{
		if (socket != null && os != null && is != null)
			return true;
		else
			return false;
	}
	
	//  Cleanup
	public void finalize()
	{
		close();
	}

	/**
	 * Demo: connects with the no-argument constructor's address, starts profiling, prints size
	 * once a second for ten seconds, then stops and closes.
	 */
	public static void main(String args[])
	{
		try {
			// Create a remote profiler
			Profiler profiler = new RemoteProfiler();
			if (profiler.open()) {
				profiler.startProfiling() ;
				//  wait for profile data
				for (int i = 0; i < 10; i++) {
					try {
						Thread.sleep(1000);
					} 
					catch(InterruptedException _e) {}
					System.out.println(profiler.size());
				}
				profiler.stopProfiling() ;
			}
			// Called even when open returned false; close does nothing in that case.
			profiler.close() ;
		} 
		catch (UnknownHostException e ) {
			System.err.println("Can't find local host name");
			return;
		} 
		catch(IOException e)
		{
			System.err.println("I/O failed on the connection");
		}
		
	}
}
