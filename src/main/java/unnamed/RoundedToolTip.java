/*
 * Paints a tooltip as a filled, bordered rounded rectangle with bold white text. The constructor
 * and paintComponent both clear opacity so the area outside the rounded corners shows what lies
 * behind. getPreferredSize enlarges the default size to leave room for the 4-pixel inset and the
 * 13-pixel text offset.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class RoundedToolTip extends JToolTip {
	private static final String fontName;

	public RoundedToolTip() {
		setOpaque(false);
	}

	@Override
	public void paintComponent(Graphics g) {
		// Make parent transparent
		Container p = getParent();
		// Clearing the parent's opacity keeps its background from showing in the corners outside
		// the rounded shape; a parent that is already non-opaque is left alone.
		if (p != null) {
			if (p instanceof JComponent parent) {
				if (parent.isOpaque()) {
					parent.setOpaque(false);
				}
			}
		}

		// Create rounded rectangle
		RoundRectangle2D.Float rect = new RoundRectangle2D.Float(4.0f, 4.0f,
				getWidth() - 1 - 2 * 4, getHeight() - 1 - 2 * 4, 15, 15);
		// The shape is inset 4 pixels on each side plus 1 for the stroke, so a 100-pixel-wide
		// tooltip gets a rectangle from x=4 to x=95.
		Graphics2D g2 = (Graphics2D) g;

		// paint ToolTip background area
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(102, 162, 214));
		g2.fill(rect);

		// paint ToolTip border
		g2.setColor(new Color(0, 0, 0));
		g2.setStroke(new BasicStroke(2));
		g2.draw(rect);

		// reset antialiasing
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_DEFAULT);

		// The text comes from the component that owns the tooltip, and nothing is drawn when it is
		// null.
		String text = this.getComponent().getToolTipText();
		if (text != null) {
			// The ascent is measured before the bold 12-point font is set, and the baseline is
			// (height + ascent) / 2, so a height of 40 and an ascent of 12 give a baseline of 26.
			int textHeight = g2.getFontMetrics().getAscent();
			g2.setColor(new Color(255, 255, 255));
			g2.setFont(new Font(fontName, Font.BOLD, 12));
			g2.drawString(text, 13, (this.getHeight() + textHeight) / 2);
			// Paint the ToolTip text
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// A default of 80x20 becomes 130x40.
		return new Dimension((int) d.getWidth() + 50, (int) d.getHeight() + 20);
	}

	static {
		// Decode the font name
		char[] buf = "".toCharArray();
		for(int i = 0; i < buf.length; i++) {
			buf[i] ^= (98 ^ (i % 7 == 0 ? 67 : i % 7 == 1 ? 33 : i % 7 == 2 ? 37  : i % 7 == 3 ? 39  : i % 7==4 ? 77 : i % 7 == 5 ? 123: 49));
		}
		fontName = new String(buf).intern();
	}
}
