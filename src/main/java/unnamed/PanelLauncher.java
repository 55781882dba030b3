package unnamed;

/**
 * Starts ObjectPropertiesPanel's main: the panel in its camera sequence's dialog, for a new
 * sequence over the 4D window (the open one, or a new one of the running workspace).
 */
class PanelLauncher implements Runnable {

    @Override
    public void run() {
        CameraPointDialog dialog = new CameraPointDialog("", MainTask.window(), null);
        dialog.pack();
        dialog.setVisible(true);
    }
}
