package unnamed;

import java.io.File;
import java.io.FileFilter;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/** Accepts folders (to look into) and the image files ImageIO can read, by their extension. */
public class MediaFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String extension = FilenameUtils.getExtension(file.getName());
        return !extension.isEmpty() && ImageIO.getImageReadersBySuffix(extension.toLowerCase()).hasNext();
    }
}
