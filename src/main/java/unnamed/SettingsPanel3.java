/*
 * A Swing panel for performance settings, with sliders for quality tier, detail level, grid width
 * and height, and frame rate. One shared listener copies the slider values into a working
 * PerformanceSettings object and applies it to every view right away. It also pushes grid size
 * changes to GridSource and frame rate changes to the 3D views. Save copies the working object
 * into the persisted one and writes it to performance.properties in the workspace config
 * directory. Apply reloads the saved settings, applies and writes them, and moves the sliders back
 * under a guard flag so that the shared listener ignores those moves. While PerformanceSettings
 * reports itself busy, only a note label is shown.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel3 extends JPanel {

    private static final long serialVersionUID = 1L;

    @NonNull protected final AppContext6 context;

    /**
     * The app model is looked up through the context on each call and never cached.
     */
    @NonNull private AppContext3 getAppModel() {return context.getModel();}

    private SliderPanel2 qualityBox, levelBox, widthSpinner, heightSpinner, fpsSpinner;
    private JButton apply, save;
    /**
     * settings holds the values written to disk, while currentSettings collects live slider edits;
     * they are two separate objects, so edits reach settings only through copyFrom on save or
     * apply.
     */
    PerformanceSettings currentSettings, settings;

    public SettingsPanel3(@NonNull AppContext6 context) {
        super();
        this.context = Objects.requireNonNull(context);
        buildUi();
    }

    /**
     * Called once from the constructor; it builds the sliders, wires the listeners and lays out
     * the panel.
     */
    public final JPanel buildUi() {
        JPanel myPanel = this;
        // The same file that saveSettings resolves, so both write to one properties file.
        File file = context.getWorkspace().getConfigDir().resolve("performance.properties").toFile();
        settings = PerformanceSettings.detectDefaults();
        currentSettings = PerformanceSettings.detectDefaults();

        String[] quality = new String[]{QualityTier.NONE.getLabel().toString(),
                                        QualityTier.MEDIUM.getLabel().toString(),
                                        QualityTier.HIGH.getLabel().toString()};
        // Drops the tiers above maxTier; for example, with a maxTier ordinal of 1, copyOfRange(0,
        // 2) keeps only the first two labels.
        if (PerformanceSettings.maxTier.ordinal() < QualityTier.HIGH.ordinal())
            quality = Arrays.copyOfRange(quality,0, PerformanceSettings.maxTier.ordinal()+1);
        // The slider index is the enum ordinal, which lets fromIndex in the listener map the index
        // straight back to a tier.
        qualityBox = new SliderPanel2(Messages2.translate(strings[0]), quality, settings.getTier().ordinal());

        String[] detail = new String[]{ Messages2.translate(strings[7]),
                                        Messages2.translate(strings[12]),
                                        Messages2.translate(strings[9])
                                       };
        // Detail labels are trimmed the same way, capped by maxDetail's ordinal against
        // DetailLevel.MEDIUM.
        if (PerformanceSettings.maxDetail.ordinal() < DetailLevel.MEDIUM.ordinal())
            detail = Arrays.copyOfRange(detail, 0, PerformanceSettings.maxDetail.ordinal()+1);
        levelBox = new SliderPanel2(Messages2.translate(strings[10]), detail, settings.getDetail().ordinal());

        // The boolean passed to GridSource selects the axis, false for width and true for height,
        // the same as in the listener's setSize calls.
        widthSpinner = new SliderPanel2(Messages2.translate(strings[2]), 1,
                                        GridLimits.minSize, GridSource.getSize(false));
        heightSpinner = new SliderPanel2(Messages2.translate(strings[4]), 1,
                                        GridLimits.minSize, GridSource.getSize(true));
        fpsSpinner = new SliderPanel2(Messages2.translate(strings[16]), 1,
                                      15, 50);
        // Set while the Apply handler moves sliders programmatically, so that the shared listener
        // does not treat those moves as user edits.
        AtomicBoolean isUpdating = new AtomicBoolean(false);
        // Initial enablement depends on the starting detail level; the listener recomputes it on
        // every change.
        widthSpinner.setEnabled(levelBox.getValue()>1);
        heightSpinner.setEnabled(levelBox.getValue()>0);

        save = new JButton(Messages.format(strings[5]));
        save.setToolTipText(strings[3]);
        apply = new JButton(Messages.format(strings[15]));
        apply.setToolTipText(strings[8]);
        ActionListener listener = (e) -> {
            // Skips everything while Apply is resetting the sliders.
            if (isUpdating.get())
                return;
            // Every slider event rebuilds currentSettings from all slider values, not only from
            // the slider that fired.
            currentSettings.update(QualityTier.fromIndex(qualityBox.getValue()),
                                     DetailLevel.fromIndex(levelBox.getValue()),
                                     false,
                                     widthSpinner.getValue(), heightSpinner.getValue());

            Integer level = levelBox.getValue();
            widthSpinner.setEnabled(level>0);
            heightSpinner.setEnabled(level>1);

            boolean isSizeChanged = false;
            // Grid sizes go to GridSource only when the width or height slider itself fired the
            // event.
            if (e.getSource() == widthSpinner) {
                isSizeChanged = true;
                GridSource.setSize(false,
                                                                widthSpinner.getValue());
            }
            if (e.getSource() == heightSpinner) {
                isSizeChanged = true;
                GridSource.setSize(true,
                                                                heightSpinner.getValue());
            }
            // A frame rate change is set on each 3D view, and each view is refreshed with false.
            if (e.getSource() == fpsSpinner) {
                for (var mc : getAppModel().getViews(ViewType.VIEW3D)) {
                    mc.setFrameRate(fpsSpinner.getValue());
                    mc.refresh(false);
                }
            }

            // The cache is cleared now, and a one-shot Swing Timer clears it again 2000 ms later
            // on the event dispatch thread.
            if (isSizeChanged) {
                // clear now and once more after two seconds
                Runnable runnable = getAppModel()::clearCache;
                getAppModel().clearCache();
                Timer t = new Timer(2000, event -> runnable.run());
                t.setRepeats(false);
                t.start();
            }
            // Applies the working settings on every change, so edits take effect before Save is
            // pressed.
            applySettings(currentSettings);

            save.setEnabled(canSave());
        };
        qualityBox.addListener(listener);
        levelBox.addListener(listener);
        widthSpinner.addListener(listener);
        heightSpinner.addListener(listener);
        fpsSpinner.addListener(listener);
        // Save persists the working values: it copies them into settings, then overwrites the
        // properties file.
        save.addActionListener( (e) -> {
            settings.copyFrom(currentSettings);
            writeSettings(settings, file);
        });
        // Apply discards the working edits and restores the last saved settings, then applies
        // them, writes them and moves the sliders to match.
        apply.addActionListener( (e) -> {
            PerformanceSettings newSettings = PerformanceSettings.currentSaved();
            settings.copyFrom(newSettings);

            applySettings(settings);

            writeSettings(settings, file);
            // The finally block clears the guard even if a setter throws, otherwise the listener
            // would stay silenced.
            try {
                isUpdating.set(true);
                levelBox.setSliderValue(settings.getDetail().ordinal());
                qualityBox.setSliderValue(settings.getTier().ordinal());
                widthSpinner.setValue(settings.primaryLimit);
                heightSpinner.setSliderValue(settings.secondaryLimit);
            } finally {
                isUpdating.set(false);
            }
        });

        myPanel.setLayout(new MigLayout(strings[11], strings[1], ""));
        // When settings are busy the panel is disabled and shows only the note, so none of the
        // sliders or buttons are added.
        if (!PerformanceSettings.isBusy()) {
            myPanel.add(qualityBox);
            myPanel.add(levelBox);
            myPanel.add(widthSpinner);
            myPanel.add(heightSpinner);
            myPanel.add(save);
            myPanel.add(apply);
            save.setEnabled(canSave());
            myPanel.addComponentListener(new LayoutListener(this));
        }
        else {
            myPanel.setEnabled(false);
            var note = new JLabel(strings[17]);
            myPanel.add(note);
        }
        return myPanel;
    }


    private boolean canSave() {
        return true;
    }

    /**
     * Lays out the five slider panels before the panel's own layout runs.
     */
    @Override public void doLayout() {
        levelBox.doLayout(); qualityBox.doLayout();
        widthSpinner.doLayout(); heightSpinner.doLayout(); fpsSpinner.doLayout();
        super.doLayout();
    }

    /**
     * PrintWriter truncates the file or creates it; if it cannot be opened, the exception is
     * logged at debug level together with its stack trace and is not rethrown.
     */
    private static void writeSettings(PerformanceSettings settings, File file) {
        try (PrintWriter list = new PrintWriter(file)) {
            settings.dump(list);
        } catch (IOException e) {
            Log.logger.debug(strings[14]);
            Log.logger.debug(Log.stackTrace(e));
        }
    }
    /**
     * A static entry point that writes settings to the same performance.properties file without
     * building a panel.
     */
    public static void saveSettings(AppContext6 appState, PerformanceSettings
        settings) {
        Path path = appState.getWorkspace().getConfigDir();
        File file = path.resolve("performance.properties").toFile();
        writeSettings(settings, file);
    }

    /**
     * Applies with the flag set to true, then invalidates every view, not only the 3D ones.
     */
    private void applySettings(PerformanceSettings settings) {
        boolean enabled = true;
        settings.apply(enabled);
        for (var mc : getAppModel().getAllViews()) {
            mc.invalidate(true);
        }
    }

    private static final String[] strings;

    // decodes the string table
    static {
        // Same decoding scheme as the panel's other table, here with 18 slots, a first key of 94
        // and a first chunk length of 38, then key 22 and chunk length 16 on the second pass. Any
        // slots left unfilled are set to empty strings.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '&';
        int offset = -1;
        outer: while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; break; }
            int key = 94;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checking;
                if (charCount <= 1) {
                    checking = 0;
                } else {
                    checking = 1;
                }
                while (true) {
                    if (checking != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                            }
                            key = 22;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 76;
                                break;
                            case 1:
                                salt = 92;
                                break;
                            case 2:
                                salt = 44;
                                break;
                            case 3:
                                salt = 107;
                                break;
                            case 4:
                                salt = 69;
                                break;
                            case 5:
                                salt = 24;
                                break;
                            default:
                                salt = 106;
                                break;
                        }
                        target[index] = (char) (target[index] ^ (xorKey ^ salt));
                        position++;
                        if (chunkKey != 0) {
                            checking = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        index = chunkKey;
                    }
                }
            }
        }
    }

}
