package unnamed;

/** Opens the licence feature matrix window (ColumnExportFrame's own start). */
class StartupTask implements Runnable {
    @Override
    public void run() {
        ColumnExportFrame frame = new ColumnExportFrame();
        frame.buildTable();
        frame.setVisible(true);
    }
}
