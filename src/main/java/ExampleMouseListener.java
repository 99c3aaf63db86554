/*
 * Highlights a slice while the pointer is over it by brightening its color on entry and darkening
 * it on exit.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExampleMouseListener extends MouseAdapter {


     public ExampleMouseListener() {};

     public void mouseEntered(MouseEvent e) {
	  Slice s = (Slice)e.getComponent();
	  s.setColor(s.getColor().brighter());
     }

     public void mouseExited(MouseEvent e) {
	  Slice s = (Slice)e.getComponent();
	  s.setColor(s.getColor().darker());
     }

}
