/*
 * Swing panel that stretches a held BufferedImage over its whole area on each repaint and logs a
 * fixed tag each time it paints. A static int array is shared by all instances: the static
 * initializer creates it when absent, setImage replaces it while Config3 has no instance, and
 * painting calls Config3.init when it is null.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;

	private BufferedImage image = null;
	private static int[] cache;
	private static final String tag;

	// Decodes the debug text
	static {
		if(getCache()==null) {
			setCache(new int[2]);
		}
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 63;
				break;
			case 1:
				mask = 7;
				break;
			case 2:
				mask = 94;
				break;
			case 3:
				mask = 114;
				break;
			case 4:
				mask = 22;
				break;
			case 5:
				mask = 87;
				break;
			default:
				mask = 83;
				break;
			}
			// Each character is XORed with 26 combined with a mask picked by its index modulo 7,
			// so the masks repeat every seven characters.
			chars[index] = (char) (chars[index] ^ (26 ^ mask));
			index++;
		} while (index < chars.length);
		tag = new String(chars).intern();
	}
	
	public void setImage(BufferedImage image2) {
		image = image2;
		if (Config3.getInstance() == null)
			setCache(new int[5]);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int[] cache=getCache();
		Log.logger.debug(ImagePanel2.tag);
		if (image!=null)
			g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
		if (cache==null)
			Config3.init(new Config3[4]);
	}

	public static void setCache(int[] cache) {
		ImagePanel2.cache = cache;
	}
	public static int[] getCache() {
		return cache;
	}
}
