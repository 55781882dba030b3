package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies files and finds the file an export writes. */
public final class FileHelper {

    private FileHelper() {
    }

    /** Copies the source file to the target (replacing it); false, logged, when it could not be copied. */
    public static boolean copyFile(File target, File source) {
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * The file an image is written to: the file itself when its extension names one of the formats,
     * else the file with the first format's extension; null when that file is there already and may
     * not be overwritten.
     */
    public static File findOutputFile(File file, boolean overwrite, ImageFormat... formats) {
        ImageFormat format = ImageFormat.fromFile(file);
        boolean named = false;
        for (ImageFormat f : formats) {
            named |= f == format;
        }
        File output = named || formats.length == 0 ? file
                : new File(file.getParentFile(), formats[0].toFileName(file.getName(), false));
        return output.exists() && !overwrite ? null : output;
    }
}
