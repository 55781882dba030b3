package unnamed;

/** Starts BaseDialog's main: the editors' base dialog with its three panels over the 4D window (the open one, or a new one of the running workspace). */
class MainTask implements Runnable {

    /** The open 4D window, or a new one of the running workspace. */
    static MainFrame4 window() {
        MainFrame4 frame = MainFrame4.getInstance();
        if (frame == null) {
            AppContext3 workspace = AppContext3.getInstance();
            frame = new MainFrame4(workspace, workspace.getConfig());
        }
        return frame;
    }

    @Override
    public void run() {
        MainFrame4 frame = window();
        BaseDialog dialog = new BaseDialog("", frame, (byte) (BaseDialog.FLAG_TOP | BaseDialog.FLAG_MIDDLE | BaseDialog.FLAG_BOTTOM));
        dialog.layoutComponents();
        dialog.pack();
        dialog.setVisible(true);
    }
}
