package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/** How a tree cell renderer shows a node's label: text, font, colour, and an optional progress bar. */
public class LabelStyle {

    public String text = "";
    public Font font = new JLabel().getFont();
    public Color foreground = new JLabel().getForeground();
    public boolean showProgress;
    public int progressValue;
}
