package unnamed;

/**
 * What ModalWorkspaceDialog is opened for when the user is to choose a project for something: it names
 * the settings (the project node) the dialog starts from. Without one the dialog only shows the projects.
 */
public interface SelectionSource2 {

    String getSettings();
}
