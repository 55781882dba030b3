package unnamed;

/** Starts EditTableDialog's main: the element table of the session's entry (a new group when none is chosen). */
class Launcher implements Runnable {

    @Override
    public void run() {
        Entry entry = Session.getCurrentEntry();
        EditTableDialog dialog = new EditTableDialog(entry != null ? entry : new ShapeGroup(), null);
        dialog.setVisible(true);
    }
}
