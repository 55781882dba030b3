package unnamed;

/** Keys of the viewer's input settings, each with the kind of value it holds. */
public enum SettingKey {
    MOUSE_ROTATION_IN_PANEL_MODE(ValueType.ENUMERATION),
    MOUSE_ROTATION_DIRECTION_SPEED(ValueType.INTEGER),
    MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(ValueType.INTEGER),
    MOUSE_ZOOM_CONTROL_INVERT(ValueType.BOOLEAN),
    MOUSE_ZOOM_CONTROL_INVERT_IN_3D(ValueType.BOOLEAN),
    MOUSE_ZOOM_SPEED(ValueType.INTEGER),
    MOUSE_ZOOM_SPEED_IN_3D(ValueType.INTEGER),
    LINEAR_SPEED_3D(ValueType.SCALE),
    HEIGHT_HUMAN_METERS(ValueType.SCALE),
    SET_ITEM_CREATE_MODE_CLASS(ValueType.STRING),
    MOUSE_SPHERE_RADIUS_IN_3D(ValueType.MOUSE_BUTTON),
    MOUSE_CONTEXT_MENU(ValueType.MOUSE_BUTTON),
    MOUSE_PLACE_ITEM(ValueType.MOUSE_BUTTON);

    private final ValueType valueType;

    SettingKey(ValueType valueType) {
        this.valueType = valueType;
    }

    public ValueType getValueType() {
        return valueType;
    }
}
