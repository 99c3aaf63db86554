import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.EventObject;

import jx.EventListener;

/**
 * Class to handle daemon method calls in the creation of the overall 
 * pie chart.
 */
class OverallPieChart extends PieChart implements EventListener, ActionListener {

     OverallPieChart() {
	  super("Overall");
	  minAngle = 0;
	  addActionListener(this);
     }

     Slice nativeSlice = super.addSlice("Native", 0, Color.red);
     Slice VMSlice = super.addSlice("VM internal", 0, Color.blue);
     Slice javaSlice = super.addSlice("Java", 0, Color.green);
     WindowHandler javaHandler, VMHandler;

     /**
      * Process an action - i.e. when the user clicks on a slice
      */

     public void actionPerformed(ActionEvent e) {
	  Slice s = (Slice)e.getSource();
	  if (s == javaSlice) {
	      System.out.println("Java slice clicked");
	  } else if (s == VMSlice) {
	      System.out.println("VM slice clicked");
	  } else if (s == nativeSlice) {
	      System.out.println("Native slice clicked");
	  }
     }

    /**
     * Process the events sent to the profiler.  Each event is a 
     * ProfileEvent.
     */

     public void processEvent(EventObject eo) {
	  ProfileEvent e = (ProfileEvent)eo;
	  if (e.getType() != ProfileEvent.DONE_ANALYSIS) {
	      // Only updated-data events are handled
	      return;
	  }
	  // Update overall piechart data
	  ProfileUpdater pu = (ProfileUpdater)e.getSource();
	  try {
	      super.disablePaint();
	      super.changeSlice(nativeSlice, pu.profiler.getNative());
	      super.changeSlice(VMSlice, pu.profiler.getVM());
	      super.changeSlice(javaSlice, pu.profiler.getJava());
	      super.enablePaint();
	      repaint();
	  } catch (IOException e1) {
	      // Profiler is dead
	  }
     }
}
