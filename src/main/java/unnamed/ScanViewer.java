package unnamed;

/** The 3D view embedded in the scan selection: a perspective view of the workspace showing the chosen scan. */
public class ScanViewer extends Selection {

    private static final long serialVersionUID = 1L;

    public ScanViewer(ScanSelectionDialog dialog, AppContext3 workspace, ViewInfo viewInfo, boolean isMultipleView, String label) {
        super(workspace, viewInfo, isMultipleView, label);
    }
}
