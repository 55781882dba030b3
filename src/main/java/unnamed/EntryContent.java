package unnamed;

/**
 * An entry as one item of the scene: the 3D view and the map draw it or not (its drawing options),
 * the picture view's choice is kept in its properties (under the view type's name), as an
 * archive's content does.
 */
final class EntryContent implements SceneItem {

    private final Entry entry;

    EntryContent(Entry entry) {
        this.entry = entry;
    }

    @Override
    public Entity getEntity() {
        return entry.getEntity();
    }

    @Override
    public Options getLevel() {
        return entry.getOptions();
    }

    @Override
    public void highlight() {
        Session.getInstance().select(entry);
    }

    @Override
    public void setVisibleIn3d(boolean visible, boolean notify) {
        entry.setDrawMode(DrawMode.DRAWN_IN_3D, visible, notify);
    }

    @Override
    public void setVisibleInPov(boolean visible, boolean notify) {
        entry.setProperty(ViewType.POV.name(), visible, notify);
    }

    @Override
    public void setVisibleInTopView(boolean visible, boolean notify) {
        entry.setDrawMode(DrawMode.DRAWN_IN_MAP, visible, notify);
    }
}
