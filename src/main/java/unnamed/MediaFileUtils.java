/*
 * Helper routines for media files and the text files beside them. rewriteEntry and
 * updateFileAtPath copy a file line by line into a temporary file with one record replaced or
 * inserted, then move the original to a backup name and give the copy the original name.
 * convertImage chooses a resize, grayscale or depth-scaling path through a lazily built table
 * keyed by color mode. The scanFiles overloads walk a directory tree through fileFilter and keep
 * the files that pass matchesFilter. Every suffix, marker, separator and log message comes from
 * the table S, which the static initializer fills before it creates fileFilter.
 */
package unnamed;

import annotations.Nullable;

import app.image.ImageFrame;
import app.image.Projection;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class MediaFileUtils {

    /**
     * Holds 22 entries that every method reads by index; it is assigned once, in the static
     * initializer.
     */
    private static final String[] S;
    /**
     * Cache mapping a ColorMode ordinal to the case number used by convertImage; a slot left at 0
     * sends that mode to the default branch.
     */
    private static volatile int[] colorModeSwitchTable;

    // 解码字符串表
    static {
        // Builds S from segments of the current source string: each segment is XOR-ed char by char
        // with key ^ mask, where the mask repeats every seven positions, so position 8 uses the
        // same mask as position 1. After the first segment, each segment is read using the length
        // char that precedes it.
        final String[] strings = new String[22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0011';
        int offset = -1;

        decode:
        while (true) {
            // When the current source is empty, every slot not yet filled is set to an empty
            // string and the table is published, so S never holds null entries.
            if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); S = strings; fileFilter = new MediaFileFilter(); break decode; }
            int key = 73;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;

            while (true) {
                final char[] chars = part.toCharArray();
                int pos = 0;

                do {
                    final int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 47;
                            break;
                        case 1:
                            mask = 83;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 43;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);

                final String decoded = new String(chars).intern();

                // Stage -1 is the first source with key 73 and restarts the outer loop for each
                // segment. Stage 0 is the second source with key 5 and stays in the inner loop.
                // Both exits set S and fileFilter together.
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        S = strings;
                        fileFilter = new MediaFileFilter();
                        break decode;

                    default:
                        strings[count++] = decoded;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0015';
                        offset = -1;
                        break;
                }

                key = 5;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Assigned on both exits of the static initializer and passed to listFiles in scanFiles, so
     * only entries it accepts, directories included, are visited.
     */
    public static final FileFilter fileFilter;

    /**
     * 在文件中替换或插入一条记录，原文件另存为备份
     * {@code true} 写入成功
     * {@code false} 写入失败
     */
    public static boolean rewriteEntry(final File logicalName, final String defaultLib,
                                       final String defaultLibDesc, final boolean insertAtMarker) {

        // The temporary, backup and final names are all built from this extension-less absolute
        // path.
        final String logicalExt = FilenameUtils.getExtension(logicalName.getName());
        final String logicalNameWithoutExt = FilenameUtils.removeExtension(logicalName.getAbsolutePath());
        final String customLib = S[0];
        final String customLibDesc = S[18];

        // Once true, the remaining lines are copied unchanged, so only the first matching record
        // is rewritten and nothing is appended at the end.
        boolean found = false; //是否已写入记录
        String str;

        try {
            final FileReader in = new FileReader(logicalName);
            final BufferedReader br = new BufferedReader(in);
            PrintWriter pw = null;

            try {
                // If the temporary file cannot be opened, pw stays null and the copy loop is
                // skipped.
                final FileWriter out = new FileWriter(logicalNameWithoutExt + S[17]);
                pw = new PrintWriter(out);
            } catch (final IOException ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }

            if (pw != null) {
                str = br.readLine();

                while (str != null) {
                    if (found) {
                        pw.println(str);
                    } else if (str.contains(S[10])) {
                        if (str.split(S[7])[0].toUpperCase().equals(defaultLib.toUpperCase())) {
                            found = true;
                            // A matching record keeps its position and gets the new description,
                            // joined with S[6].
                            pw.println(defaultLib + S[6] + defaultLibDesc);
                        } else {
                            pw.println(str);
                        }
                    } else if (insertAtMarker && str.toUpperCase().equals(customLib)) {
                        // 在标记行之前插入记录
                        pw.println(defaultLib + S[13] + defaultLibDesc);
                        found = true;
                        pw.println(customLib);
                    } else {
                        pw.println(str);
                    }

                    str = br.readLine();
                }

                // 未找到记录时追加到末尾
                if (!found) {
                    // If neither a matching record nor the marker was seen, the record goes at the
                    // end of the file.
                    pw.println(defaultLib + S[13] + defaultLibDesc);
                }
            }

            br.close();
            in.close();
            pw.close();

            // An existing backup is deleted first, so renaming the original onto this name has no
            // target in the way.
            final File upHomeDir = FileOps.toFile(logicalNameWithoutExt + customLibDesc);

            // 删除旧的备份
            if (upHomeDir.exists()) {
                upHomeDir.delete();
            }

            final File updatedFile = FileOps.toFile(logicalNameWithoutExt + "" + logicalExt);

            // 原文件改名为备份
            updatedFile.renameTo(upHomeDir);

            // 临时文件改名为原文件
            FileOps.toFile(logicalNameWithoutExt + S[17]).renameTo(updatedFile);
            return true;

        } catch (Exception ex) {
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(null, ex.getMessage(), S[3], JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * True only when the directory supports both the FIRST and SECOND request kinds.
     */
    public static boolean hasRequiredFlags(final CacheDirectory directory) {
        return directory.supports(ImageRequest.FIRST) && directory.supports(ImageRequest.SECOND);
    }

    public static BufferedImage convertImage(
            final ImageRequest spec, BufferedImage src, final ImageFormat format) {
        BufferedImage codepath;

        final PatchOrigin origin = spec.getOrigin();
        // Table values: 1 is COLOR, 2 is GRAY, 3 is DEPTH. A mode with no entry yields 0 and falls
        // to the default branch.
        switch (colorModeSwitchTable()[spec.getColorMode().ordinal()]) {

            // For COLOR with JPG output, the image is first made JPEG-compatible. No break
            // follows, so it continues into the resize step of case 2.
            case 1:
                if (format == ImageFormat.JPG) {
                    src = ImageUtil.toJpegCompatible(src);
                }
                // 继续按灰度模式处理
            case 2:
                // ORIG keeps the source size; any other origin resizes to its resize width and
                // height.
                if (origin == PatchOrigin.ORIG) {
                    codepath = src;
                } else {
                    codepath = ImageUtil.resize(src,
                            origin.getResizeWidth(), origin.getResizeHeight());
                }

                // Only GRAY is converted to grayscale; COLOR arrives here through fall-through and
                // skips this step.
                if (spec.getColorMode() == ColorMode.GRAY) {
                    codepath = ImageUtil.toGrayscale(codepath, false);
                }
                break;
            case 3:

                // No scaling is needed when the origin is ORIG or the source already has the
                // target width.
                if (origin == PatchOrigin.ORIG || origin.getWidth() == src.getWidth()) {
                    codepath = src;
                    break;
                }

                final ImageFrame frame = ImageFrame.fromImage(
                        src, Projection.DEPTH);

                // If the frame cannot be built, the result is null; otherwise the frame is scaled
                // to the origin's width.
                codepath = frame == null ? null : frame.scale(
                        origin.getWidth(), false).getImage();
                break;

            default:

                // Unmapped modes log the request and return null, so callers must handle a null
                // image.
                Log.logger.error(S[14] + spec);
                return null;
        }

        return codepath;
    }

    // 时间差乘以 1e-6 取整后拼接后缀
    public static String formatElapsed(final long begin, final long end) {
        // Example: begin 0 and end 2_500_000_000 give 2500.0, so the result is 2500 followed by
        // S[9]. The int cast truncates toward zero.
        return (int) ((end - begin) * 1E-6) + S[9];
    }

    public static List<CacheDirectory> scanFiles(final File directory, final ScanMode flag) {
        // Starts with a fresh result list.
        return scanFiles(directory, null, flag);
    }

    public static List<CacheDirectory> scanFiles(final File directory) {
        return scanFiles(directory, ScanMode.SCAN_ONLY
        );
    }

    public static List<CacheDirectory> scanFiles(final File directory,
                                                 final List<CacheDirectory> update) {

        return scanFiles(directory, update, ScanMode.SCAN_ONLY);
    }

    public static List<CacheDirectory> scanFiles(final File src,
                                                 @Nullable final List<CacheDirectory> update,
                                                 final ScanMode flag) {

        // A caller-supplied list is filled in place and returned. Recursive calls pass results
        // down, so every level of the tree adds to one list.
        final List<CacheDirectory> results = update != null ?
                update
                : new ArrayList<>();

        File[] files = null;
        // A null src or a file that is not a directory logs S[1]. It then also logs S[20] through
        // the null check below and returns results unchanged. listFiles can itself return null on
        // an I/O error.
        if (src != null && src.isDirectory()) {
            files = src.listFiles(fileFilter);
        } else {
            Log.logger.error(S[1]);
        }

        if (files == null) {
            Log.logger.error(S[20]);
            return results;
        }

        final int num = files.length;

        for (int i = 0; i < num; ++i) {

            final File file = files[i];

            if (file.isDirectory()) {
                // Directories are searched recursively with the same flag, and are never added
                // themselves.
                scanFiles(file, results, flag);
                continue;
            }

            // Each plain file is wrapped as a CacheDirectory and kept only if matchesFilter
            // accepts it.
            final CacheDirectory entry = new CacheDirectory(file.toPath(), null, true);

            if (matchesFilter(entry, flag)) {
                results.add(entry);
            }
        }

        return results;
    }

    public static boolean matchesFilter(@Nullable final CacheDirectory filePath,
                                        @Nullable final ScanMode flag) {

        // A null or invalid entry is rejected. A null flag or BOTH accepts any valid entry.
        // Otherwise a UHD entry passes unless the flag is SCAN_ONLY, and a non-UHD entry passes
        // unless it is UHD_ONLY. Example: a UHD entry with SCAN_ONLY fails all four tests.
        if (filePath != null && filePath.isValid() && (flag == null
                || flag == ScanMode.BOTH
                || filePath.isUhd() && flag != ScanMode.SCAN_ONLY
                || !filePath.isUhd() && flag != ScanMode.UHD_ONLY)) {
            return true;
        }

        return false;
    }

    public static boolean updateFileAtPath(final Path path, final int id) {
        final String filePathNoExt = FilenameUtils.removeExtension(
                path.getFileName().toString());
        // The temporary copy (S[21] suffix) and the backup (S[8] suffix) sit in the same directory
        // as the file being changed.
        final File parent =
                path.getParent().resolve(filePathNoExt + S[21]).toFile();
        final File dest =
                path.getParent().resolve(filePathNoExt + S[8])
                        .toFile();
        String currentLine;
        boolean replaced = false;

        try (BufferedReader pr = new BufferedReader(new FileReader(path.toFile()));
             PrintWriter pw = new PrintWriter(new FileWriter(parent))) {
            while ((currentLine = pr.readLine()) != null) {
                // Every line starting with S[4] becomes S[15] followed by id. A second or later
                // match is still replaced, and S[19] is logged for it.
                if (currentLine.startsWith(S[4])) {

                    if (replaced && Log.logger != null) {
                        Log.logger.error(S[19] + path + S[11]);
                    }

                    replaced = true;
                    pw.println(S[15] + id);
                } else {
                    pw.println(currentLine);
                }
            }

            // Without a match, the method returns false before any move, so the original file
            // stays in place.
            if (!replaced) {

                if (Log.logger != null) {
                    Log.logger.error(S[16] + path + S[2]);
                }

                return false;
            }

        } catch (final Exception ex) {
            if (Log.logger != null) {
                Log.logger.error(S[5] + path
                        + " "
                        + ex.getMessage());
            }

            return false;
        }

        // 在欲修改文件名上创建备份
        try {

            // REPLACE_EXISTING overwrites an earlier backup. If the second move fails, the
            // original content remains only at the backup path.
            Files.move(path, dest.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);

            Files.move(parent.toPath(), path,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException e) {

            if (Log.logger != null) {
                Log.logger.error(S[12] + path
                        + " "
                        + e.getMessage());
            }

            return false;
        }

        return true;
    }

    /**
     * Builds the table only once it is needed. Threads racing here each build identical contents,
     * and the last write is kept.
     */
    static int[] colorModeSwitchTable() {

        int[] table = colorModeSwitchTable;

        if (table != null) {
            return table;
        }

        // Sized from values(), so every ordinal has a slot; modes not listed below keep 0.
        table = new int[ColorMode.values().length];

        try {
            // Each lookup catches NoSuchFieldError on its own, so a constant missing at run time
            // leaves only its own slot at 0.
            table[ColorMode.COLOR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            table[ColorMode.DEPTH.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            table[ColorMode.GRAY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        // The array is filled completely before being stored in the volatile field, so readers
        // never see a partly built table.
        colorModeSwitchTable = table;

        return table;
    }
}
