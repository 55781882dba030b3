package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.Logger;

public abstract class AbstractExporter {

    public Options getDocument() {
        return this.getSession().getOptions();
    }

    public Workspace getSource() {
        return this.getSession().getWorkspace();
    }

    @NonNull
    public ExportSettings getSession() {
        return this.session;
    }

    protected static boolean forceRebuild;
    @NonNull
    protected ExportSettings session;
    protected int totalCount = 0;
    protected int failedCount = 0;
    public boolean headerEnabled = false;
    public boolean footerEnabled = false;
    protected ColorPalette listener = null;
    protected BiConsumer<Long, Long> progressCallback = SceneLoaderBase.NO_PROGRESS;
    private static final String[] messageTable;

    public void setListener(ColorPalette listener) {
        this.listener = listener;
    }

    public File getOutputFile() {
        return this.getSession().getFile();
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getFailedCount() {
        return this.failedCount;
    }

    public MultiValueLog getConfig() {
        return this.getSession().getLog();
    }

    public MessageSink getContext() {
        return this.getSession().getSink();
    }

    public boolean isAsync() {
        return false;
    }

    protected void bindProgress(ExportSettings settings) {
        BackgroundTask task = settings.getBackgroundTask();
        if (task != null) {
            this.setProgressCallback((done, total) -> {
                task.setPercent((int) (100.0F * done / total));
            });
        }

    }

    void setProgressCallback(BiConsumer<Long, Long> callback) {
        String marker = RuntimeState.marker();
        if (callback != null) {
            this.progressCallback = callback;
            if (marker == null) {
                return;
            }
        }

        this.progressCallback = SceneLoaderBase.NO_PROGRESS;
    }

    protected void logSummary() {
        this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[5])).toString() + this.totalCount);
        this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[12])).toString() + (this.totalCount - this.failedCount));
        this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[2])).toString() + this.failedCount);
    }

    public AbstractExporter(ExportSettings session) {
        this.session = session;
    }

    protected static Archive buildRow(Node2 node, Archive parent, MultiValueLog log, Config lookup) {
        String marker = RuntimeState.marker();
        if (node == null) {
            return null;
        } else {
            Config meta = node.getMeta();
            int size = (Integer) meta.get(messageTable[10]);
            Archive row = new Archive((OwnerInfo) null);
            row.setName(node.getName(), false);
            row.setSize((long) size);
            Color color = (Color) node.getMeta().get(messageTable[14]);
            if (color != null) {
                row.setColor(color);
            }
            if (parent != null) {
                parent.addChild(row);
            }

            lookup.set(node.getMeta().get(messageTable[17]), row);
            if (node.getChildren() != null) {
                Iterator children = node.getChildren().iterator();
                boolean checkNext = marker == null;

                while (true) {
                    if (checkNext) {
                        if (!children.hasNext()) {
                            return row;
                        }

                        checkNext = false;
                    }

                    buildRow((Node2) children.next(), row, log, lookup);
                    checkNext = true;
                }
            } else {
                return row;
            }
        }
    }

    protected static Directory buildTreeNode(Node2 node, OwnerInfo owner, Directory parent, Color color, MultiValueLog log, Config lookup, int[] sizeCounter, int sizeStep) {
        String marker = RuntimeState.marker();
        if (node == null) {
            return null;
        } else {
            Archive archive = new Archive((OwnerInfo) null);
            archive.setName(node.getName(), false);
            int size = sizeCounter[0] + sizeStep;
            archive.setSize((long) size);
            sizeCounter[0] = size;
            if (color != null) {
                archive.setColor(color);
                if (marker != null) {
                    archive.setColor(ColorPalette.defaultColor);
                }
            } else {
                archive.setColor(ColorPalette.defaultColor);
            }

            int priority = 0;
            Date now = new Date();
            archive.setPriority(priority);
            archive.setCreated(now);
            archive.setModified(now, false);
            if (parent != null) {
                parent.addArchive(archive);
            }

            Directory directory = new Directory(owner);
            directory.setArchive(archive);
            if (parent != null) {
                parent.addSubdirectory(directory);
            }

            lookup.setWithNote(node, archive, directory);
            if (node.getChildren() != null) {
                Iterator children = node.getChildren().iterator();
                boolean checkNext = marker == null;

                while (true) {
                    if (checkNext) {
                        if (!children.hasNext()) {
                            return directory;
                        }

                        checkNext = false;
                    }

                    buildTreeNode((Node2) children.next(), owner, directory, color, log, lookup, sizeCounter, sizeStep);
                    checkNext = true;
                }
            } else {
                return directory;
            }
        }
    }

    public static OwnerInfo buildTree(Node2 node, Color color, MultiValueLog log, Config lookup, int[] sizeCounter, int sizeStep) {
        OwnerInfo owner = new OwnerInfo(false, (MDITab2) null);
        if (node == null) {
            return null;
        } else {
            buildTreeNode(node, owner, owner.getRoot(), color, log, lookup, sizeCounter, sizeStep);
            return owner;
        }
    }

    public static void writeToFile(Archive archive, String path) throws IOException {
        Log.logger.info(messageTable[9]);
        Exporter2.write(archive, new File(path));
    }

    public static void waitForEnter() {
        Console console = System.console();
        if (console != null) {
            console.format(messageTable[15]);
            console.readLine();
        }

    }

    public Archive exportNodes(Workspace workspace, Node2 node, Directory directory, Color color, boolean useExporter, boolean exportFlag, @NonNull MessageSink sink, int[] counts, boolean extraFlag, RenderOptions renderOptions) {
        Logger logger = Log.logger;
        logger.debug(messageTable[13]);
        String marker = RuntimeState.marker();
        Config rows = new Config();
        String outerMarker = marker;
        AppContext5 context = AppContext4.forDirectory(directory);
        Archive root = TreeLoader.buildTree((Archive) null, node, workspace, directory, color, useExporter, exportFlag, sink, rows);
        if (useExporter) {
            Log.logger.debug(messageTable[19]);
            if (outerMarker != null) {
                Log.logger.debug(messageTable[21]);
            }
        } else {
            Log.logger.debug(messageTable[21]);
        }

        Config typeCounts = new Config();
        AtomicInteger counter = new AtomicInteger(0);
        node.forEachNode((current) -> {
            String innerMarker = RuntimeState.marker();
            List handlers = current.getHandlers();
            if (handlers == null) {
                return;
            }
            Archive target;
            Directory targetDirectory;
            if (!forceRebuild) {
                target = (Archive) rows.get(current);
                targetDirectory = (Directory) rows.getNote(current);
                if (innerMarker != null) {
                    target = root;
                    targetDirectory = target.getDirectory();
                }
            } else {
                target = root;
                targetDirectory = target.getDirectory();
            }

            Iterator handlerIterator = handlers.iterator();
            boolean checkNext = innerMarker == null;

            while (true) {
                if (checkNext) {
                    if (!handlerIterator.hasNext()) {
                        return;
                    }

                    checkNext = false;
                    continue;
                }

                Entry entry = (Entry) handlerIterator.next();
                int processed = counter.incrementAndGet();
                if (useExporter && context != null && context.getExporter() != null) {
                    context.getExporter().export(entry, targetDirectory, renderOptions, exportFlag, -1, null);
                    if (innerMarker != null) {
                        target.addEntry(entry);
                    }
                } else {
                    target.addEntry(entry);
                }

                typeCounts.set(entry.getTypeId(), typeCounts.getInt(entry.getTypeId(), 0) + 1);
                if (processed % 5000 == 0) {
                    Log.logger.debug(processed + messageTable[3]);
                }

                checkNext = true;
            }
        });
        if (counts != null) {
            this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[1])).toString() + messageTable[4] + counts[0]);
            int index = 1;
            boolean checkNext = outerMarker == null;

            while (true) {
                if (checkNext) {
                    if (index >= counts.length) {
                        break;
                    }

                    checkNext = false;
                }

                if (counts[index] > 0) {
                    this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[20])).toString() + messageTable[6] + index + messageTable[8] + counts[index]);
                }

                ++index;
                checkNext = true;
            }
        }

        this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[16])).toString() + messageTable[18] + counter.get());
        Iterator countIterator = typeCounts.entries().iterator();
        boolean checkNext = outerMarker == null;

        while (true) {
            if (checkNext) {
                if (!countIterator.hasNext()) {
                    break;
                }

                checkNext = false;
            }

            Map.Entry<Integer, Integer> typeEntry = (Map.Entry) countIterator.next();
            int type = typeEntry.getKey();
            int count = typeEntry.getValue();
            this.logEntry(MultiValueLog.StringDecoder, (new Messages(messageTable[7])).toString() + messageTable[0] + Entry.describe(type) + messageTable[11] + count);
            checkNext = true;
        }

        return root;
    }

    public abstract Archive createRootRow();

    public void logEntry(String category, String message) {
        this.getContext().record(category, message);
    }

    // Decodes the message table from the packed strings.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;

        outer:
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); messageTable = decoded; break; }
            int key = 92;
            ++position;
            String chunk = packed.substring(position, position + chunkLength);
            int pass = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;

                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 74;
                            break;
                        case 1:
                            mask = 70;
                            break;
                        case 2:
                            mask = 127;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 111;
                            break;
                        case 5:
                            mask = 14;
                            break;
                        default:
                            mask = 92;
                            break;
                    }

                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    ++index;
                } while (index < chars.length);

                String value = (new String(chars)).intern();
                decoded[count++] = value;
                position += chunkLength;
                if (pass == 0) {
                    if (position < packedLength) {
                        chunkLength = packed.charAt(position);
                    } else {
                        messageTable = decoded;
                        forceRebuild = false;
                        break outer;
                    }
                } else {
                    if (position < packedLength) {
                        chunkLength = packed.charAt(position);
                        continue outer;
                    }

                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u001e';
                    position = -1;
                }

                key = 76;
                ++position;
                chunk = packed.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }
}
