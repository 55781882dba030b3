package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A shortcut file (the Windows shell link format): the file it starts, its working folder and the
 * arguments it passes (the properties set, each name before its value). The start writes one for the
 * project's protected input and reads back what it wrote; PathRecord reads the strings of a link's
 * location block with readString.
 */
public class BufferUtils {

    private static final int HEADER_SIZE = 0x4C;
    private static final byte[] LINK_CLSID = { 0x01, 0x14, 0x02, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 };
    private static final int HAS_ID_LIST = 0x1;
    private static final int HAS_LINK_INFO = 0x2;
    private static final int HAS_NAME = 0x4;
    private static final int HAS_RELATIVE_PATH = 0x8;
    private static final int HAS_WORKING_DIR = 0x10;
    private static final int HAS_ARGUMENTS = 0x20;
    private static final int HAS_ICON_LOCATION = 0x40;
    private static final int IS_UNICODE = 0x80;
    private static final int ATTRIBUTE_DIRECTORY = 0x10;
    private static final int ATTRIBUTE_ARCHIVE = 0x20;
    private static final int SHOW_NORMAL = 1;

    private Path target;
    private Path workingDir;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private String arguments = "";
    private long size;
    private int entryCount;

    private BufferUtils(Path target) {
        this.target = target;
    }

    /** A new shortcut to the file (which must be there). */
    public static BufferUtils create(File target) throws IOException {
        BufferUtils link = new BufferUtils(target.toPath());
        link.size = Files.size(target.toPath());
        return link;
    }

    /** The shortcut in the file, or null when there is none or it is not a shortcut. */
    public static BufferUtils load(Path file) {
        try {
            if (!Files.isRegularFile(file)) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
            if (buffer.remaining() < HEADER_SIZE || buffer.getInt() != HEADER_SIZE) {
                return null;
            }
            byte[] clsid = new byte[LINK_CLSID.length];
            buffer.get(clsid);
            if (!java.util.Arrays.equals(clsid, LINK_CLSID)) {
                return null;
            }
            int flags = buffer.getInt();
            buffer.position(0x34);
            BufferUtils link = new BufferUtils(null);
            link.size = Integer.toUnsignedLong(buffer.getInt());
            buffer.position(HEADER_SIZE);
            if ((flags & HAS_ID_LIST) != 0) {
                buffer.position(buffer.position() + Short.toUnsignedInt(buffer.getShort()));
            }
            if ((flags & HAS_LINK_INFO) != 0) {
                buffer.position(buffer.position() + buffer.getInt(buffer.position()));
            }
            boolean unicode = (flags & IS_UNICODE) != 0;
            List<String> strings = new ArrayList<>();
            for (int kind : new int[] { HAS_NAME, HAS_RELATIVE_PATH, HAS_WORKING_DIR, HAS_ARGUMENTS, HAS_ICON_LOCATION }) {
                strings.add((flags & kind) == 0 ? null : readCounted(buffer, unicode));
            }
            link.target = strings.get(1) == null ? null : Path.of(strings.get(1));
            link.workingDir = strings.get(2) == null ? null : Path.of(strings.get(2));
            link.arguments = strings.get(3) == null ? "" : strings.get(3);
            link.entryCount = (int) strings.stream().filter(s -> s != null).count();
            return link;
        } catch (IOException | RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
            return null;
        }
    }

    /** A string ended by a zero: bytes of the platform's charset, or UTF-16LE characters (unicode). */
    public static String readString(ByteBuffer buffer, boolean unicode) {
        int start = buffer.position();
        int width = unicode ? 2 : 1;
        int end = start;
        while (end + width <= buffer.limit() && (unicode ? buffer.getShort(end) : buffer.get(end)) != 0) {
            end += width;
        }
        byte[] bytes = new byte[end - start];
        buffer.get(bytes);
        buffer.position(Math.min(buffer.limit(), end + width));
        return new String(bytes, unicode ? StandardCharsets.UTF_16LE : Charset.defaultCharset());
    }

    private static String readCounted(ByteBuffer buffer, boolean unicode) {
        int count = Short.toUnsignedInt(buffer.getShort());
        byte[] bytes = new byte[count * (unicode ? 2 : 1)];
        buffer.get(bytes);
        return new String(bytes, unicode ? StandardCharsets.UTF_16LE : Charset.defaultCharset());
    }

    public void setSourcePath(Path path) {
        this.target = path;
    }

    public void setSourceDir(Path dir) {
        this.workingDir = dir;
    }

    /** An argument the shortcut passes: the name (when it has one) before the value. */
    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    /** The size of the file the shortcut starts, as recorded. */
    public long getSize() {
        return size;
    }

    /** How many strings (path, folder, arguments...) the shortcut holds. */
    public int getEntryCount() {
        return entryCount;
    }

    /** Writes the shortcut into the file; answers whether it was written. */
    public boolean write(Path file) {
        List<String> strings = new ArrayList<>();
        int flags = IS_UNICODE;
        if (target != null) {
            flags |= HAS_RELATIVE_PATH;
            strings.add(target.toAbsolutePath().toString());
        }
        if (workingDir != null) {
            flags |= HAS_WORKING_DIR;
            strings.add(workingDir.toAbsolutePath().toString());
        }
        String args = argumentText();
        if (!args.isEmpty()) {
            flags |= HAS_ARGUMENTS;
            strings.add(args);
        }
        int length = HEADER_SIZE;
        for (String s : strings) {
            length += 2 + 2 * s.length();
        }
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(HEADER_SIZE).put(LINK_CLSID).putInt(flags);
        boolean folder = target != null && Files.isDirectory(target);
        buffer.putInt(folder ? ATTRIBUTE_DIRECTORY : ATTRIBUTE_ARCHIVE);
        long now = fileTime(System.currentTimeMillis());
        buffer.putLong(now).putLong(now).putLong(now);
        buffer.putInt((int) size).putInt(0).putInt(SHOW_NORMAL);
        buffer.position(HEADER_SIZE);
        for (String s : strings) {
            buffer.putShort((short) s.length()).put(s.getBytes(StandardCharsets.UTF_16LE));
        }
        try {
            Files.write(file, buffer.array());
            entryCount = strings.size();
            return true;
        } catch (IOException e) {
            Log.logger.error(file + " " + Log.stackTrace(e));
            return false;
        }
    }

    private String argumentText() {
        StringBuilder text = new StringBuilder(arguments);
        properties.forEach((name, value) -> {
            for (String part : new String[] { name, value }) {
                if (part != null && !part.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " ").append(part.contains(" ") ? '"' + part + '"' : part);
                }
            }
        });
        return text.toString();
    }

    /** Milliseconds since 1970 as a Windows file time (100 ns steps since 1601). */
    private static long fileTime(long millis) {
        return (millis + 11644473600000L) * 10000L;
    }
}
