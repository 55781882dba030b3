package unnamed;

/** Starts PlacementFrame's main: the waypoint editor of a new path in a schedule document of the running workspace. */
class AppStarter2 implements Runnable {

    @Override
    public void run() {
        PlacementFrame frame = new PlacementFrame(new Document3(Workspace.current()), null);
        frame.pack();
        frame.setVisible(true);
    }
}
