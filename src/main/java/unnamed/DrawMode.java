package unnamed;

/**
 * The drawing options of a shape or group that the menus and option panels toggle: coloured,
 * drawn at all, drawn on the map, drawn in the 3D view, and its transparency.
 */
public enum DrawMode implements FieldEditor<Context5, Object> {
    COLOR,
    DRAWN,
    DRAWN_IN_MAP,
    DRAWN_IN_3D,
    TRANSPARENCY;

    @Override
    public Object read(Context5 target) {
        return target.getValue(this);
    }

    @Override
    public boolean write(Context5 target, Object value) {
        return target.update(this, value, false);
    }

    @Override
    public AccessMode access(Context5 target) {
        return target.getStatus(this, target.getValue(this));
    }
}
