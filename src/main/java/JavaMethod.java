import java.awt.Color;
import java.awt.Window;

/**
 * Data structure containing data for a Java internal method.  Contains 
 * PieChart to hold all of the data for that particular method, and a Slice
 * for the overall piechart.  A window may be stored with each JavaMethod.
 */

public class JavaMethod {
    Slice slice;
    PieChart pc;
    Window w;
    ColorIterator coloriter;

    /**
     * Create using default name for the piechart.
     */
    public JavaMethod(String methodName, Color color) {
	this(methodName, color, new PieChart(methodName, true));
    }

    /**
     * Create given the name and color of the slice for the piechart
     */
    public JavaMethod(String methodName, Color color, PieChart pie) {
	slice = new Slice(methodName, color);
	coloriter = new ColorIterator();
	pc = pie;
    }

    /**
     * Get the index of the slice for this java method
     * @returns index of the slice
     */
    public int getIndex() {
	return slice.getIndex();
    }

    /**
     * Add a hit to the PieChart.
     * @param lineNum line number to add a hit to.
     * @returns null if slice exists, else new slice if just created.
     * @note painting of the PieChart is disabled while it is being
     * changed here.
     */
    public synchronized Slice addHit(int lineNum) {
	pc.disablePaint();
	Slice mySlice = pc.getSlice(Integer.toString(lineNum));
	if (mySlice != null) {
	    pc.incSlice(mySlice);
            // Fix any unsorted data
            int where = mySlice.getIndex();
            while (where > 1) {
		Slice higherSlice = pc.getSlice(where-1);
		if (higherSlice == null || 
		    mySlice.getValue() <= higherSlice.getValue()) {
		    break;
		}
		pc.swap(where--, where);
            }
	} else {
	    Slice s = new Slice(Integer.toString(lineNum), 1, 
				coloriter.nextColor());
	    pc.addSlice(s);
	}
	pc.enablePaint();
	if (this.slice == null) {
  	    this.slice = new Slice(pc.getName(), 1, coloriter.nextColor());
	    return this.slice;
	}
	this.slice.incValue();
	return null;
    }

    /**
     * Get my slice
     * @returns this slice of my pie.
     */
    public Slice getSlice() {
	return slice;
    }

    /**
     * Get my pie chart
     * @returns this JavaMethod's pie chart.
     */
    public PieChart getPieChart() {
	return pc;
    }

    /**
     * Set JavaMethod's slice to null (meaning it is not on the
     * global piechart).
     * Note:  Does NOT clear the PieChart itself.
     */
    public void clearSlice() {
	this.slice = null;
    }

    /**
     * Return the window stored with this data structure.
     * @return the java method's window
     */
    public Window getWindow() {
	return w;
    }

    /**
     * Set the window for this java method
     */
    public void setWindow(Window win) {
	w = win;
    }

    /**
     * Return this java method's name as a slice
     */
    public String getName() {
	return slice.getLabel();
    }

    /**
     * Return this java method's overall value
     */
    public int getValue() {
	return slice.getValue();
    }

    /**
     * return the slice's name
     */
    public String toString() {
	return getName();
    }

}
