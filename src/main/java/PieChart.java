import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;

/**
 * I am a pie chart. I am a container that contains a bunch of slices,
 * which have values. The Pie Chart will display the slices in proportion
 * to their values.
 */
public class PieChart extends OrderableContainer implements ComponentListener {

     // Members

     int totalValue;                  // Total value of all slices
     boolean paintFlag = false;       // Should we update slice angles?
     boolean dirty = false;           // Should we repaint our slices?
     int minAngle = 3;                // < 3 degree slices become "Other"
     float startingAngle;             // Starting angle of slices
     Slice other;                     // Microscopic slices
     MouseListener mlistener;         // Standard mouse event watcher
     ActionListener alistener;        // Standard action (select) events
     Component list;                  // Optional logical list of components
     boolean writeLabels;             // Should the labels be written to screen?


    /**
     * Get a Plain pie chart with no data in it.
     */
    public PieChart() {
       this("", null, null, true);
    }

    /**
     * Get a piechart with the given name
     */
    public PieChart(String label) {
       this(label, null, null, true);
    }

    /**
     * Get a named piechart, choosing whether slice labels are written
     */
    public PieChart(String label, boolean writeLabels) {
	this(label, null, null, writeLabels);
    }

    /**
     * Get a piechart that has an action or mouse listener for each slice
     */
     public PieChart(ActionListener alistener, MouseListener mlistener) {
	  this("", alistener, mlistener, true);
     }

    /**
     * Get a named piechart with listeners for each slice in it.
     */
     public PieChart(String label, ActionListener alistener, 
		     MouseListener mlistener) {
       this(label, alistener, mlistener, true);
     }

    /**
     * Get the most general form possible, with first some label, then
     * the action and mouse listeners for each slice, then a flag that
     * indicates whether the labels should be written.
     */
     public PieChart(String label, ActionListener alistener, 
		     MouseListener mlistener, boolean writeLabels) {
	  setName(label);
	  this.alistener = alistener;
	  this.mlistener = mlistener;
	  this.writeLabels = writeLabels;

	  // Create the "other" slice. The others are microscopic
	  // in quality, so they all go in this one slice.
	  other = addSlice("other", 0, Color.black);

	  addComponentListener(this);
     }

     /**
      * Add a slice to the pie chart.
      */
    public synchronized Slice addSlice(String name, int value, Color color) {
	return addSlice(new Slice(name, value, color));
    }

    /**
     * Add a slice to the pie chart.  Useful if you have an existing slice.
     */
    public synchronized Slice addSlice(Slice s) {
	totalValue += s.getValue();
	
	// Set its correct order value
	s.setIndex(getComponentCount());

	// add Slice to my panel
	add(s);
	
	// time to redraw slices
	dirty = dirty || (s.getValue() != 0);

	// Set correct size
	Dimension size = getSize();
	s.setSize(size.width, size.height);

	// Add listener events
	s.addMouseListener(mlistener);
	s.addActionListener(alistener);
	s.setDrawLabel(writeLabels);

	return s;
    }

     /**
      * Get a slice by label
      */

    public synchronized Slice getSlice(String name) {
      for (int i = 0; i < getComponentCount(); i++) {
	Slice s = (Slice)getComponent(i);
	if (name.equals(s.getLabel())) {
	  return s;
	}
      }
      return null;
    }

    /**
     * Get a slice by index.
     */
    public synchronized Slice getSlice(int i) {
	if ((i < getComponentCount()) && (i >= 0)) {
	    return (Slice)getComponent(i);
	}
	return null;
    }

    /**
     * Get the slice given a slice
     * @returns null if not found, else the same slice
     */
    public synchronized Slice getSlice(Slice s) {
	for (int i = 0; i < getComponentCount(); i++) {
	    if (s == getComponent(i)) {
		return s;
	    }
	}
	return null;
    }
  
    /**
    * Remove a slice from the pie chart.
    */
    public void removeSlice(String name) {
	removeSlice(getSlice(name));
    }

    /**
     * Remove a slice from the piechart
     */
    public synchronized void removeSlice(Slice s) {
	if (s != null) {
	    totalValue -= s.getValue();
	    remove(s);
	    dirty = dirty || (s.getValue() != 0);

	    // Set order value for all slices after removed
	    for (int i = s.getIndex(); i < getComponentCount(); i++) {
		Slice sl = (Slice)getComponent(i);
		sl.setIndex(i);  // Set correct ordering in component hierarchy
	    }
	}
    }
    
    /** 
      * Remove all slices from the piechart.
      */ 
    public synchronized void removeAllSlices() {
	totalValue = 0;
	super.removeAll();
	
	// Recreate the "other" slice removed above
	other = addSlice("other", 0, Color.black);
	dirty = true;
    }

    /**
      * Change the value of a slice by its label
      *@param name the label of the slice to change
      *@param value the new value of the slice
      */
    public void changeSlice(String name, int value) {
	changeSlice(getSlice(name), value);
    }

    /**
     * Change a slice's value by a reference
     */
    public synchronized void changeSlice(Slice s, int value) {
	if (s != null) {
	    totalValue += (value - s.getValue());
	    s.setValue(value);
	    dirty = true;
	}
    }


    /**
     * Increment a slice's value by a string
     */
    public void incSlice(String name) {
	incSlice(getSlice(name));
    }

    /**
     * Increment a slice's value by a reference
     */
    public void incSlice(Slice s) {
	if (s != null) {
	    s.incValue();
	    totalValue++;
	    dirty = true;
	}
    }

    /**
      * Add an action listener to all of the slices in the pie chart.
      */

