package unnamed;

/** Starts ObjectEditorFrame's main: the path editor of a new path in a schedule document of the running workspace. */
class MainEntry implements Runnable {

    @Override
    public void run() {
        ObjectEditorFrame frame = new ObjectEditorFrame(new Document3(Workspace.current()), null);
        frame.pack();
        frame.setVisible(true);
    }
}
