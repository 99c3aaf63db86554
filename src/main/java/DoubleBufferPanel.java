import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * A Panel that paints itself and its children into an offscreen image first and then copies
 * it to the screen in one go, so updates don't flash.
 */
public class DoubleBufferPanel extends Panel
{
	Image offscreen;

	//  Don't clear the screen first; the whole area is copied over it
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		if (size.width <= 0 || size.height <= 0)
			return;

		// A new image whenever the size changes
		if (offscreen == null || offscreen.getWidth(null) != size.width
			|| offscreen.getHeight(null) != size.height)
			offscreen = createImage(size.width, size.height);

		Graphics og = offscreen.getGraphics();
		og.setClip(g.getClip());
		og.setColor(getBackground());
		og.fillRect(0, 0, size.width, size.height);
		super.paint(og);
		og.dispose();
		g.drawImage(offscreen, 0, 0, this);
	}
}
