import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;

import jx.profiler.RemoteProfiler;

public class ProfileApplet extends Applet {
    // the connection frame
    ConnectionFrame cFrame;

    // New frames
    Frame javaPieFrame;
    Frame vmPieFrame;

    Frame optionsFrame;

    // Holds buttons
    FunctionButtonPanel buttonPanel;

    // variables to connect and disconnect
    RemoteProfiler profiler;
    ProfileUpdater profUpdater;

    //---------------------------------------------------------------
    // LIFECYCLE METHODS
    //---------------------------------------------------------------

    // Create the user interface.
    public void init() {
	setLayout(new BorderLayout());

	// Create a double buffered frame to stop screen flashes
	DoubleBufferPanel doubleBufferPanel = new DoubleBufferPanel();
	doubleBufferPanel.setLayout(new BorderLayout());
	add("Center", doubleBufferPanel);

	// Add background image
	Image image = getImage(getCodeBase(), "images/orb.gif");
	PrettyPanel pp = new PrettyPanel(image);
	pp.setLayout(new FlowLayout());
	doubleBufferPanel.add("Center", pp);

	OverallPieChart overallPie = new OverallPieChart();
	pp.add(overallPie);

	// Create connection frame
	profiler = new RemoteProfiler();

	// One updater drives all views; the connection frame receives it and every listener below is
	// registered on it.
	profUpdater = new ProfileUpdater(profiler);

	cFrame = new ConnectionFrame(profiler, profUpdater);
	// Fixed positions right of the 250-pixel-wide applet: the Java chart at x 260 and the VM chart
	// 256 pixels further at 516.
	cFrame.setLocation(258, 0);
	// Only the connection frame is shown here; the chart frames stay hidden until shown elsewhere.
	cFrame.show();

	// Create and initialize java pie chart
	PieChart javaPieChart = new PieChart("Java Piechart", false);
	JavaUpdater javaUpdater = new JavaUpdater();
	javaUpdater.setPieChart(javaPieChart);
	javaPieFrame = new PieChartFrame(javaPieChart, javaUpdater);
	javaPieFrame.setLocation(260, 190);

	// Create and initialize vm pie chart
	PieChart vmPieChart = new PieChart("VM", false);
	VMUpdater vmUpdater = new VMUpdater();
	vmUpdater.setPieChart(vmPieChart);
	vmPieFrame = new PieChartFrame(vmPieChart, vmUpdater);
	vmPieFrame.setLocation(516, 190);

	// Create options panel
	optionsFrame = new Frame("Options");

	// Create button panel
	buttonPanel = new FunctionButtonPanel(cFrame, profiler, javaPieFrame, vmPieFrame, optionsFrame, this);
	add("South", buttonPanel);

	// Add listeners to profUpdater
	profUpdater.addListener(cFrame);
	profUpdater.addListener(overallPie);
	profUpdater.addJavaListener(javaUpdater);
	profUpdater.addVMListener(vmUpdater);

	this.setSize(250, 400);
    }

    public void destroy() {
	// Only the connection frame is torn down here.
	if (cFrame != null) cFrame.destroy();
    }
}
