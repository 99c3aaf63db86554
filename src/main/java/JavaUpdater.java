import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

import jx.EventListener;
import jx.profiler.ProfilePoint;

/**
 * Update routines for the java data.
 */


public class JavaUpdater implements EventListener {
    
    /**
     * Default constructor
     */
    JavaUpdater() {
    }

    Hashtable hash = new Hashtable(100);
    PieChart pieChart;
    ColorIterator coloriter = new ColorIterator();

    /**
     * Clear the overall slice of every stored Java method
     */
    synchronized public void clearAllData() {
	Enumeration e = hash.elements();
	while (e.hasMoreElements()) {
	    JavaMethod jm = (JavaMethod)e.nextElement();
	    jm.clearSlice();
	}
    }

    /**
     * Set the global piechart
     */
    public void setPieChart(PieChart pc) {
	this.pieChart = pc;
    }
    
    /**
     * Get the global piechart
     */
    public PieChart getPieChart() {
	return this.pieChart;
    }

    /**
     * Get the JavaMethod corresponding to a slice
     * @param s Slice we are looking for
     * @returns JavaMethod whose slice is in the regular piechart
     * @returns null if not found
     */
    public JavaMethod getJavaMethodFromSlice(Slice s) {
	Enumeration e = hash.elements();
	while(e.hasMoreElements()) {
	    JavaMethod jm = (JavaMethod)e.nextElement();
	    if (s == jm.getSlice()) {
		return jm;
	    }
	}

	return null;
    }

    /**
     * Process the events sent to the profiler.
     */
    synchronized public void processEvent(EventObject eo) {
	ProfilePoint pp = (ProfilePoint)eo.getSource();
	
	if (! pp.isJavaMethod()) {
	    System.err.println("JavaUpdater got a non-Java profile point!");
	    return;
	}

	// Get the correct JavaMethod for this event
	JavaMethod jm = (JavaMethod)hash.get(pp.methodName);
	if (jm == null) {
	    // Create new JavaMethod
	    jm = new JavaMethod(pp.methodName, coloriter.nextColor());
	    hash.put(pp.methodName, jm);
	    // Add the slice to the main piechart, if it exists
	    if (pieChart != null) {
		pieChart.addSlice(jm.getSlice());
	    }
	}

	// Add the record to the JavaMethod
	Slice s = jm.addHit(pp.lineNum);

	// Increment the main piechart, if it exists
	if (pieChart != null) {
	    pieChart.disablePaint();
	    if (s == null) {
		pieChart.totalValue++;
		pieChart.dirty = true;
	    } else {
		pieChart.addSlice(s);
	    }
	    int where = jm.getIndex();
	    try {
		while (where > 1) {
		    Slice higherSlice = pieChart.getSlice(where-1);
		    if (higherSlice == null || 
			jm.getValue() <= higherSlice.getValue()) {
			break;
		    }
		    pieChart.swap(where--, where);
		}
	    } catch (ArrayIndexOutOfBoundsException e) {
		    // Out-of-range indices while reordering are ignored
	    }
	    pieChart.enablePaint();
	}
    }
}
