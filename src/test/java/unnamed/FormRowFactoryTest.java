package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormRowFactoryTest {

    /** The view's tracks drawn on panoramas fill the table, one numbered row each; old rows and empty tracks go. */
    @Test
    void fillTableListsTheViewsTracks(@TempDir Path dir) {
        ViewSettings2 view = new ViewSettings2("", new Formats());
        PointPath east = new PointPath();
        east.loadSphericalPoints(List.of(new Point2(399, 100), new Point2(299, 100)), 400,
                new CacheDirectory(dir.resolve("scan1")));
        view.getPaths().put("east", east);
        // A null track is skipped, so only one row results.
        view.getPaths().put("none", null);
        // The existing row is replaced by the fill.
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"x", "y", "z"}}, new Object[] {"", "", ""});

        FormRowFactory.fillTable(view, new JTable(model));

        assertEquals(1, model.getRowCount());
        // Rows are numbered from 1 as text, and the third column is blank.
        assertArrayEquals(new Object[] {"1", "east", ""},
                new Object[] {model.getValueAt(0, 0), model.getValueAt(0, 1), model.getValueAt(0, 2)});
    }
}
