/*
 * A Swing dialog that lets the user pick a capture source and an output path, then drives a
 * ScreenRecorder with record, pause and stop buttons. The constructor builds the panels and
 * applies the initial control setup through updateState(null). The button listeners change the
 * recorder and state fields, then call updateState to enable, select and show the controls for the
 * new state. startRecorder turns the chosen path into a free file name with the expected extension
 * before creating the recorder, and finishRecording stops the recorder and opens the output.
 * Labels, layout constraints and icon names come from the static strings array built in the static
 * initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog {

    private static final String EMPTY = "";
    /**
     * Set from strings[44] at the end of the static initializer.
     */
    protected static final String defaultTitle;
    /**
     * Compared case-insensitively with the chosen path's extension, so "AVI" and "avi" both pass
     * unchanged.
     */
    protected static final String targetExtension;
    /**
     * Appended to every generated or rewritten file name.
     */
    protected static final String fileSuffix;
    private final JPanel mainPanel;
    private PathChooserPanel pathField;
    JComboBox<String> sourceCombo;
    /**
     * Non-null only between a successful startRecorder and a successful finalizeOutput or reset;
     * startRecorder will not create a second recorder while one exists.
     */
    private ScreenRecorder recorder;
    private final ButtonGroup modeGroup;
    private AbstractButton stopButton;
    private AbstractButton pauseButton;
    private AbstractButton recordButton;
    /**
     * Starts as READY; updateState replaces it only when given a non-null state.
     */
    private RecordingState state;
    /**
     * Maps each source name to its source; if two sources share a name, the one put last wins, and
     * the combo lists these keys in HashMap order.
     */
    Map<String, CaptureSource> sourcesByName;
    private JProgressBar progressBar;
    /**
     * Lazily built cache from RecordingState ordinal to the switch case number in updateState;
     * volatile so a finished array is published whole, and racing first calls build identical
     * arrays.
     */
    private static volatile int[] stateIndexMap;
    /**
     * Shared by all dialogs; while it is null, each updateState case breaks and startRecording
     * returns after a successful start.
     */
    private static String[] stringTable;
    private static final String[] strings;

    public RecordDialog(Window parent) {
        super(parent, Messages.get(strings[14],new Object[0]));
        // Read once here; only a non-null table makes the constructor register the five empty
        // FlowMarker slots below.
        String[] stringTable = getStringTable();
        mainPanel = new JPanel();
        modeGroup = new ButtonGroup();
        stopButton = new JButton();
        pauseButton = new JToggleButton();
        recordButton = new JToggleButton();
        state = RecordingState.READY;
        sourcesByName = new HashMap<>();
        progressBar = new JProgressBar(0, 100);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(410, 450));
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
        getContentPane().setLayout(new MigLayoutSpec(EMPTY, strings[50], strings[36]).createLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel,strings[34]);
        mainPanel.setLayout(new MigLayoutSpec(EMPTY, strings[17], strings[1]).createLayout());
        addWindowFocusListener(new RecordDialogFocusListener(this));
        addComponentListener(new RecordDialogComponentListener(this));
        JPanel sourcePanel = new JPanel();
        sourcePanel.setBorder(new TitledBorder(null, Messages.get(strings[12],new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(sourcePanel, strings[46]);
        sourcePanel.setLayout(new MigLayout(EMPTY, strings[39], strings[42]));
        JLabel comboLabel = new JLabel(Messages.get(strings[24],new Object[0]));
        sourcePanel.add(comboLabel,strings[15]);
        CaptureSource[] sources = SourceRegistry.getInstance().getSources().toArray(new CaptureSource[0]);
        if (stringTable != null) {
            FlowMarker.setMarkers(new FlowMarker[5]);
        }
        for ( CaptureSource source : sources) {
            sourcesByName.put(source.getName(), source);
        }
        // The combo offers only names that are keys in sourcesByName, so the lookup in the
        // listener below finds a source for each of them.
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(sourcesByName.keySet().toArray(new String[0]));
        sourceCombo = new JComboBox<>(model);
        // Forwards a new choice to a running recorder; with no recorder, startRecorder reads the
        // combo directly when recording starts.
        sourceCombo.addActionListener(event -> selectSource( sourcesByName.get(sourceCombo.getSelectedItem() )));
        sourcePanel.add(sourceCombo, strings[30]);
        Project project = Workspace.getInstance().getCurrentProject();
        // Default output location is the current project's directory resolved against strings[4].
        String path = AppContext.getInstance().getProjectDirectory(project).resolve(strings[4]).toString();
        pathField = new PathChooserPanel(this,null,null, Messages.get(strings[40],new Object[0]), path, strings[47],false,false,true);
        pathField.setTitle(Messages.get(strings[3],new Object[0]));
        pathField.setPathFromString(path);
        mainPanel.add(pathField,strings[53]);
        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(null, Messages.get(strings[41],new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(settingsPanel, strings[45]);
        settingsPanel.setLayout(new MigLayout(EMPTY,strings[20], strings[10]));
        JTextArea txtrTodo = new JTextArea(Messages.get(strings[13],new Object[0]));
        txtrTodo.setEditable(false);
        txtrTodo.setOpaque(false);
        txtrTodo.setBorder(null);
        settingsPanel.add(txtrTodo, strings[43]);
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new MigLayout(EMPTY, strings[21], strings[35]));
        // The bar stays hidden at 0 until the recording or finalizing setup shows it.
        progressBar.setString(Messages.get(strings[9], new Object[0]));
        progressBar.setVisible(false);
        progressBar.setValue(0);
        progressPanel.add(progressBar,strings[46]);
        mainPanel.add(progressPanel, strings[29]);
        JPanel controlPanel = new JPanel();
        FlowLayout flowLayout = (FlowLayout) controlPanel.getLayout();
        flowLayout.setVgap(0);
        flowLayout.setHgap(0);
        mainPanel.add(controlPanel, strings[11]);
        JPanel mediaPanel = new JPanel();
        controlPanel.add(mediaPanel);
        // All three buttons share modeGroup, so selecting one toggle clears the others;
        // startRecording and finishRecording clear the whole group.
        modeGroup.add(recordButton);
        recordButton.setBounds(new Rectangle(2, 2, 2, 2));
        mediaPanel.add(recordButton);
        recordButton.setPreferredSize(new Dimension(64, 64));
        recordButton.setToolTipText(Messages.get(strings[27], new Object[0]));
        recordButton.setIcon(IconLoader.load(strings[22], strings[33], 64));
        recordButton.setSelectedIcon(IconLoader.load(strings[48], strings[37], 64));
        recordButton.addActionListener(event -> startRecording());
        modeGroup.add(pauseButton);
        pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
        mediaPanel.add(pauseButton);
        pauseButton.setPreferredSize(new Dimension(64, 64));
        pauseButton.setToolTipText(Messages.get(strings[0], new Object[0]));
        pauseButton.setIcon(IconLoader.load(strings[48], strings[52], 64));
        pauseButton.setSelectedIcon(IconLoader.load(strings[48], strings[28], 64));
        pauseButton.addActionListener(event -> pauseRecording());
        modeGroup.add(stopButton);
        stopButton.setBounds(new Rectangle(2, 2, 2, 2));
        mediaPanel.add(stopButton);
        stopButton.setPreferredSize(new Dimension(64, 64));
        stopButton.setToolTipText(Messages.get(strings[38], new Object[0]));
        stopButton.setIcon(IconLoader.load(strings[48], strings[7], 64));
        stopButton.setPressedIcon(IconLoader.load(strings[48], strings[18], 64));
        stopButton.addActionListener(event -> finishRecording());
        JPanel southPanel = new JPanel();
        getContentPane().add(southPanel, strings[5]);
        southPanel.setLayout(new MigLayout(EMPTY, strings[2], strings[51]));
        JButton btnClose = new JButton(Messages.get(strings[8],new Object[0]));
        btnClose.setActionCommand(strings[23]);
        btnClose.addActionListener(event -> closeDialog());
        southPanel.add(btnClose, strings[6]);
        addWindowListener(createWindowListener());
        // A null argument keeps the READY state and only applies its control setup, before the
        // dialog is shown as the constructor's last step.
        updateState(null);
        setVisible(true);
    }

    private WindowAdapter createWindowListener() {
        return new RecordDialogWindowListener(this);
    }

    private void selectSource(CaptureSource selected) {
        // Switches the source only when it actually differs from the one the recorder already
        // uses.
        if( recorder != null && !recorder.getSource().equals(selected) ) {
            recorder.setSource(selected);
        }
    }
    /**
     * Maps the state to a case number through getStateIndexes (REINITIALIZING 1, RECORDING 2,
     * PAUSED 3, READY 4, FINALIZING 5) and configures the buttons, path field and progress bar for
     * it.
     */
    private void updateState(RecordingState newState) {
        String[] stringTable = getStringTable();
        if( newState != null ) {
            state = newState;
        }
        // Hidden on every call, and no case shows it again.
        pauseButton.setVisible(false);
        switch(getStateIndexes()[ state.ordinal()]) {
            case 1: // reinitialize after the recording was stopped
                progressBar.setValue(0);
                progressBar.setVisible(false);
                recordButton.setEnabled(false);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                // A nested call runs the READY setup and sets state to READY; the outer call then
                // breaks or continues below.
                updateState(RecordingState.READY);
                // When getStringTable() returns null each case breaks here; otherwise control
                // falls into the following cases, down to the logging default.
                if (stringTable == null) {
                    break;
                }

            case 4: // ready to record
                sourceCombo.setEnabled(true);
                pathField.setEnabled(true);
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                if (stringTable == null) {
                    break;
                }

            case 3: // paused
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
                recordButton.setSelected(false);
                pauseButton.setSelected(true);
                stopButton.setSelected(false);
                if (stringTable == null) {
                    break;
                }

            case 2: // recording
                recordButton.setEnabled(true);
                // Keeps the recording look if the button is disabled later; the finalizing case
                // switches it back to the plain icon.
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pauseButton.setEnabled(true);
                stopButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                pathField.setEnabled(false);
                progressBar.setVisible(true);
                progressBar.setStringPainted(true);
                if (stringTable == null) {
                    break;
                }

            case 5: // finalizing
                progressBar.setVisible(true);
                progressBar.setStringPainted(true);
                // Disables every mode button and the source combo while output is finalized; the
                // READY setup re-enables the combo and record button.
                setControlsEnabled(false);
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                if (stringTable == null) {
                    break;
                }

            // Reached for a state whose slot in the index map stayed 0, or by falling through from
            // the cases above.
            default:
                Log.LOGGER.error(strings[49]);
                break;
        }
        // Needed after showing or hiding the progress bar and the pause button, so the layout is
        // recomputed.
        revalidate();
        repaint();
    }

    private void startRecording() {
        String[] stringTable = getStringTable();
        if( startRecorder() ) {
            updateState(RecordingState.RECORDING);
            if (stringTable == null) {
                return;
            }
        }
        // Reached when the start fails (or a string table is set), so the record toggle does not
        // stay pressed.
        modeGroup.clearSelection();
    }

    private boolean startRecorder() {
        String[] stringTable = getStringTable();
        Path target = pathField.getSelectedPath();
        // Requires an item to be selected in the combo.
        final String sourceName = sourceCombo.getSelectedItem().toString();
        // Every break out of this block ends path resolution and goes straight to creating the
        // recorder with the current target.
        resolve: {
            boolean contentIsFolder = target.toFile().isDirectory();
            // For an existing directory, a file name is generated inside it: source name,
            // strings[25], an index, then ".avi".
            if (contentIsFolder) {
                File timestampedOutput;
                int fileIndex = 0;
                String index = "";
                do {
                    timestampedOutput = new File(target.toString() + File.separator + sourceName +
                            strings[25] + index + "" + fileSuffix);
                    // The index is raised after the name is built, so the first try has no number
                    // and later tries use 1, 2, 3 until a name is free.
                    index = ++fileIndex + "";
                } while (timestampedOutput.exists());
                //ensure path exists
                target = Paths.get(timestampedOutput.toString());
                try {
                    // Creates any missing parent folders; on failure the trace is printed and,
                    // with a null table, resolution still ends with this path.
                    Files.createDirectories(target.getParent());
                    break resolve;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (stringTable == null) {
                        break resolve;
                    }
                }
            }
            // An existing file is never overwritten: a new name in the same folder uses the base
            // name plus an index plus strings[19], e.g. base "clip" tries "clip" then "clip1".
            if (target.toFile().exists()) {
                File uniqueFile;
                int fileIndex = 0;
                String index = "";
                do {
                    uniqueFile = new File(FilenameUtils.getFullPath(target.toString()) + "" +
                            FilenameUtils.getBaseName(target.toString()) + index + strings[19]);
                    index = ++fileIndex + "";
                } while (uniqueFile.exists());
                target = Paths.get(uniqueFile.toString());
                if (stringTable == null) {
                    break resolve;
                }
            }
            // A new file path is accepted as is when its extension already matches, in any letter
            // case.
            String extension = FilenameUtils.getExtension(target.toString());
            if( RecordDialog.targetExtension.equalsIgnoreCase( extension) ) {
                break resolve;
            }
            // A path without any extension is rejected with an error dialog, and the false result
            // makes startRecording clear the selection.
            if( "".equals( extension ) ) {
                JOptionPane.showMessageDialog(this,
                        Messages.get(strings[26], new Object[0]),
                        Messages.get(strings[31], new Object[0]),JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Any other extension is replaced, so "out.mp4" becomes "out.avi" in the same folder.
            target = Paths.get(FilenameUtils.getFullPath(target.toString()) + FilenameUtils.getBaseName(target.toString()) + fileSuffix);
        }
        // A null progress switches the bar to indeterminate; a fraction is scaled to percent, e.g.
        // 0.42f gives 42; a null text keeps the current caption.
        ProgressListener progressListener = (Float progress, String text) -> {
            boolean determinate = progress != null;
            progressBar.setIndeterminate(!determinate);
            if( determinate ) {
                progressBar.setValue((int) (progress * 100f));
            }
            if( text != null ) {
                progressBar.setString(text);
            }
        };
        if( recorder==null ) {
            recorder = new ScreenRecorder(sourcesByName.get(sourceName), progressListener);
            if( recorder.startRecording(target) ) {
                return true;
            }
            // Clearing the recorder after a failed start lets the next attempt create a fresh one.
            recorder = null;
            return false;
        } else {
            // A recorder already exists, so nothing new is started.
            return false;
        }
    }

    /**
     * The two state calls run back to back: the finalizing setup, then the reinitializing reset
     * that ends in READY; if stopping fails the state is left unchanged.
     */
    private void finishRecording() {
        modeGroup.clearSelection();
        if (finalizeOutput()) {
            updateState(RecordingState.FINALIZING);
            updateState(RecordingState.REINITIALIZING);
        }
    }

    /**
     * Expects a recorder; stop is enabled only in the paused and recording setups. The output
     * opens only after a successful stop, and the recorder stays set if stopping fails.
     */
    private boolean finalizeOutput() {
        if( recorder.stopRecording() ) {
            File outputFile = recorder.getOutputFile();
            FileOpener.open(outputFile.toPath(), true, EMPTY, this);
            recorder = null;
            return true;
        } else {
            return false;
        }
    }
    /**
     * Only switches the controls to the paused setup; the recorder field is not touched here.
     */
    private void pauseRecording() {
        updateState(RecordingState.PAUSED);
        canResume();
    }

    private boolean canResume() {
        return false;
    }

    /**
     * Stops any recording through reset, then hides the dialog without disposing it.
     */
    private void closeDialog() {
        reset();
        setVisible( false );
    }

    /**
     * Stops a running recorder without opening its output and sets the state field to READY
     * without calling updateState, so the controls keep their current setup until the next update.
     */
    final void reset() {
        if( recorder!=null ) {
            recorder.stopRecording();
        }
        recorder = null;
        state = RecordingState.READY;
    }
    // enables or disables the mode buttons and the source selector
    private void setControlsEnabled(boolean enabled) {
        String[] stringTable = getStringTable();
        Enumeration<AbstractButton> buttons = modeGroup.getElements();
        // Whichever path is taken, every button in the group ends up with the same enabled value.
        if (stringTable != null) {
            buttons.nextElement().setEnabled(enabled);
        }
        while (buttons.hasMoreElements()) {
            buttons.nextElement().setEnabled(enabled);
        }
        sourceCombo.setEnabled(enabled);
    }

    /**
     * Any constant not assigned below keeps slot 0 and lands in the default case of updateState.
     */
    static int[] getStateIndexes() {
        int[] cached = stateIndexMap;
        if (cached != null) {
            return cached;
        }
        int[] temp = new int[RecordingState.values().length];
        // Each assignment is guarded on its own, so a constant missing at run time leaves only its
        // own slot at 0 instead of failing the whole map.
        try {
            temp[RecordingState.FINALIZING.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            temp[RecordingState.PAUSED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            temp[RecordingState.READY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            temp[RecordingState.RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            temp[RecordingState.REINITIALIZING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        stateIndexMap = temp;
        return temp;
    }

    /**
     * Replaces the table for every dialog at once, which changes whether the updateState cases
     * break or fall through.
     */
    public static void setStringTable(String[] stringTable) {
        RecordDialog.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    // decodes the string table from two packed sources of length-prefixed chunks
    static {
        String[] decoded = new String[55];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '#';
        int position = -1;
        int key = 55;
        boolean secondPart = false;
        // The table starts out null, so the break and return branches guarded by it are the
        // default.
        RecordDialog.setStringTable(null);
        while (true) {
            // With an empty source, the remaining slots from count onward are filled with empty
            // strings and the loop ends.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            // Each chunk starts one character past its length character and spans chunkLength
            // characters.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                // Each character is XORed with the current key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the length of the next chunk.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first source is used up, the loop moves to the second source with its own
            // starting chunk length and key; after that source, it stops.
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0019';
            position = -1;
            key = 31;
        }
        // strings is assigned before defaultTitle, because the title is read from it.
        strings = decoded;
        fileSuffix = ".avi";
        targetExtension = "avi";
        defaultTitle = strings[44];
    }
}
