package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
 * Shows or collapses a licence level's column of the feature matrix when its check box is toggled,
 * through the frame's own column sizing step (private to the frame, so reached by reflection).
 */
class ColumnCheckBoxActionListener implements ActionListener {
    private final ColumnExportFrame frame;
    private final int column;

    ColumnCheckBoxActionListener(ColumnExportFrame frame, int column) {
        this.frame = frame;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Method step = ColumnExportFrame.class.getDeclaredMethod("setColumnWidths", int.class, int.class, int.class);
            step.setAccessible(true);
            step.invoke(frame, column, 70, 100);
        } catch (ReflectiveOperationException ex) {
            Log.logger.error(Log.getStackTrace(ex));
        }
    }
}
