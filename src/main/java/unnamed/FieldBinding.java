package unnamed;

/** A form row's model: its label, the editor column and the target whose value the row shows and edits. */
public class FieldBinding implements MenuItem {

    private final Messages label;
    private final FieldEditor editor;
    private final Context5 target;
    private final MigLayoutSpec layout;

    public FieldBinding(Messages label, FieldEditor editor, Context5 target, MigLayoutSpec layout) {
        this.label = label;
        this.editor = editor;
        this.target = target;
        this.layout = layout;
    }

    public Messages getLabel() {
        return label;
    }

    public MigLayoutSpec getLayout() {
        return layout;
    }

    /** The target's value as the editor reads it. */
    @SuppressWarnings("unchecked")
    public Object getValue() {
        return editor.read(target);
    }

    /** Writes the value into the target; false if the row cannot be written. */
    @SuppressWarnings("unchecked")
    public boolean setValue(Object value) {
        return editor.write(target, value);
    }

    @Override
    public void appendLines(java.util.List<String> lines, int depth) {
        lines.add(MenuItem.indent(depth) + label + " " + (getValue() == null ? "" : getValue()));
    }

    /** How the row may be used. */
    @SuppressWarnings("unchecked")
    public AccessMode getAccess() {
        return editor.access(target);
    }
}
