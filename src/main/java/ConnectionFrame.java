import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.EventObject;

import jx.EventListener;
import jx.profiler.RemoteProfiler;

/**
 * This class establishes connection with the profiler.  It is a browser
 * used for attaching and detaching from RemoteProfiler.
 */
class ConnectionFrame extends Frame implements EventListener, ActionListener {
    Panel panel;               // Panel that holds the components
    GridLayout panelLayout;    // Actual GridLayout in the panel
    TextField  hostnameField;  // Text field for the hostname
    TextField  portField;      // Text field for the port number
    Button     connectButton;  // Begins the connection attempt
    Button     disconnectButton; // Stops the profile updater
    TextArea   statusLine;     // Prints status messages from profiler
    RemoteProfiler profiler;
    ProfileUpdater profUpdater;
    Thread profUpdaterThread;

    /**
     * Process the profile events
     */
    public void processEvent(EventObject eo) {
	ProfileEvent e = (ProfileEvent)eo;
	switch (e.getType()) {
	  case ProfileEvent.ATTEMPTING_TO_CONNECT:
	    message("\nTrying to connect to " + e.getMessage() + "...");
	    break;

	  case ProfileEvent.CONNECT_FAILED:
	    message("Error! " + e.getMessage());
	    break;

	  case ProfileEvent.CONNECT_SUCCEEDED:
	    connectButton.setEnabled(false);
	    disconnectButton.setEnabled(true);
	    message("successful.");
	    break;

	  case ProfileEvent.DISCONNECT:
	    disconnectButton.setEnabled(false);
	    connectButton.setEnabled(true);
	    message("\nDisconnected.");
	    break;

	  case ProfileEvent.IO_ERROR:
	    message("\nI/O error occurred!");
	    break;

	  default:
	    break;
	}
    }

    /**
     * Print a message to the status line
     */
    void message(String s) {
	statusLine.append(s);
    }

    /**
     *  Process a button press.  The event source is the button that
     *  was pressed.
     *  @param e Event of the button press.
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == connectButton) {
	    try {
		profiler.setPort(Integer.parseInt(portField.getText()));
		profiler.setHost(hostnameField.getText());
		profUpdaterThread = new Thread(profUpdater);
		profUpdaterThread.start();
	    } catch (NumberFormatException e1) {
		message("Error! Bad port number!\n");
	    }
	} else if (e.getSource() == disconnectButton) {
	    profUpdater.stopNotice = true;
	    profUpdaterThread.interrupt();
	} else {
	    System.err.println("Error in ButtonListener! Button not recognized.");
	}
    }

    /**
     * Constructor that takes which RemoteProfiler to connect.  Constructs the
     * frame into a usable connection window.
     */
    public ConnectionFrame(RemoteProfiler profiler, ProfileUpdater profUpdater) {
	super("Remote profile connector");

	this.profiler = profiler;
	this.profUpdater = profUpdater;

	// Construct the components
	panelLayout = new GridLayout(4, 2, 8, 8);
	panel = new Panel(panelLayout);
	Text hostText = new Text(" Machine name:");
	panel.add(hostText);
	String hostname = "";
	try {
	    hostname = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    System.err.println("Can't find local host name");
	}
	hostnameField = new TextField(hostname);
	panel.add(hostnameField);
	Text portText = new Text(" Port number (TCP):");
	panel.add(portText);
	portField = new TextField("6827", 4);
	panel.add(portField);
	connectButton = new Button("Connect");
	connectButton.setEnabled(true);
	panel.add(connectButton);
	disconnectButton = new Button("Disconnect");
	disconnectButton.setEnabled(false);
	panel.add(disconnectButton);
	connectButton.addActionListener(this);
	disconnectButton.addActionListener(this);
	add("Center", panel);

	statusLine = new TextArea("Ready.", 2, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
	statusLine.setEditable(false);
	add("South", statusLine);

	// Pack the frame
	pack();
    }

    /**
     * Kill profile updater
     */
    public void destroy() {
	if ((profUpdaterThread != null) && profUpdaterThread.isAlive()) {
	    profUpdater.stopNotice = true;
	    profUpdaterThread.interrupt();
	}
    }
}
