/*
 * Checks PieChart's slice bookkeeping without a window: index 0 holds the other slice and added
 * slices start at 1, swap and replace keep indices and parents straight, small values fold into
 * other, and action listeners reach every slice, including ones added after the listener.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class PieChartTest {
    @Test
    void swapMovesTwoSlicesAndReplaceTakesOne() {
	PieChart pc = new PieChart("test");
	Slice a = pc.addSlice("a", 4, Color.red);
	Slice b = pc.addSlice("b", 3, Color.blue);
	Slice c = pc.addSlice("c", 2, Color.green);
	Slice d = pc.addSlice("d", 1, Color.gray);

	// Swapping 1 and 4 of a, b, c, d gives d, b, c, a, and the moved slices' own indices follow.
	pc.swap(1, 4);
	assertSame(d, pc.getSlice(1));
	assertSame(b, pc.getSlice(2));
	assertSame(c, pc.getSlice(3));
	assertSame(a, pc.getSlice(4));
	assertEquals(1, d.getIndex());
	assertEquals(4, a.getIndex());
	assertSame(pc.other, pc.getSlice(0));

	// With other plus four slices only 0 to 4 are valid, so 5 and -1 both throw.
	assertThrows(ArrayIndexOutOfBoundsException.class, () -> pc.swap(2, 5));
	assertThrows(ArrayIndexOutOfBoundsException.class, () -> pc.swap(-1, 2));
	assertThrows(ArrayIndexOutOfBoundsException.class, () -> pc.replace(5, new Slice("x")));

	Slice x = new Slice("x");
	pc.replace(2, x);
	assertSame(x, pc.getSlice(2));
	assertNull(b.getParent());
	// Replacing keeps the count at five and detaches the old slice b.
	assertEquals(5, pc.getComponentCount());
    }

    @Test
    void smallSlicesFoldIntoOtherAndListenersReachEverySlice() {
	PieChart pc = new PieChart("test");
	Slice big = pc.addSlice("big", 300, Color.red);
	Slice tiny = pc.addSlice("tiny", 1, Color.blue);
	// big ends at 300 after changeSlice to 299 and one incSlice; with tiny at 1 the total is 301,
	// and tiny is expected hidden with its value carried by other.
	pc.changeSlice("big", 299);
	pc.incSlice(big);
	pc.updateSlices();
	assertEquals(301, pc.totalValue);
	assertTrue(big.isVisible());
	assertFalse(tiny.isVisible());
	assertEquals(1, pc.other.getValue());

	int[] clicks = new int[1];
	ActionListener l = e -> clicks[0]++;
	pc.addActionListener(l);
	Slice late = pc.addSlice("late", 5, Color.green);
	for (int i = 0; i < pc.getComponentCount(); i++)
	    click(pc.getSlice(i));
	// The four components are other, big, tiny and late; every click counts, so a listener added
	// before late still reaches it.
	assertEquals(4, clicks[0]);

	pc.removeActionListener(l);
	pc.removeSlice("tiny");
	// Removing tiny shifts late from index 3 to 2.
	assertEquals(2, late.getIndex());
	click(late);
	assertEquals(4, clicks[0]);
    }

    static void click(Slice s) {
	s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }
}
