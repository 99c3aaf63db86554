import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

//---------------------------------------------------------------
//
// Single slice of a pie.  Specify by starting angle and
// an arc angle.  all going counter-clockwise.
//	0 = 3 o'clock
//	90 = 12 o'clock
//	135 = 1.30
//---------------------------------------------------------------
class Slice extends java.awt.Component {
    ActionListener actionListener;

    int value;
    /**
     * Angles are in degrees; paint truncates them to int, e.g. 45.7 draws as 45.
     */
    float startAngle, arcAngle;
    Color color;

    // Index into slice list.
    int index;

    // Min number of degrees of slice before its label is drawn
    float minAngle = (float)15.0;

    // Allows slice to show its name at the center
    boolean drawLabel;
    Color labelColor;

    // Indicates whether the slice is drawn highlighted or not
    boolean selected;

    /**
     * Missing arguments default to an empty label, value 0 and white.
     */
    public Slice() {
	this("", 0, Color.white);
    }

    public Slice(String label) {
	this(label, 0, Color.white);
    }

    public Slice(int value) {
	this("", value, Color.white);
    }

    public Slice(Color c) {
	this("", 0, c);
    }

    public Slice(String label, Color c) {
	this(label, 0, c);
    }

    public Slice(int value, Color c) {
	this("", value, c);
    }

    public Slice(String label, int value) {
	this(label, value, Color.white);
    }

    public Slice(String label, int value, Color color) {
	setName(label);
	this.value = value;
	this.color = color;
	// Enabled so processMouseEvent sees mouse events even without a MouseListener.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public String getLabel() {
	return super.getName();
    }

    public void setLabel(String label) {
	super.setName(label);
    }

    /**
     * Appends the value, e.g. label "cpu" with value 12 gives "cpu:12"; use getLabel for the bare
     * label.
     */
    public String getName() {
	return super.getName()+":"+value;
    }

    public Color getLabelColor() {
	return labelColor;
    }

    public void setLabelColor(Color color) {
	labelColor = color;
    }

    // Access to the value of the slice
    public int getValue()   {   return value;   }
    public void setValue(int value) {       this.value = value;    }
    public void incValue()  {   value++;   }

    // Which index in slicelist am I?
    public int getIndex()   {   return index;   }
    public void setIndex(int index) {   this.index = index;   }

    // Whether we can drawLabels on the slice
    public void setDrawLabel(boolean b) {   drawLabel = b;   }

    // What the minimum number of degrees of the slice for drawing
    // the label is
    public float getMinAngle()   {   return minAngle;   }
    public void setMinAngle(float min)    {   minAngle = min;   }

    public Color getColor() {   return color;   }
    public void setColor(Color color) {
	this.color = color;
	// Repaints at once; getGraphics is null while the slice isn't displayable, and paint then
	// returns early.
	Graphics g = getGraphics();
	paint(g);
	if (g != null) g.dispose();
    }

    public boolean getSelected()    {   return selected;   }
    public void setSelected(boolean selected)    {
	this.selected = selected;
	Graphics g = getGraphics();
	paint(g);
	if (g != null) g.dispose();
    }

    // Allows us to have the slice paint itself in the correct
    // place. Thought that sometimes we would want to move
    // the slice around in the pie.
    public void setAngles(float startAngle, float arcAngle) {
	// Does not repaint; the new angles show on the next paint.
	this.startAngle = startAngle;
	this.arcAngle = arcAngle;
    }

    // paint the arc
    public void paint(Graphics g) {
	// The graphics context may be missing (e.g. when not yet shown).
	if( g==null ) {
	    System.err.println( "Bug in Java! Bad graphics context." );
	    return;
	}

	Dimension size = getSize();

	if (selected)
	    g.setColor(color.brighter());
	else
	    g.setColor(color);

	// Fill in the slice.
	g.fillArc(0, 0, size.width, size.height, (int)startAngle, (int)arcAngle);

	// Only draw labels if we must AND only if our Slice is big enough
	if (drawLabel && (arcAngle > minAngle)) {
	    // Draw the label in a darker shade of the slice color
	    g.setColor(color.darker());
	    // Only when arcAngle is strictly above minAngle, 15 degrees by default.
	    drawLabel(g);
	}

	// Paint the component on top of it (looks funny) but whatever
	super.paint(g);
    }

    public void drawLabel(Graphics g) {
	// Center of the angles
	double angle = (startAngle/180.0)*Math.PI + (arcAngle/360.0)*Math.PI;
	Dimension size = getSize();
	int cx = size.width>>1;
	int cy = size.height>>1;

	// The label sits at 60 % of the radius; y is subtracted since screen y grows downward. In a
	// 200x200 slice at 135 degrees: xpos 100-42=58, ypos 100-42=58 before centering.
	int xpos = cx + (int)(Math.cos(angle)*cx*0.6);
	int ypos = cy - (int)(Math.sin(angle)*cy*0.6);

	String label =  super.getName();
	FontMetrics fm = g.getFontMetrics();

	// Vertically center the text
	ypos += (fm.getHeight()>>1);

	// Horizontally center the text
	xpos -= (fm.stringWidth(label)>>1);

	g.drawString(label, xpos, ypos);
    }

    public boolean contains(Point p) {
	return contains(p.x, p.y);
    }

    // Cannot use the default contains method since
    // we do not take up the entire space.
    public boolean contains(int x, int y) {
	Dimension size = getSize();
	int cx = size.width>>1;
	int cy = size.height>>1;

	// Convert back to angle (origin at top left)
	float angle = (float)180.0 + (float)((180.0/Math.PI) * Math.atan2(y-cy, cx-x));

	// The angle runs counter-clockwise from 3 o'clock in (0, 360]: 12 o'clock gives 90, 9 o'clock
	// 180, and a point exactly at 3 o'clock 360. Both ends count, so a point on a shared edge is
	// in both slices; distance from the center is not checked.
	if (angle < startAngle || angle > startAngle + arcAngle)
	    return false;
	else
	    return true;
    }

    public void addActionListener(ActionListener listener) {
	actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    public void removeActionListener(ActionListener listener) {
	actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }

    // A mouse click is reported to action listeners with the slice label
    public void processMouseEvent(MouseEvent e) {
	if (e.getID() == MouseEvent.MOUSE_CLICKED &&
	    actionListener != null) {
	    // The action command is the bare label; the super call keeps normal delivery to mouse
	    // listeners.
	    actionListener.actionPerformed(new ActionEvent(this,
							   ActionEvent.ACTION_PERFORMED,
							   super.getName(), e.getModifiers()));
	}

	super.processMouseEvent(e);
    }
}
