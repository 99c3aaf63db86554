import java.awt.Component;
import java.awt.Container;

/**
 * A Container whose children can be swapped or replaced in place, through Container's public API.
 */
public class OrderableContainer extends Container 
{

	/**
	 * Switches the component located at the first index with the
	 * component at the second index.  The index values are zero-based.
	 */
	public void swap(int a, int b)
	{
		// Holding the tree lock keeps the count and order consistent across the checks and the swap.
		// Only the child order changes; layout and painting are left to the caller.
		synchronized (getTreeLock()) {
			// Range cross-check.
			if (a < 0 || a >= getComponentCount())
				throw new ArrayIndexOutOfBoundsException("No such child: " + a);

			if (b < 0 || b >= getComponentCount())
				throw new ArrayIndexOutOfBoundsException("No such child: " + b);

			// Do the swap: each child moves to the other's index, the ones between end where they were.
			Component temp = getComponent(a);
			setComponentZOrder(getComponent(b), a);
			setComponentZOrder(temp, b);
		}
	}


	/**
	 * Replaces the component at the given index with a new component.
	 * The index value is zero-based.  If index is out of range, an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void replace(int index, Component c)
	{
		synchronized (getTreeLock()) {
			// Range cross-check.
			if (index < 0 || index >= getComponentCount())
				throw new ArrayIndexOutOfBoundsException("No such child: " + index);

			remove(index);
			add(c, index);
		}
	}
}
