package java.awt;

/**
 * This class is declared in java.awt so it can reach Container's package-level component array,
 * count and LOCK.
 */
public class OrderableContainer extends java.awt.Container 
{

	/**
	 * Switches the component located at the first index with the
	 * component at the second index.  The index values are zero-based.
	 */
	public void swap(int a, int b)
	{
		// Holding LOCK keeps the count and array consistent across the checks and the swap. Only
		// the child order changes; layout and painting are left to the caller.
		synchronized (LOCK) {
			// Range cross-check.
			if (a < 0 || a >= ncomponents)
				throw new ArrayIndexOutOfBoundsException("No such child: " + a);

			if (b < 0 || b >= ncomponents)
				throw new ArrayIndexOutOfBoundsException("No such child: " + b);

			// Do the swap.
			Component temp = component[a];
			component[a] = component[b];
			component[b] = temp;
		}
	}


	/**
	 * Replaces the component at the given index with a new component.
	 * The index value is zero-based.  If index is out of range, an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void replace(int index, Component c)
	{
		synchronized (LOCK) {
			// Range cross-check.
			if (index < 0 || index >= ncomponents)
				throw new ArrayIndexOutOfBoundsException("No such child: " + index);

			component[index] = c;
		}
	}
}
