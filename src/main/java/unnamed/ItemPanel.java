package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.shortcut.Field2;
import app.shortcut.ModifierSet;
import app.shortcut.Shortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Contains the GUI elements for one {@link Shortcut}. Creates an {@link OptionsPanel2} for every part of the shortcut.
 */
public class ItemPanel extends JPanel {

    private static final long serialVersionUID = -4990050625432588048L;

    private static final String[] strings;

    static {
        // Decodes the string table: each source holds length-prefixed chunks, XORed with the source's key and a 7-value pattern
        final String[] table = new String[5];
        final String[] sources = {"", ""};
        final int[] firstLengths = {22, 2};
        final int[] keys = {97, 104};
        final int[] pattern = {122, 87, 110, 21, 18, 110, 8};
        int count = 0;
        for (int part = 0; part < sources.length; part++) {
            final String source = sources[part];
            int chunkLength = firstLengths[part];
            int pos = -1;
            do {
                if (source.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
                pos++;
                final char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] ^= keys[part] ^ pattern[j % 7];
                } while (++j < chars.length);
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < source.length()) {
                    chunkLength = source.charAt(pos);
                }
            } while (pos < source.length());
        }
        strings = table;
    }

    /**
     * A runnable that is passed to every entry of this panel
     */
    @Nullable
    protected final Runnable onChange;
    /**
     * The Shortcut that this panel is displaying
     */
    @NonNull
    protected final Shortcut data;

    public Shortcut getData() {
        return this.data;
    }
    /**
     * A list of the entries displayed in this panel
     */
    List<OptionsPanel2> entries = new ArrayList<>();

    public List<OptionsPanel2> getEntries() {
        return this.entries;
    }

    /**
     * Constructs an ItemPanel for this shortcut; onChange is passed on to its entries
     */
    public ItemPanel(@NonNull Shortcut shortcut, @Nullable Runnable onChange) {
        super(new MigLayout(ItemPanel.strings[2], ItemPanel.strings[1], ItemPanel.strings[4]));
        this.data = Objects.requireNonNull(shortcut);
        this.onChange = onChange;
        this.setBorder(new TitledBorder(new EtchedBorder(1), ""));
        this.setToolTipText(this.data.getKeyText().toString());
        this.rebuildEntries();
        this.allValid();
    }

    /**
     * Adds {@link OptionsPanel2}s for every {@link Field2} in this {@link #data}.
     */
    protected final void rebuildEntries() {
        this.entries.clear();
        final int size = this.data.getParts().size();
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        for (int i = 0; i < this.data.getParts().size(); i++) {
            final Field2 field = this.data.getParts().get(i);
            String s = this.data.getKey().toString();
            if (size > 1) {
                s = s + ItemPanel.strings[3] + (i + 1) + "";
            }
            this.add(this.createComponent(field, s));
        }
    }

    /**
     * Creates an {@link OptionsPanel2} for the specified {@link Field2}, or a panel with a {@link JLabel} if it is not a {@link ModifierSet}.
     */
    @NonNull
    protected final JPanel createComponent(@NonNull Field2 field, @NonNull String label) {
        if (field instanceof ModifierSet modifiers) {
            final OptionsPanel2 panel = new OptionsPanel2(modifiers, label, this.onChange);
            this.entries.add(panel);
            return panel;
        } else {
            final JPanel panel = new JPanel();
            panel.add(new JLabel(label + ItemPanel.strings[0]));
            return panel;
        }
    }

    /**
     * Runs {@link OptionsPanel2#loadSettings()} on all of the panels.
     *
     * @return true if it returned true for all panels
     */
    public final boolean allValid() {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        for (final OptionsPanel2 t : this.entries) {
            if (!t.loadSettings()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs {@link OptionsPanel2#saveSettings()} on all of the panels.
     *
     * @return true if it returned true for all panels
     */
    public final boolean allChecked() {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        for (final OptionsPanel2 t : this.entries) {
            if (!t.saveSettings()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the given string via {@link Shortcut#parse(String)}
     * and loads the new settings for the individual {@link OptionsPanel2}s.
     */
    public boolean loadValue(String s) {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        List<ModifierSet> parse = Shortcut.parse(s);
        if (parse == null) {
            return false;
        }
        for (int j = 0; j < parse.size(); j++) {
            if (j < this.entries.size()) {
                this.entries.get(j).setSettings(parse.get(j));
            }
        }
        return true;
    }

}
