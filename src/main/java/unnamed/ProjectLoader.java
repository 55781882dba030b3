package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

import app.spatial.FeatureFlag;
import app.spatial.PatchService;

/** Loads the patch project at once in a patch mode, once the user agrees. */
public final class ProjectLoader {

    private ProjectLoader() {
    }

    /**
     * Asks the user over the owner whether to load the project in the mode (unless quiet); on yes the
     * mode becomes the patch service's current one and the service is active. Answers whether it was agreed.
     */
    public static boolean performInstantProjectLoading(Window owner, FeatureFlag mode, boolean quiet) {
        if (!quiet && JOptionPane.showConfirmDialog(owner, Messages.get(""), "", JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
            return false;
        }
        PatchService patches = PatchService.getInstance();
        patches.uploadFeature(mode);
        patches.setActive(true);
        return true;
    }
}
