/*
 * Builds a demo applet that shows a pie chart of ten colored slices over a background image
 * stretched to the applet's size. Every slice shares one action listener, which logs clicks, and
 * one mouse listener, which highlights the slice under the pointer.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;

public class ExampleApplet extends Applet {

     Image background;

     /**
      * Create a pie chart and fill it with example data.
      */

     public void init() {

	  System.out.println("setting Layout...");
	  // FlowLayout sizes the chart at its preferred 250 by 250 pixels instead of stretching it.
	  setLayout(new FlowLayout());

	  System.out.println("loading background image...");
	  loadBackgroundImage();

	  System.out.println("creating piechart...");
	  PieChart pieChart = new PieChart();
	  add(pieChart);

	  // The chart's own "other" slice sits at index 0, so blue gets index 1; the values sum to
	  // 175, giving blue 360*50/175, about 103 degrees, and white 2 about 4.1, still above the
	  // 3-degree cutoff.
	  Slice s1 = pieChart.addSlice("blue", 50, Color.blue.darker());
	  Slice s2 = pieChart.addSlice("cyan", 40, Color.cyan.darker());
	  Slice s3 = pieChart.addSlice("gray", 30, Color.lightGray.darker());
	  Slice s4 = pieChart.addSlice("green", 20, Color.green.darker());
	  Slice s5 = pieChart.addSlice("yellow", 10, Color.yellow.darker());
	  Slice s6 = pieChart.addSlice("orange", 5, Color.orange.darker());
	  Slice s7 = pieChart.addSlice("pink", 4, Color.pink.darker());
	  Slice s8 = pieChart.addSlice("magenta", 3, Color.magenta.darker());
	  Slice s9 = pieChart.addSlice("white", 2, Color.white.darker());
	  Slice s10 = pieChart.addSlice("red", 11, Color.red.darker());
	  // Painting starts disabled in PieChart, so slice angles are never computed until this call.
	  pieChart.enablePaint();

	  ExampleActionListener alistener = new ExampleActionListener();
	  s1.addActionListener(alistener);
	  s2.addActionListener(alistener);
	  s3.addActionListener(alistener);
	  s4.addActionListener(alistener);
	  s5.addActionListener(alistener);
	  s6.addActionListener(alistener);
	  s7.addActionListener(alistener);
	  s8.addActionListener(alistener);
	  s9.addActionListener(alistener);
	  s10.addActionListener(alistener);

	  ExampleMouseListener mlistener = new ExampleMouseListener();
	  s1.addMouseListener(mlistener);
	  s2.addMouseListener(mlistener);
	  s3.addMouseListener(mlistener);
	  s4.addMouseListener(mlistener);
	  s5.addMouseListener(mlistener);
	  s6.addMouseListener(mlistener);
	  s7.addMouseListener(mlistener);
	  s8.addMouseListener(mlistener);
	  s9.addMouseListener(mlistener);
	  s10.addMouseListener(mlistener);

     }


     /**
      * Load the background image for the applet.
      */
    
     public void loadBackgroundImage() {
	  background = getImage(getCodeBase(), "images/orb.gif");
     }

     /**
      * Redraw without clearing the background first
      */

     public void update(Graphics g) {
      	  // The stretched image covers the whole area, so skipping the default clear loses
      	  // nothing.
      	  paint(g);
     }

     /**
      * Print the background image.
      */

     public void paint(Graphics g) {
	  // Passing this as observer repaints as the image loads; the background color fills
	  // transparent pixels.
	  g.drawImage(background, 0, 0, getSize().width, getSize().height, 
		      getBackground(), this);
	  super.paint(g);
     }

}
