package unnamed;

/**
 * Starts ObjectPropertiesPanel's main: the panel in its camera sequence's dialog, for a new
 * sequence over the 4D window (the open one, or a new one of the running workspace).
 */
class PanelLauncher implements Runnable {

    @Override
    public void run() {
        MainFrame4 frame = MainFrame4.getInstance();
        if (frame == null) {
            AppContext3 workspace = AppContext3.getInstance();
            frame = new MainFrame4(workspace, workspace.getConfig());
        }
        CameraPointDialog dialog = new CameraPointDialog("", frame, null);
        dialog.pack();
        dialog.setVisible(true);
    }
}
