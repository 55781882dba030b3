package unnamed;

/** Shows the progress panel of the shape-catalog window while its run goes on (run on the event thread). */
class RefreshTask implements Runnable {

    private final MainFrame5 owner;

    RefreshTask(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.setVisible(true);
    }
}
