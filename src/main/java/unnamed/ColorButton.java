package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/** A button showing a colour; clicking it lets the user choose another and tells the colour listeners. */
public class ColorButton extends JButton {
    private final List<ActionListener> colorListeners = new ArrayList<>();
    private Color color = Color.BLACK;

    public ColorButton() {
        addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, getText(), color);
            if (chosen != null) {
                setColor(chosen);
                ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand());
                colorListeners.forEach(l -> l.actionPerformed(event));
            }
        });
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        setBackground(color);
        repaint();
    }

    public void addColorListener(ActionListener listener) {
        colorListeners.add(listener);
    }
}
