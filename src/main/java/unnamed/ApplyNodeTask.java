package unnamed;

import geometry.Point3D;

/** Shows a dataset node in the page editor (its page, or the view of its pictures) on the event thread; refreshes what shows when asked. */
class ApplyNodeTask implements Runnable {

    private final HtmlNodeEditor editor;
    private final Dataset node;
    private final NodeType type;
    private final boolean refresh;
    private final Point3D anchor;
    private final Session session;

    ApplyNodeTask(HtmlNodeEditor editor, Dataset node, NodeType type, boolean refresh, Point3D anchor, Session session) {
        this.editor = editor;
        this.node = node;
        this.type = type;
        this.refresh = refresh;
        this.anchor = anchor;
        this.session = session;
    }

    @Override
    public void run() {
        Session target = session != null ? session : AppContext.findSessionFor(node);
        editor.showNode(target != null ? target : Session.getInstance(), node, anchor);
        if (refresh || type == NodeType.PAGE) {
            editor.refreshActiveComponent();
        }
    }
}
