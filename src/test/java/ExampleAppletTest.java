/*
 * Starts ExampleApplet in a frame and checks its PieChart: ten slices' angles follow their values
 * out of a total of 175, and the blue slice lightens on entry, darkens on exit and prints its
 * label when clicked.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ExampleAppletTest {
    @Test
    void drawsTenSlicesInProportionAndAnswersThePointer() throws Exception {
	ExampleApplet applet = new ExampleApplet();
	Frame frame = AppletHost.start(applet);
	PieChart pc = (PieChart)applet.getComponent(0);
	// Painting once before reading the slices is what the angle checks below rely on.
	pc.paint(frame.getGraphics());

	int[] values = {50, 40, 30, 20, 10, 5, 4, 3, 2, 11};
	float start = 0;
	for (int i = 0; i < values.length; i++) {
	    Slice s = pc.getSlice(i + 1);
	    // The values sum to 175, so 50 gives 360 * 50 / 175, about 102.86 degrees; each arc is
	    // expected one degree wider, while starts add up the unwidened arcs.
	    float arc = 360.0f * values[i] / 175;
	    assertEquals(start, s.startAngle, 0.01);
	    assertEquals(arc + 1, s.arcAngle, 0.01);
	    start += arc;
	}

	Slice blue = pc.getSlice("blue");
	Color color = blue.getColor();
	blue.dispatchEvent(new MouseEvent(blue, MouseEvent.MOUSE_ENTERED, 0, 0, 125, 100, 0, false));
	assertEquals(color.brighter(), blue.getColor());
	blue.dispatchEvent(new MouseEvent(blue, MouseEvent.MOUSE_EXITED, 0, 0, 125, 100, 0, false));
	// brighter followed by darker doesn't return the exact original colour, so the exit colour is
	// compared with that pair.
	assertEquals(color.brighter().darker(), blue.getColor());

	PrintStream out = System.out;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	System.setOut(new PrintStream(bytes, true));
	// System.out is captured only around the click and restored in finally even if dispatch
	// throws.
	try {
	    blue.dispatchEvent(new MouseEvent(blue, MouseEvent.MOUSE_CLICKED, 0, 0, 125, 100, 1, false));
	} finally {
	    System.setOut(out);
	}
	assertEquals("Button Pressed: blue", bytes.toString().trim());
	frame.dispose();
    }
}
