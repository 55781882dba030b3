package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/** A form row's label whose font is set by the form. */
public class StyledLabel extends JLabel {

    public StyledLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public void applyFont(Font font) {
        setFont(font);
    }
}
