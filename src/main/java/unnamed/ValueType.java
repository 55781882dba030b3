package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The kinds of value a property, an editor field or a vertex attribute holds, each with the Java
 * type its values have.
 */
public enum ValueType {
    STRING(String.class),
    STRING_LOG(String.class),
    PATH(String.class),
    HYPERPATH(String.class),
    LENGTH(Number.class),
    ANGLE(Number.class),
    POSITION3(Tuple3d.class),
    VERTEX_LIST(List.class),
    INTEGER(Number.class),
    SCALE(Number.class),
    BOOLEAN(Boolean.class),
    ENUMERATION(Enum.class),
    MOUSE_BUTTON(Number.class),
    BUTTON(Object.class),
    UNSIGNED(Number.class),
    GENERIC(Number.class),
    XYZ_FLOAT_MOTOR(Number.class),
    XYZ_MM_SIGNED(Number.class),
    FOLDER_PATH(String.class);

    private final Class<?> valueClass;

    ValueType(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    /** True if the value can be held by a property of this kind (null clears it). */
    public <T> boolean accepts(T value) {
        if (value == null || valueClass.isInstance(value)) {
            return true;
        }
        return (this == LENGTH || this == ANGLE) && value instanceof Conversion;
    }

    /** The entries that show and edit these columns of the target, one a column. */
    public static ObserverEntry[] of(Column[] columns, Context5 target) {
        ObserverEntry[] entries = new ObserverEntry[columns.length];
        for (int i = 0; i < columns.length; i++) {
            entries[i] = new ColumnEntry(target, columns[i]);
        }
        return entries;
    }

    /** The entry of a link column: its value with a button that follows the link. */
    public static MenuItem createLinkItem(Messages label, Column column, Column action, ColumnFactory2 target, FollowLinkAction follow) {
        ButtonFactory button = new ButtonFactory(label, null, (String) null, 0, AccessMode.ENABLED, false, javax.swing.JButton.class).setAction(follow);
        Platform2 style = new Platform2(Messages.DEFAULT_STYLE, Messages.DEFAULT_STYLE, target.getAccessMode(column, target.getColumnValue(column)), javax.swing.JTextField.class);
        return new FieldItem(label, column, action, target, UiStyles.fieldLayout(), style, button);
    }

    /** The format values of this kind are shown with. */
    public UnitFormat getFormat() {
        return this == LENGTH ? UnitFormat.LENGTH : this == ANGLE ? UnitFormat.ANGLE : UnitFormat.NUMBER;
    }

    /** The unit group of this kind's values. */
    public UnitGroup getUnit() {
        return getFormat().getGroup();
    }
}