     public synchronized void addActionListener(ActionListener listener) {
         alistener = AWTEventMulticaster.add(alistener, listener);
	 for (int i = 0; i < getComponentCount(); i++) {
	     Slice s = (Slice)getComponent(i);
	     s.addActionListener(listener);
	 }
     }
  
    /**
      * Remove an ActionListener from the pie chart.
      */
     public synchronized void removeActionListener(ActionListener listener) {
         alistener = AWTEventMulticaster.remove(alistener, listener);
	 for (int i = 0; i < getComponentCount(); i++) {
	     Slice s = (Slice)getComponent(i);
	     s.removeActionListener(listener);
	 }
     }
  
     /**
      * Add a MouseListener to the pie chart.
      */
     public synchronized void addMouseListener(MouseListener listener) {
         mlistener = AWTEventMulticaster.add(mlistener, listener);
	 for (int i = 0; i < getComponentCount(); i++) {
	     getComponent(i).addMouseListener(listener);
	 }
     }
  
     /**
      * Remove a MouseListener from the pie chart.
      */
     public synchronized void removeMouseListener(MouseListener listener) {
         mlistener = AWTEventMulticaster.remove(mlistener, listener);
	 for (int i = 0; i < getComponentCount(); i++) {
	     getComponent(i).removeMouseListener(listener);
	 }
     }


    /** 
     * Get my preferred size (as defined in Component)
     */
    public Dimension getPreferredSize() {
	return new Dimension(250, 250);
    }

    /**
     * Get my minimum size possible
     */
    public Dimension getMinimumSize() {
	return new Dimension(25, 25);
    }

    /**
     * Get minimum number of degrees allowed in my logical slices.
     *@returns the minAngle member
     */
    public int getMinAngle() {
	return minAngle;
    }

    /**
     * Set minimum number of degrees allowed in my logical slices.
     *@param minAngle the new minimum angle
     */
    public void setMinAngle(int minAngle) {
	this.minAngle = minAngle;
	dirty = true;
    }

    /**
     * Get the corresponding list (for picking slices)
     */
    public Component getList() {
	return list;
    }

    /**
     * Set the corresponding list (for picking slices)
     */

    public void setList(Component list) {
	this.list = list;
    }

    /**
     * Update all slices with given the latest information about total slice
     * value and number of slices.
     */
    public synchronized void updateSlices() {
	float startAngle = startingAngle;   // the angle at which arcs start
	dirty = false;

	other.value = 0;
	// Change all arcangles, ignoring the Other slice. Put it at the bottom
	for (int i = 1; i < getComponentCount(); i++) {
	    Slice s = (Slice)getComponent(i);
	    float arcAngle = 360.0f * s.getValue() / totalValue;
	    if (arcAngle >= minAngle) { 
		// Draw in proportion to value
		s.setAngles(startAngle, arcAngle+1);
		startAngle += arcAngle;
		s.setVisible(true);
	    } else {
		other.value += s.getValue();
		s.setVisible(false);
	    }
	}
	// Adjust "other" slice values
	int where = (int)startAngle;
	other.setAngles(where, 360+startingAngle-where);
    }


    /**
     * Tell if a point is in the graphics area
     * @param p Point we are asking about
     * @returns true if contained
     */

    public boolean contains(Point p) {
	return contains(p.x, p.y);
    }

    /**
     * Tell if a point is in the graphics area
     * @param x x-coord of point
     * @param y y-coord of point
     * @returns true if contained
     */
    public boolean contains(int x, int y) {
	Dimension size = getSize();
	int cx = size.width / 2;
	int cy = size.height/ 2;
	return (((x-cx)*(x-cx) + (y-cy)*(y-cy)) <= (cx*cx));
    }

    /**
     * When my area is resized, resize pie chart size appropriately.
     */
    synchronized public void componentResized(ComponentEvent e) {
	Dimension size = getSize();
	int newsize = Math.min(size.width, size.height);
	for (int i = 0; i < getComponentCount(); i++) {
	    Component s = getComponent(i);
	    s.setSize(newsize, newsize);
	}
    }
    
    /**
     * Component hidden
     */
    public void componentHidden(ComponentEvent e) {
	;
    }

    /**
     * Component moved
     */
    public void componentMoved(ComponentEvent e) {
	;
    }

    /**
     * Component shown
     */
    public void componentShown(ComponentEvent e) {
	;
    }
	
    /**
     * Swap two slices, exchanging their indices and deselecting
     * them.
     */
    public synchronized void swap(int a, int b) {
	super.swap(a,b);
	Slice slicea = (Slice)getComponent(b);
	Slice sliceb = (Slice)getComponent(a);
	int t = slicea.getIndex();
	slicea.setIndex(sliceb.getIndex());
	sliceb.setIndex(t);
	if (slicea.getSelected()) {
	    slicea.setSelected(false);
	}
	if (sliceb.getSelected()) {
	    sliceb.setSelected(false);
	}
    }

    /*
     * Ignore requests to paint while re-ordering values.
     * This needs to be done before perturbations in slice order.
     */
    public void disablePaint() {
	paintFlag = false;
    }

    /** 
     * Allow paints only after finishing the perturbations
     * in slice values.
     */
    public void enablePaint() {
	paintFlag = true;
    }

     /**
      * Draw the pie chart, recomputing slice angles first when
      * painting is enabled and values have changed.
      */
    public void paint(Graphics g) {
	if (paintFlag && dirty) {
	    updateSlices();
	    if (list != null) {
		list.repaint();
	    }
	}
	super.paint(g);
    }

     /**
      * Send update calls straight to paint without clearing first.
      */

     public void update(Graphics g) {
          paint(g);
     }

}
