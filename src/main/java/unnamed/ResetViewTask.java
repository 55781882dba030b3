package unnamed;

/** The shape-catalog window's run finished: its progress panel goes back to empty and hides (run on the event thread). */
class ResetViewTask implements Runnable {

    private final MainFrame5 owner;

    ResetViewTask(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.setProgressValue(0);
        owner.progressDialog.setVisible(false);
    }
}
