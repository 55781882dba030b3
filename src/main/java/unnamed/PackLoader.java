/*
 * Rebuilds an Archive tree from the zip file named in the export settings, then runs an
 * AssemblyProcessor over it. load walks every file in the zip. scanEntry sends a file named index
 * to readIndex, which builds a Directory and stores it in a shared map keyed by the folder holding
 * that index. Files whose names start with entry go to readEntry and then attachEntry, which find
 * their Directory through findParentNode and that same map. Because of this, where an entry lands
 * depends on the order in which the walk visits files.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PackLoader {
    /**
     * Supplies the zip file, root directory, title and options, plus the aligner, style and
     * version used when building each Directory.
     */
    private final ExportSettings settings;

    public PackLoader(ExportSettings exportSettings) {
        this.settings = exportSettings;
    }

    /**
     * Returns the archive of the Directory registered under the zip's root path after the assembly
     * step has run on it. Returns null when no such Directory was built or the zip could not be
     * opened or walked.
     */
    public Archive load() {
        int check = ConfigHolder.getCounter();
        try {
            // Maps a folder path inside the zip to the Directory built from its index file.
            // readIndex fills it and findParentNode reads it while the walk is running.
            Map<Path, Directory> nodes = new HashMap<>();
            Path path = settings.getFile().toPath();
            ZipFileSystem fileSystem = new ZipFileSystem(path, ZipOpenOption.AUTO_MOUNT);
            fileSystem.walk(FileType.FILES).forEach(p -> scanEntry(fileSystem, p, nodes));
            // Looks up the Directory registered under the path made from no name elements, the
            // zip's root.
            Directory directory = nodes.get(fileSystem.getPath(new String[0]));
            if (directory != null) {
                Archive archive = directory.getArchive();
                // Only the archive, file, root directory, title and options come from the
                // settings; every other argument is a fixed literal for this load.
                AssemblyProcessor assemblyProcessor = new AssemblyProcessor(archive,
                        settings.getFile(),
                        ExportFormat.MSZ2,
                        true,
                        false,
                        false,
                        false,
                        false,
                        settings.getRootDirectory(),
                        null,
                        settings.getTitle(),
                        settings.getOptions(),
                        null,
                        false,
                        ConfigHolder.placeholder,
                        strings[0],
                        null
                );
                // Runs before the return, so the caller receives the archive already processed.
                assemblyProcessor.execute();
                return archive;
            }
            Log.info(strings[1], path);
            return null;
        } catch (IOException e) {
            // An I/O failure while opening or walking the zip is logged and becomes a null result
            // instead of propagating.
            Log.error(e, strings[5]);
            if (Config3.getInstance() == null) {
                check++;
                ConfigHolder.setCounter(check);
            }
            return null;
        }
    }

    /**
     * Returns the settings' root directory when path has no parent. Otherwise returns whatever
     * readIndex stored for that parent, which is null if no index was read for it yet.
     */
    private Directory findParentNode(Map<Path, Directory> nodes, Path path) {
        Path parent = path.getParent();
        if (parent == null) {
            return this.settings.getRootDirectory();
        }
        return nodes.get(parent);
    }

    /**
     * Picks the handling by file name: exactly index is read as a directory, a name starting with
     * entry is read and attached, and the path is logged except for an entry when check is zero.
     */
    private void scanEntry(ZipFileSystem fileSystem, Path path, Map<Path, Directory> nodes) {
        int check = ConfigHolder.getCheckCode();
        String fileName = path.getFileName().toString();
        if (fileName.equals("index")) {
            readIndex(fileSystem, path, nodes);
        }
        if (fileName.startsWith("entry")) {
            Entry entry = readEntry(fileSystem, path, fileName);
            attachEntry(path, nodes, entry);
            onEntryRead(entry);
            if (check == 0) {
                return;
            }
        }
        Log.info(strings[3], path);
    }

    /**
     * Called after each entry is attached; its body is empty, so no further work happens here.
     */
    private void onEntryRead(Entry entry) {

    }

    /**
     * Hands the entry to the directory's listener when one is set. Otherwise, or when check is
     * zero after the listener ran, the entry is added straight to that directory's archive.
     */
    private void attachEntry(Path path, Map<Path, Directory> nodes, Entry entry) {
        int check = ConfigHolder.getCounter();
        Path parent = path.getParent();
        Directory node = findParentNode(nodes, parent);
        if (node != null && node.getListener() != null) {
            node.getListener().attach(entry, node);
            if (check != 0) {
                return;
            }
        }
        node.getArchive().addEntry(entry);
    }

    private Entry readEntry(ZipFileSystem fileSystem, Path path, String fileName) {
        int check = ConfigHolder.getCheckCode();
        try {
            // Strips the entry prefix and parses the rest as the id, with -1 passed as the
            // fallback. For example, entry12 gives 12.
            String skipping = fileName.substring("entry".length());
            int id = IntParser.parse(skipping, -1);
            // The try-with-resources closes the input stream once EntryFactory has built the
            // entry.
            try (BufferedInput bi = new BufferedInput(fileSystem.newInputStream(path))) {
                HeaderCheckedFile tracker = new HeaderCheckedFile(id, bi, path);
                EntryOptions landPlant = new EntryOptions(tracker, null, true, strings[0], ConfigHolder.placeholder, null);
                return EntryFactory.create(landPlant);
            }
        } catch (Exception e) {
            // Any failure while opening, checking the header or building the entry is logged with
            // the path and yields null, which scanEntry then passes on to attachEntry.
            Log.error(e, strings[8], path);
            return null;
        }
    }

    /**
     * Reads one index file into a Config and registers a new Directory for the folder holding it,
     * linked to the Directory of that folder's parent.
     */
    private void readIndex(ZipFileSystem fileSystem, Path path, Map<Path, Directory> nodes) {
        int check = ConfigHolder.getCounter();
        Path parent = path.getParent();
        try {
            try (DataInputStream stream = new DataInputStream(fileSystem.newInputStream(path))) {
                Config config = Archive.read(stream, strings[2], ConfigHolder.placeholder);
                Directory parentNode = findParentNode(nodes, parent);
                Directory node = Directory.create(null, config, settings.getAligner(), null,
                        null, null, parentNode, settings.getStyle(), settings.getVersion());
                // Registering under the folder path lets later entries and nested index files in
                // that folder find this node.
                nodes.put(parent, node);
            }
        } catch (Exception x) {
            // A failed index is only logged, so its folder gets no map entry.
            Log.error(x, strings[7], path);
        }
    }

    /**
     * Message and format strings, looked up by index throughout the class and filled once by the
     * static initializer below.
     */
    private static final String[] strings;

    // Decodes the string table, chunk by chunk, in two blocks with different keys
    static {
        // Ten slots; each decoded chunk takes the next free slot in order.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int pos = -1;
        int key = 118;
        boolean lastBlock = false;
        while (true) {
            // When there is no data to decode, the slots not yet filled get empty strings, so no
            // lookup returns null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            // Skips the length character at pos and takes the chunk after it. On the first pass
            // pos goes from -1 to 0, so the chunk starts at the data's first character.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // Combines a mask, chosen by character position modulo seven, with the block key,
                // then XORs it into each character.
                switch (n % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos now points just past the chunk, at a character whose code gives the next chunk's
            // length.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first block is used up, the second block is decoded with its own starting
            // chunk length and key; the loop ends when that block runs out too.
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 31;
            pos = -1;
            key = 19;
        }
        strings = decoded;
    }

}
