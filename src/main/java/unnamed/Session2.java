package unnamed;

import java.nio.file.Path;

/**
 * The display session: the item shown now (the current session's selection, set when a view setting
 * or dataset is picked), the file open in the viewer and the camera of the views. It is the program's FeatureState: its
 * current dataset is the item shown when that is a dataset.
 */
public class Session2 implements FeatureState {

    private static Session2 instance;

    private volatile Path openFile;

    /** The display session (made on first use). */
    public static synchronized Session2 getInstance() {
        if (instance == null) {
            instance = new Session2();
        }
        return instance;
    }

    public static Session2 current() {
        return getInstance();
    }

    /** The camera of the views. */
    public static Camera getCamera() {
        return AppContext4.getInstance().getCamera();
    }

    /** The reference systems of the current session (Session.getItems). */
    public static InputSource2[] getItems(boolean all) {
        return Session.getItems(all);
    }

    /** The reference system selected in the current session; null when none is. */
    public InputSource2 getCurrentItem() {
        return Session.getInstance().getSelectedKey();
    }

    /** Sets the item shown now: it becomes the current session's selection (Session.setCurrent); a view is selected in the workbook. */
    public void setCurrent(Object item) {
        Session.getInstance().setCurrent(item);
        if (item instanceof ViewSettings2 view) {
            Catalog.getDefault().getWorkbook().select(view);
        }
    }

    @Override
    public Dataset getCurrentDataset() {
        Object item = Session.getInstance().getSelectedItem();
        return item instanceof Dataset ? (Dataset) item : null;
    }

    /** Sets the file open in the viewer (null when none is). */
    public void setOpenFile(Path file) {
        openFile = file;
    }

    public Path getOpenFile() {
        return openFile;
    }
}
