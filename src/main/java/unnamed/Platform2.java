package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Style of a value field in an options panel: its layout and text styles, access mode, the Swing
 * component that shows it, its width in columns and whether it wraps its text. Also answers the
 * product's build version and the action that buttons run when none is given.
 */
public class Platform2 {

    /** Action of a button that is given none: it does nothing. */
    public static final Action DEFAULT_ACTION = new javax.swing.AbstractAction() {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
        }
    };

    private final Messages layoutStyle;
    private final Messages textStyle;
    private final AccessMode accessMode;
    private final Class<? extends JComponent> componentClass;
    private final Integer columns;
    private final boolean wrap;
    private final Object format;
    private final String pattern;

    public Platform2(Messages layoutStyle, Messages textStyle, AccessMode accessMode,
            Class<? extends JComponent> componentClass) {
        this(layoutStyle, textStyle, accessMode, componentClass, null, false, null, null);
    }

    public Platform2(Messages layoutStyle, Messages textStyle, AccessMode accessMode,
            Class<? extends JComponent> componentClass, Integer columns, boolean wrap) {
        this(layoutStyle, textStyle, accessMode, componentClass, columns, wrap, null, null);
    }

    public Platform2(Messages layoutStyle, Messages textStyle, AccessMode accessMode,
            Class<? extends JComponent> componentClass, Integer columns, boolean wrap, Object format,
            String pattern) {
        this.layoutStyle = layoutStyle;
        this.textStyle = textStyle;
        this.accessMode = accessMode;
        this.componentClass = componentClass;
        this.columns = columns;
        this.wrap = wrap;
        this.format = format;
        this.pattern = pattern;
    }

    public Messages getLayoutStyle() {
        return layoutStyle;
    }

    public Messages getTextStyle() {
        return textStyle;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    public Class<? extends JComponent> getComponentClass() {
        return componentClass;
    }

    /** Width of the field in columns, or null to let the layout decide. */
    public Integer getColumns() {
        return columns;
    }

    public boolean isWrap() {
        return wrap;
    }

    public Object getFormat() {
        return format;
    }

    public String getPattern() {
        return pattern;
    }

    /** The product's build version, from the manifest of the jar it runs from ("" when run from classes). */
    public static String getVersion() {
        Package p = Platform2.class.getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        return version == null ? "" : version;
    }
}
