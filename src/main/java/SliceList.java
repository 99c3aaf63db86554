import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

// A control consisting of text for the names of pieces and the values
// they have. Sits to the right of the pie chart.
//
// All names and values are color coded to match slices
public class SliceList extends Component {
    // Reference to the PieChart I am watching
    PieChart watch;

    // Variables to help in writing and erasing
    private int currentLocation;
    private int fontHeight;
    /**
     * Names get 80 % of the width, values the rest: 250 pixels give 200 and 50.
     */
    private static final float RATIO = (float)0.8;

    // Forwards mouse events on the list to the slice under the pointer.
    static class MouseHelper extends MouseAdapter implements MouseMotionListener {
    	private SliceList list;  	// enclosing instance

    	Slice showing;	//  who moused over

    	public void mouseExited(MouseEvent e) {
    	   if (showing != null) {
        	// Forwarded so the last hovered slice unselects when the pointer leaves the list.
        	showing.dispatchEvent(new MouseEvent(showing, MouseEvent.MOUSE_EXITED,
    						e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
    						 e.getClickCount(), e.isPopupTrigger()));
        	showing = null;
    	   }
    	}

    	public void mouseClicked(MouseEvent e) {
    	   if (showing != null) {
        	// Forwarded from the slice, as enter and exit are; the coordinates are list coordinates.
        	showing.dispatchEvent(new MouseEvent(showing, MouseEvent.MOUSE_CLICKED,
    						e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
    						 e.getClickCount(), e.isPopupTrigger()));
    	  }
    	}

    	public void mouseDragged(MouseEvent e) 	{    mouseMoved(e);    }

    	public void mouseMoved(MouseEvent e) {
    	    // Row 0 is the header and row k shows slice index k; e.g. fontHeight 15 and y 37 give
    	    // row 2. fontHeight is the value last set by paint or a size query.
    	    int element_num = e.getY()/list.fontHeight;
    	    if (element_num < 1)
		return;

    	    Slice now_showing = list.watch.getSlice(element_num);
    	    // Same row: no events, so moving within a row does not re-fire enter.
    	    if (now_showing == showing) return;

    	    // The old slice exits before the new one enters, so at most one is selected from here;
    	    // a null result just clears the hover.
    	    if (showing != null)  showing.dispatchEvent(new MouseEvent(showing, MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
	    showing = now_showing;

	    if (showing != null)  showing.dispatchEvent(new MouseEvent(showing, MouseEvent.MOUSE_ENTERED, e.getWhen(),  e.getModifiers(), e.getX(),  e.getY(),e.getClickCount(), e.isPopupTrigger()));
    	}

    	MouseHelper(SliceList list) {
    	    this.list = list;
    	   }
    	}

    private static final Color TITLE_COLOR = Color.black;
    private static final Color SEL_BACK_COLOR = Color.black;
    private static final Color SEL_FORE_COLOR = Color.white;

    public SliceList(PieChart c) {
        watch = c;
        // Used until a paint or size query reads real font metrics.
        fontHeight = 15; // the default size
        MouseHelper mh = new MouseHelper(this);
        addMouseListener(mh);
        addMouseMotionListener(mh);
    }

    // Paint the names and values of the pie chart
    // NB: assume the pie chart has had its size set
    public synchronized void paint(Graphics g0) {
        // Scale properly
        Dimension size = getSize();
        int nwidth = (int)(size.width * RATIO);
        // g1 covers the name column and g2 the value column; both draw at x 0 in their own space.
        Graphics g1 = g0.create(0,0,nwidth,size.height);
        Graphics g2 = g0.create(nwidth,0,size.width-nwidth,size.height);

        // Sets up fontheight
        fontHeight = g0.getFontMetrics().getHeight();

        Component[] c = watch.getComponents();
        currentLocation = 0;
        Rectangle clipRect = g0.getClipBounds();
	// Bottom of the clip; rows stop once a baseline reaches it.
	int max = clipRect.height+clipRect.y;

        g1.setColor(TITLE_COLOR);
        g2.setColor(TITLE_COLOR);

        // display "NAME" and "VALUE" at the top
        // Have NAME start above the first Slice
        currentLocation += g0.getFontMetrics().getHeight();
        g1.drawString("Name",0,currentLocation);
        g2.drawString("Value",0,currentLocation);

        // Go through and draw the small chart item list
        for (int i=1; i<c.length; i++) {
    	    // Component 0 is skipped to match the header row; every later child must be a Slice.
    	    Slice s = (Slice)c[i]; // every item should have a name & value
    	    if (write(g1,g2,s,max,false)) break;
        }
        g1.dispose();
        g2.dispose();

        super.paint(g0);
    }

    // Method that allows Slices (from the MouseMotionListener) to
    // instruct the Select Box to draw particular slices based on
    // whether the Slices are selected or not.
    //
    // NB: should optimize for font height when the size of the
    // piechart changes or at least update fontheight by some manual call
    public synchronized void drawSlice(Slice s) {
	// Is this a visible slice?
	if (s.getIndex() == 0) return;

        // Get scaled integer
        Dimension size = getSize();
        int nwidth = (int)(size.width * RATIO);
        Graphics g0 = getGraphics();
        Graphics g1 = g0.create(0,0,nwidth,size.height);
        Graphics g2 = g0.create(nwidth,0,size.width-nwidth,size.height);

        // Erase and redraw the row of this slice
        currentLocation = s.getIndex()*fontHeight;
        write(g1,g2,s,0,true);
        g1.dispose();
        g2.dispose();
        g0.dispose();
    }

    // helper to draw the actual designated slice
    private boolean write(Graphics g1, Graphics g2, Slice s,
		int max_y, boolean clear)
    {
	if (s.getSelected()) {
	    // draw highlighted text
            int descent = g1.getFontMetrics().getDescent();
            g1.setColor(SEL_BACK_COLOR);
            g2.setColor(SEL_BACK_COLOR);
            // The band runs from the previous baseline's descent down one fontHeight, covering
            // this row's text.
            g1.fillRect(0,currentLocation+descent,
        			g1.getClipBounds().width, fontHeight);
            g2.fillRect(0,currentLocation+descent,
        			g2.getClipBounds().width,fontHeight);
            g1.setColor(SEL_FORE_COLOR);
            g2.setColor(SEL_FORE_COLOR);
        }
	else {
            // clear out the canvas and reset colors
            if (clear) {
                int descent = g1.getFontMetrics().getDescent();
                g1.clearRect(0,currentLocation+descent,
        			g1.getClipBounds().width, fontHeight);
                g2.clearRect(0,currentLocation+descent,
        			g2.getClipBounds().width,fontHeight);
            }
            g1.setColor(s.getColor());
            g2.setColor(s.getColor());
        }

        // the actual text
        currentLocation += fontHeight;
        g1.drawString(s.getLabel(),0,currentLocation);
        g2.drawString(Integer.toString(s.getValue()),0,currentLocation);
	return currentLocation >= max_y;
    }

    public Dimension getPreferredSize() {
	Graphics g = getGraphics();
	if (g != null) {
	    fontHeight = g.getFontMetrics().getHeight();
	    g.dispose();
	}
	// Room for the header and five rows.
	return new Dimension(250,6*fontHeight);
    }

    public Dimension getMaximumSize() {
	Graphics g = getGraphics();
	if (g != null) {
	    fontHeight = g.getFontMetrics().getHeight();
	    g.dispose();
	}
        // Tall enough for one row per child, the header taking slot 0.
        return new Dimension(Integer.MAX_VALUE,watch.getComponentCount()*fontHeight);
    }

}
