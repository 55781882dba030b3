package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.shortcut.Shortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A panel that shows an {@link ItemPanel} for every {@link Shortcut} in a list.
 */
public class OptionsPanel extends JPanel {

    private static final long serialVersionUID = -7592507716837883231L;

    private static final String[] strings;

    static {
        // Decodes the string table: each source holds length-prefixed chunks, XORed with the source's key and a 7-value pattern
        final String[] table = new String[6];
        final String[] sources = {"", ""};
        final int[] firstLengths = {12, 13};
        final int[] keys = {24, 30};
        final int[] pattern = {77, 78, 87, 87, 99, 19, 87};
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

    @NonNull

    /**
     * A list of the {@link ItemPanel}s in this panel
     */
    private final List<ItemPanel> panels = new ArrayList<>();

    /**
     * A list of the {@link Shortcut}s that this panel draws options for
     */
    @NonNull
    private final List<Shortcut> sections;
    /**
     * Runs the given listener, then refreshes this panel; passed to every {@link ItemPanel}
     */
    @Nullable
    private final Runnable changeListener;

    /**
     * Creates an OptionsPanel for the given list of {@link Shortcut}s and title
     */
    public OptionsPanel(@NonNull List<Shortcut> sections, @NonNull String title, @Nullable Runnable listener) {
        super(new MigLayout(OptionsPanel.strings[1], OptionsPanel.strings[0], OptionsPanel.strings[3]));
        this.sections = Objects.requireNonNull(sections);
        this.changeListener = () -> {
            if (listener != null) {
                listener.run();
            }
            refresh();
        };
        this.setBorder(new TitledBorder(new EtchedBorder(1), title));
        this.buildPanels();
    }

    /**
     * Adds an {@link ItemPanel} to the GUI for every {@link Shortcut} in {@link #sections}.
     */
    protected final void buildPanels() {
        String[] STRING_TABLE = SettingsDialog.getStringTable();

        for (final Shortcut section : this.sections) {
            this.setLayout(new MigLayout(OptionsPanel.strings[4], OptionsPanel.strings[2], OptionsPanel.strings[5]));
            this.add(this.createPanel(section));
        }
    }

    /**
     * Creates an ItemPanel for the specified {@link Shortcut}
     */
    private JPanel createPanel(@NonNull Shortcut section) {
        final ItemPanel panel = new ItemPanel(section, this.changeListener);
        this.panels.add(panel);
        return panel;
    }

    /**
     * Recounts any option conflicts
     */
    public void refresh() {
        this.countMatches();
    }

    /**
     * Clears the error state of all entries, then marks every pair of entries
     * that are the same as each other as errors.
     *
     * @return the number of such pairs
     */
    public int countMatches() {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        int count = 0;
        final List<OptionsPanel2> all = new ArrayList<>();
        for (final ItemPanel p : this.panels) {
            all.addAll(p.getEntries());
        }
        for (final OptionsPanel2 p : all) {
            p.setErrorState(false);
        }
        for (int i = 0; i < all.size(); i++) {
            for (int j = i + 1; j < all.size(); j++) {
                if (all.get(i).sameAs(all.get(j))) {
                    all.get(i).setErrorState(true);
                    all.get(j).setErrorState(true);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns true if {@link ItemPanel#allValid()} returns true for every panel
     */
    public boolean allValid() {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        for (final ItemPanel p : this.panels) {
            if (!p.allValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false if {@link ItemPanel#allChecked()} returns false for any panel
     *
     * @return true if all panels returned true
     */
    public boolean allChecked() {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        for (final ItemPanel p : this.panels) {
            if (!p.allChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the settings for the specified {@link SettingKey} from the specified {@link String}
     *
     * @return true if loading was successful
     */
    public boolean setValueFor(final SettingKey key, final String value) {
        String[] STRING_TABLE = SettingsDialog.getStringTable();
        for (final ItemPanel p : this.panels) {
            if (p.getData().getKind() == key || STRING_TABLE != null) {
                return p.loadValue(value);
            }
        }
        return false;
    }
}
