package unnamed;

/** Sets the percentage of MainFrame3's progress panel (run on the event thread). */
class UpdateProgressTask implements Runnable {

    private final MainFrame3 owner;
    private final int percent;

    UpdateProgressTask(MainFrame3 owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.loader.getProgressBar().setValue(percent);
    }
}
