package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.colorchooser.ColorSelectionModel;

/** Buttons that show the colour of a colour model and let the user pick a new one. */
final class ColorButtons {

    private ColorButtons() {
    }

    /**
     * Binds the button (a new one if null) to the model: it shows the model's colour, and a click
     * opens a colour chooser over the parent with the given title and sets the chosen colour.
     */
    static JButton create(JButton button, ColorSelectionModel model, Component parent, String title) {
        JButton b = button != null ? button : new JButton();
        b.setBackground(model.getSelectedColor());
        model.addChangeListener(e -> b.setBackground(model.getSelectedColor()));
        b.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(parent, title, model.getSelectedColor());
            if (chosen != null)
                model.setSelectedColor(chosen);
        });
        return b;
    }
}
