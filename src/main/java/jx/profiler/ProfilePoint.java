/*
 * Holds one profiler sample: a type code tested against the constants below, plus a line number
 * and method name that only some record types carry.
 */
package jx.profiler;

public class ProfilePoint
{
	//  Types	
	public static final int JAVA_TYPE	= 1;
	public static final int VM_TYPE		= 2;
	public static final int NATIVE_TYPE	= 3;
	/**
	 * Ends a record stream rather than describing a sample.
	 */
	public static final int END_OF_DATA_TYPE = 127;

	public ProfilePoint(byte classType, int linenum, String methodName)
	{
		type = classType;
		lineNum = linenum;
		this.methodName = methodName;
	}

	//  type checking?
	public boolean isJavaMethod()
	{
		return type == JAVA_TYPE;
	}

	public boolean isVM()
	{
		return type == VM_TYPE;
	}

	public boolean isNative()
	{
		return type == NATIVE_TYPE;
	}

	//  Data
	public String methodName = null;
	public int lineNum = 0;
	protected byte type = 0;
}
