import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;

class SliceStatsPanel extends Container
{
	//  Constructor
	public SliceStatsPanel()
	{
		// Two equal rows: the name line above the count line.
		setLayout(new GridLayout(2, 1));

		Container c = new Panel();
		c.setLayout(new FlowLayout(FlowLayout.LEFT));
		c.add(new Text(" Name:"));
		funcName = new Text();
		c.add(funcName);
		this.add(c);

		c = new Panel();
		c.setLayout(new FlowLayout(FlowLayout.LEFT));
		c.add(new Text(" Count:"));
		funcCount = new Text();
		c.add(funcCount);
		this.add(c);
	}

	//  Paint the border, then the contents
	public void paint(Graphics g)
	{
		Dimension size = getSize();
		// The border is drawn 1 px inside the edge, and the translate below shifts the children 6
		// px right and down so they clear it.
		g.draw3DRect(1, 1, size.width - 2, size.height - 2, true);
		g.translate(6, 6);
		super.paint(g);
	}

	//  Set this slice as the current one
	public void set(Slice s)
	{
		funcName.set(s.getLabel());
		funcCount.set(Integer.toString(s.getValue()));
	}

	//  Display nothing...
	public void clear()
	{
		funcName.set("");
		funcCount.set("");
	}

	//  Instance vars
	Text funcName, funcCount;

	//  Fixed width, height of two text lines plus margins
	public Dimension getPreferredSize()
	{
		// Height is two text lines plus 22 px of margin. A 15 px font gives 30 + 16 + 6 = 52.
		return new Dimension(250, (getFontMetrics(funcName.getFont())
			.getHeight() << 1) + 16 + 6);
	}
}
