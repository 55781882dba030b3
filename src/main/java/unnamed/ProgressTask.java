package unnamed;

/** Sets the percentage of the shape-catalog window's progress panel (run on the event thread). */
class ProgressTask implements Runnable {

    private final MainFrame5 owner;
    private final int percent;

    ProgressTask(MainFrame5 owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.progressDialog.setProgressValue(percent);
    }
}
