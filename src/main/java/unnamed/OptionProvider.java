package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * What builds the options panel of a kind of target (TargetPanel keeps one per target class;
 * OptionsPanelBuilder is one): its entries, grouped, as a Swing panel or as text.
 */
public interface OptionProvider {

    /** The options panel of the target. */
    JComponent buildView(ColumnFactory2 target);

    /** The groups of entries of the target's panel. */
    MenuItem[] buildChildren(ColumnFactory2 target);

    /** The target's panel as text lines. */
    String describe(ColumnFactory2 target);

    GroupOption buildMainGroup(ColumnFactory2 target);

    List<MenuItem> buildSettingsItems(ColumnFactory2 target);

    MenuItem buildRemoveRow(ColumnFactory2 target);
}
