import java.awt.Color;

/**
 * Hands out slice colours, a different one each call, starting over after the last.
 */
public class ColorIterator
{
	// Dark enough to read when SliceList writes a label in its slice's colour
	static final Color colors[] = {
		Color.blue, Color.red, Color.green.darker(), Color.magenta, Color.orange.darker(),
		Color.cyan.darker(), Color.pink.darker(), Color.gray, Color.yellow.darker(),
		new Color(128, 0, 128), new Color(128, 64, 0), new Color(0, 128, 128)
	};

	int next = 0;

	public Color nextColor()
	{
		Color c = colors[next];
		next = (next + 1) % colors.length;
		return c;
	}
}
