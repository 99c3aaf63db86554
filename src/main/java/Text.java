import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class Text extends Component
{
	//  Constructors
	public Text()
	{
		this("");
	}

	public Text(String s)
	{
		text = s;
	}

	public Text(String s, Color c)
	{
		text = s;
		super.setForeground(c);
	}

	public Text(String s, Font f)
	{
		text = s;
		// This calls Component.setFont directly and skips this class's override, so the
		// constructor queues no resize or repaint.
		super.setFont(f);
	}

	public Text(String s, Font f, Color c)
	{
		text = s;
		super.setFont(f);
		super.setForeground(c);
	}

	//  Return the current text
	public String get()
	{
		return text;
	}

	//  Set the text to a new string (queue a refresh)
	public void set(String s)
	{
		text = s;
		// The component is resized to fit the new string before the repaint is queued.
		setSize(getPreferredSize());
		repaint();
	}

	//  Set the font (queue a refresh)
	public void setFont(Font f)
	{
		super.setFont(f);
		setSize(getPreferredSize());
		repaint();
	}

	//  Set the color (queue a refresh)
	public void setColor(Color c)
	{
		super.setForeground(c);
		repaint();
	}

	//  Paint the string
	public void paint(Graphics g)
	{
		FontMetrics fm = getFontMetrics(getFont());
		// Drawing the baseline at the font's max ascent puts the tallest glyphs at the top edge.
		g.drawString(text, 0, fm.getMaxAscent());
		super.paint(g);
	}

	//  Report the proper size of this text
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(text), fm.getHeight());
	}

	//  And what must we least accept as our size?
	public Dimension getMinimumSize()
	{
		// Same as the preferred size, so layouts never shrink the text below its full string
		// width.
		return getPreferredSize();
	}

	//  The current contents
	String text;
}
