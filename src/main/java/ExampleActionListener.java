/*
 * Prints each received action event's command string to standard output, one line per event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExampleActionListener implements ActionListener {
     public ExampleActionListener() {};

     public void actionPerformed(ActionEvent e) {
	System.out.println("Button Pressed: " + e.getActionCommand());
     }

}
