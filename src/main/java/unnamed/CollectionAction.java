package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/** The collection button of the shape-catalog window: runs the detection on the shapes of the catalog. */
class CollectionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame5 frame;
    private final Catalog catalog;

    CollectionAction(MainFrame5 frame, String label, Catalog catalog) {
        super(label);
        this.frame = frame;
        this.catalog = catalog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<BaseShape> shapes = new ArrayList<>();
        if (catalog != null) {
            catalog.getRoot().forEach(entry -> {
                if (entry instanceof BaseShape shape) {
                    shapes.add(shape);
                }
            });
        }
        frame.collectSelection(shapes, true, false);
    }
}
