import java.awt.Button;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter 
	implements ActionListener, ComponentListener
{
	//  Constructor binds the window and button together
	public WindowHandler(Window w, Button b)
	{
		window = w;
		button = b;
		// Component events drive the label, so it also follows visibility changes not made through
		// this button.
		w.addWindowListener(this);
		w.addComponentListener(this);
		b.addActionListener(this);
	}
	
	//  Get...
	public Window getWindow() { return window; }
	public Button getButton() { return button; }

	//  ActionListener handler for eponymous button
	public void actionPerformed(ActionEvent e)
	{
		//  Toggle visibility if button pressed
		if (window.isVisible())
			window.setVisible(false);
		else
			window.show();
	}

	//  User wants to close window - hide it
	public void windowClosing(WindowEvent e)
	{
		// Hiding rather than disposing lets the button show the same window again.
		window.setVisible(false);
	}

	//  Component hidden - change button label accordingly
	public void componentHidden(ComponentEvent e)
	{
		// Everything after the first four characters is kept, so the label must start with a
		// four-letter word such as "Show" or "Hide". A shorter label throws
		// StringIndexOutOfBoundsException.
		button.setLabel("Show" + button.getLabel().substring(4));
	}

	//  Component shown - change button label accordingly
	public void componentShown(ComponentEvent e)
	{
		button.setLabel("Hide" + button.getLabel().substring(4));
	}

	//  We don't need these (ComponentListener)
	public void componentResized(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}

	//  Instance variables
	Window window;
	Button button;
}
