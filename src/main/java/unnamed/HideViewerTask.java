package unnamed;

/** Hides MainFrame3's progress panel (run on the event thread). */
class HideViewerTask implements Runnable {

    private final MainFrame3 owner;

    HideViewerTask(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader.setVisible(false);
    }
}
