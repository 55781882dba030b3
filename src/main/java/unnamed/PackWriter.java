/*
 * Writes an Archive tree into a new zip file, in the folder layout PackLoader reads back. save
 * deletes any existing file, opens the zip with creation enabled and calls writeArchive on the
 * root path. writeArchive writes the archive's own data to an index file, then recurses into each
 * child archive in a numbered archive folder and writes each entry through writeEntry into a
 * numbered entry folder. Write failures are wrapped in PackException so that save can log them and
 * return false.
 */
package unnamed;

import geometry.Matrix2;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PackWriter {
    /**
     * Returns true only when entry is an Archive and the whole tree was written without an
     * exception; log and matrix are not read here.
     */
    public boolean save(File file, Event2 entry, MultiValueLog log, Matrix2 matrix) {
        int check = ConfigHolder.getCounter();
        new HashMap<>();
        Path path = file.toPath();
        // An existing file is deleted first, so the zip is opened with CREATE on a path where no
        // file exists.
        if (file.exists()) {
            Log.warn(strings[7], path);
            FileUtil.delete(file);
        }
        try (ZipFileSystem fileSystem = new ZipFileSystem(path, ZipOpenOption.AUTO_MOUNT, ZipOpenOption.CREATE)) {
            if (entry instanceof Archive) {
                Archive record0 = (Archive) entry;
                writeArchive(fileSystem, fileSystem.getPath(new String[0]), record0);
                return true;
            }
            Log.info(strings[2]);
        } catch (PackException e) {
            // PackException only wraps the underlying failure, so its cause is what gets logged.
            Log.error(e.getCause(), strings[4]);
        } catch (IOException e) {
            Log.error(e, strings[5]);
        } catch (Exception x) {
            Log.error(x, strings[5]);
        }
        return false;
    }

    private void writeArchive(ZipFileSystem system, Path path, Archive root) {
        int check = ConfigHolder.getCounter();
        // CREATE_OR_TRUNCATE means that writing into an existing folder replaces its old index
        // rather than appending to it.
        try (DataOutputStream dos = new DataOutputStream(system.newOutputStream(ZipCopyOption.CREATE_OR_TRUNCATE, path.resolve("index"))))
        {
            PackSerializer serializer = newSerializer(dos);
            root.write(serializer);
        } catch (Exception e) {
            throw new PackException(e);
        }
        // Separate counters number child archives and entries from 1 within this archive. For
        // example, the second entry, named a, goes to entry2_a.
        AtomicInteger archiveIndex = new AtomicInteger();
        AtomicInteger fileIndex = new AtomicInteger();
        root.forEachArchive(s -> writeArchive(system, path.resolve(String.format("archive%d_%s", archiveIndex.incrementAndGet(), s.getName())), s));
        root.forEachEntry(s -> writeEntry(system, path.resolve(String.format("entry%d_%s", fileIndex.incrementAndGet(), s.getName())), s));
    }

    private void writeEntry(ZipFileSystem system, Path path, Entry entry) {
        int check = ConfigHolder.getCheckCode();
        // Inside the entry's folder, the file name repeats the entry prefix followed by the
        // entry's own index.
        try (DataOutputStream dos = new DataOutputStream(system.newOutputStream(ZipCopyOption.CREATE_OR_TRUNCATE, path
                .resolve("entry" + entry.getIndex())))) {
            // The entry index is written as a raw int ahead of the serializer's header string.
            dos.writeInt(entry.getIndex());
            PackSerializer serializer = newSerializer(dos);
            entry.write(serializer);
        } catch (Exception e) {
            throw new PackException(e);
        }
    }

    /**
     * Every serializer writes the same header string first and is set to the placeholder version,
     * so index and entry files all start the same way.
     */
    private PackSerializer newSerializer(DataOutputStream dos) {
        PackSerializer cif = new PackSerializer();
        cif.setStream(dos);
        cif.writeString(strings[6]);
        cif.setVersion(ConfigHolder.placeholder);
        return cif;
    }

    /**
     * Strings for log messages and the serializer header, filled once by the static initializer
     * below.
     */
    private static final String[] strings;

    // Decodes the string table, chunk by chunk, in two blocks with different keys
    static {
        // Nine slots, filled in decoding order.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 114;
        boolean lastBlock = false;
        while (true) {
            // When there is no data to decode, the slots not yet filled get empty strings and
            // decoding stops.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // Seven masks cycle by character position and are each combined with the block key
                // before the XOR.
                switch (n % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character just past each chunk holds the next chunk's length as its char code.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block restarts at position -1 with a new chunk length and key, then
            // decoding ends after it.
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 29;
            pos = -1;
            key = 70;
        }
        strings = decoded;
    }
}
