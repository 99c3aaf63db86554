/*
 * Lays out six control buttons in a three-by-two grid. Four are paired with their windows in
 * WindowHandler objects, while this panel listens only to the clear and stop buttons, resetting
 * profiler data or destroying the applet.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import jx.profiler.Profiler;

/**
 *  Class to hold the function buttons
 *  for controlling the display screen
 */

class FunctionButtonPanel extends Container implements ActionListener {
     WindowHandler connect, javaPie, vmPie, options;
     Button clear_b;
     Button quit_b;
     Profiler prof;
     Applet applet;


     FunctionButtonPanel(Window cf, Profiler p, Window jp, Window vp, 
			 Window o, Applet a) {
	  prof = p;
	  applet = a;
	  // Buttons fill the grid row by row in the order they are added below.
	  setLayout(new GridLayout(3,2,5,5));

	  Button connect_b = new Button("Hide connect window");
	  clear_b = new Button("Clear data");
	  Button javaPie_b = new Button("Show Java piechart");
	  Button vmPie_b = new Button("Show VM piechart");
	  Button options_b = new Button("Show options window");
	  quit_b = new Button("Stop");

	  add(connect_b);
	  add(clear_b);
	  add(javaPie_b);
	  add(vmPie_b);
	  add(options_b);
	  add(quit_b);

	  // Each window is handed over together with its button, so the button's label and its window
	  // stay linked.
	  connect = new WindowHandler(cf, connect_b);
	  javaPie = new WindowHandler(jp, javaPie_b);
	  vmPie = new WindowHandler(vp, vmPie_b);
	  options = new WindowHandler(o, options_b);

	  // Only these two buttons report here, so actionPerformed sees no other source.
	  clear_b.addActionListener(this);
	  quit_b.addActionListener(this);
     }

     public void actionPerformed(ActionEvent e) {
	  // The cast holds because this listener is registered only on buttons.
	  Button b = (Button) e.getSource();
	  if (b == clear_b) {
	      try {
		  // An IOException from the reset is dropped, leaving the panel usable.
		  prof.reset();
	      } catch (IOException e1) {
                  // Reset failures are ignored
	      }
	      return;
	  }
	  
	  if (b == quit_b) {
	      // The applet tears the profiling session down
	      applet.destroy();
	      return;
          }
     }
}
