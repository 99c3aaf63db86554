import java.util.EventObject;
import java.util.Hashtable;

import jx.EventListener;
import jx.profiler.ProfilePoint;

public class VMUpdater implements EventListener
{
	//  Package-private constructor
	VMUpdater()
	{
	}

	//  Reset the data
	public void clearAllData()
	{
		// This only drops the name-to-slice map. Slices already added to the pie chart stay there.
		hash = new Hashtable(100);
	}

	//  Set the pie chart where I will be updating
	public void setPieChart(PieChart pc)
	{
		pieChart = pc;
	}

	//  You want the pie chart? OK, here... :)
	public PieChart getPieChart()
	{
		return pieChart;
	}

	//  EventListener interface
	public void processEvent(EventObject eo)
	{
		ProfilePoint pp = (ProfilePoint)eo.getSource();

		//  The pp is a ProfilePoint, and should be of VM type.
		//  If not, ignore it.
		if (!pp.isVM()) {
			System.err.println("VMUpdater got a non-VM profile point!");
			return;
		}

		//  Is this a slice we already have?
		Slice vm = (Slice)hash.get(pp.methodName);
		// There is one slice per VM method name; later events for that name only raise its count.
		if (vm == null) {
			//  No - create a new VM slice and add it to the list
			vm = new Slice(pp.methodName, coloriter.nextColor());
			hash.put(pp.methodName, vm);

			//  Make sure we have a PieChart object!
			if (pieChart != null)
				pieChart.addSlice(vm);
		}

		//  Increase the counter on this slice by one
		if (pieChart != null)
		{
			// Painting stays off from the increment until the reorder ends, so a half-sorted chart
			// is never drawn.
			pieChart.disablePaint();
			pieChart.incSlice(vm);
		}

		//  Make sure the slice is still in sorted order
		if (pieChart != null)
		{
			int where = vm.getIndex();
			try {
				// The slice moves toward lower indexes while its count exceeds its neighbour's. It
				// stops at index 1 or at the first equal or larger neighbour.
				while (where > 1) {
					Slice higherSlice = pieChart.getSlice(where - 1);
					if (higherSlice == null || vm.getValue() <= higherSlice.getValue())
						break;
						
					// Java evaluates the left argument first, so this swaps where with where - 1.
					// For example, at 4 it calls swap(4, 3) and where becomes 3.
					pieChart.swap(where--, where);
				} 
			}
			catch(ArrayIndexOutOfBoundsException e) {}

			// An out-of-range swap only ends the reorder early; painting is still turned back on
			// here.
			pieChart.enablePaint();
		}
		
	}

	//  Instance vars
	Hashtable hash = new Hashtable(100);
	PieChart	pieChart;
	ColorIterator coloriter	= new ColorIterator();
}
