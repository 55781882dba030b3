package unnamed;

/** Shows the results of the shape-catalog window's finished run: the views and the detail rows of the selected shape (run on the event thread). */
class ShowViewTask implements Runnable {

    private final MainFrame5 owner;

    ShowViewTask(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BaseShape shape = owner.getSelectedItem();
        if (owner.treeView != null && shape != null) {
            owner.treeView.update(true, true);
        }
        if (owner.statusPanel != null) {
            owner.statusPanel.reload();
        }
        owner.refreshViews();
    }
}
