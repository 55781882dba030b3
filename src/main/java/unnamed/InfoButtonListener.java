package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The InfoWindow's close button: closes the window. */
public class InfoButtonListener implements ActionListener {
    private final InfoWindow window;

    public InfoButtonListener(InfoWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.dispose();
    }
}
