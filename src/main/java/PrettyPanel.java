import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * A Panel that draws an image, scaled to its size, behind its children.
 */
public class PrettyPanel extends Panel
{
	Image background;

	public PrettyPanel(Image image)
	{
		background = image;
	}

	//  Redraw without clearing the background first
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		g.drawImage(background, 0, 0, getSize().width, getSize().height,
			getBackground(), this);
		super.paint(g);
	}
}
