package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in a PathField's text field re-checks the path (validity icon, path listeners). */
public class PathKeyAdapter extends KeyAdapter {
    private final PathField field;

    public PathKeyAdapter(PathField field) {
        this.field = field;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        field.refresh();
    }
}
