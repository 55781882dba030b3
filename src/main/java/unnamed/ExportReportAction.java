package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ExportReportAction extends AbstractAction {
    final MainFrame3 owner;
    private static final String[] strings;

    static {
        String[] values = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '#';
        int offset = -1;
        outer: while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(values, count, values.length, ""); strings = values; break; }
            int key = 54;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int section = -1;
            while (true) {
                int currentSection = section;
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                int end = length;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (length <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (end <= index) {
                            String value = new String(buffer).intern();
                            switch (currentSection) {
                                case 0:
                                    values[count++] = value;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[count++] = value;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    partLength = '\u0004';
                                    offset = -1;
                                    break;
                            }
                            key = 22;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            section = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int maskKey = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char c = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 53;
                                break;
                            case 1:
                                mask = 97;
                                break;
                            case 2:
                                mask = 73;
                                break;
                            case 3:
                                mask = 38;
                                break;
                            case 4:
                                mask = 73;
                                break;
                            case 5:
                                mask = 116;
                                break;
                            default:
                                mask = 2;
                                break;
                        }
                        target[position] = (char) (c ^ (maskKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        maskKey = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    ExportReportAction(MainFrame3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final String[] args = MainFrame3.getLaunchArgs();
        if (this.owner.controller == null) {
            return;
        }
        final String title = Messages.get(ExportReportAction.strings[14], new Object[0]);
        Path saveDir = CustomFileChooser.chooseFile(title, null, ExportReportAction.strings[13], ProjectModel.getInstance().getLastDirectory(), 0, null, true);
        if (saveDir != null && !FileUtil.isValidDirectory(saveDir.getParent())) {
            saveDir = null;
        }
        if (saveDir == null) {
            return;
        }
        String path = saveDir.toFile().getAbsolutePath();
        final String ext = ExportReportAction.strings[15];
        if (path.endsWith(ext)) {
            path = path.substring(0, path.length() - ext.length());
        }
        final Map<String, String> colNames = new LinkedHashMap<String, String>();
        colNames.put(ExportReportAction.strings[1], ExportReportAction.strings[12]);
        colNames.put(ExportReportAction.strings[8], ExportReportAction.strings[17]);
        colNames.put(ExportReportAction.strings[6], ExportReportAction.strings[3]);
        colNames.put(ExportReportAction.strings[0], ExportReportAction.strings[5]);
        colNames.put(ExportReportAction.strings[18], ExportReportAction.strings[16]);
        final File report = new File(path + ext);
        try (final BufferedWriter wr = new BufferedWriter(new FileWriter(report))) {
            wr.write(String.join("", colNames.values()) + "\n");
            final List<Entry> rows = this.owner.controller.getEntries();
            if (!CollectionUtil.isEmpty(rows)) {
                for (final Entry dir : rows) {
                    final List<String> rowData = new ArrayList<String>();
                    rowData.add(Objects.toString(dir.getName(), ""));
                    rowData.add(String.format(ExportReportAction.strings[11], 100.0 * dir.getPrimaryFraction()));
                    rowData.add(String.format(ExportReportAction.strings[10], 100.0 * dir.getSecondaryFraction()));
                    rowData.add(String.format(ExportReportAction.strings[10], 100.0 * dir.getTertiaryFraction()));
                    rowData.add(Objects.toString(dir.toText(false), ""));
                    wr.write(String.join("", rowData) + "\n");
                }
            }
        } catch (IOException e2) {
            Log.logger.error(ExportReportAction.strings[7] + Log.describe(e2));
            return;
        }
        Log.logger.info(ExportReportAction.strings[4] + report);
        final Path reportPath = report.toPath().getParent();
        String text = "";
        text = text + Messages.get(ExportReportAction.strings[9], new Object[0]) + reportPath + "\n";
        text += Messages.get(ExportReportAction.strings[19], new Object[0]);
        final int ret = JOptionPane.showConfirmDialog(this.owner, text, ExportReportAction.strings[2], 0);
        if (ret == 0) {
            ColorValue.open(reportPath);
        }
    }
}
