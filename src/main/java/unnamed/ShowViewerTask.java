package unnamed;

/** Shows MainFrame3's progress panel (run on the event thread). */
class ShowViewerTask implements Runnable {

    private final MainFrame3 owner;

    ShowViewerTask(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader.setVisible(true);
    }
}
