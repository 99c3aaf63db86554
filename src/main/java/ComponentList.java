import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Prints a list of the components inside a given container.  
 * This class is not very efficient, as it clears the screen's
 * container each time the repaint() routine is called, instead
 * of updating only the changed values.
*/

public class ComponentList extends Component {

    // Members
    Container watch;           // Container we're watching
    private int currentLocation;
    String title;
    Color titleColor;

    /**
     * Constructor that takes which Container to watch
     */
    public ComponentList(Container c) {
	this(c, null, null);
    }

    /**
     * Constructor that takes a container to watch and 
     * List title
     */
    public ComponentList(Container c, String t, Color color) {
	watch = c;
	title = t;
	titleColor = color;
    }

    /**
    * Paints the component
    */
    public synchronized void paint(Graphics g) {
	// Copy locals
	Component[] c = watch.getComponents();	 // Components to print out
	currentLocation = 0;
	Rectangle clipRect = g.getClipBounds();
	int max = clipRect.height + clipRect.y;  // Safe bottom of screen

	// Write title, if present.  
	if (title != null) {
	    g.setColor(titleColor);
	    write(g, title, max);
	}

	// Write out all Components
	for (int i = 0; i < c.length; i++) {
	    if (write(g, c[i].getName(), max)) {
		break;
	    }
	}

	super.paint(g);
    }

    /**
     * Write a string to the current graphics context
     * @returns true if we have hit the bottom of the screen
     */
     private boolean write(Graphics g, String s, int max_y) {
	  currentLocation += g.getFontMetrics().getHeight();
	  if (s != null) {
	      g.drawString(s, 0, currentLocation);
	  }

	  return (currentLocation >= max_y);
     }
    
    /** 
     * Get my preferred size (as defined in Component)
     */
    public Dimension getPreferredSize() {
	return new Dimension(250, 250);
    }
}
