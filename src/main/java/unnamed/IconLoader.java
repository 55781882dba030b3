package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads the program's icons and images, by folder and name, from the class path or from disk, at the
 * size asked. A missing icon gives a blank (transparent) placeholder of that size, never null.
 */
public class IconLoader {
    private static final String EXTENSION = ".png";

    private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();

    /** The resource or file path of a named image in a folder; ".png" is added to a name without extension. */
    private static String pathOf(String dir, String name) {
        String n = name == null ? "" : name;
        if (!n.isEmpty() && PathResolver.fromName(n).getExtension().isEmpty()) {
            n = n + EXTENSION;
        }
        if (dir == null || dir.isEmpty()) {
            return n;
        }
        return dir.endsWith("/") ? dir + n : dir + "/" + n;
    }

    /** The image at the path, from the class path or else from disk; null if there is none. */
    private static BufferedImage read(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            String resource = path.startsWith("/") ? path.substring(1) : path;
            URL url = IconLoader.class.getClassLoader().getResource(resource);
            if (url != null) {
                return ImageIO.read(url);
            }
            Path file = Paths.get(path);
            return Files.isRegularFile(file) ? ImageIO.read(file.toFile()) : null;
        } catch (IOException | RuntimeException e) {
            Log.logger.warn(Log.stackTrace(e));
            return null;
        }
    }

    /** The named image, or null when there is none. */
    public static BufferedImage load(String name) {
        return read(pathOf(null, name));
    }

    public static BufferedImage loadImage(String name) {
        return load(name);
    }

    /** The named icon of the folder at size x size pixels; a blank one when the image is missing. */
    public static ImageIcon load(String dir, String name, int size) {
        String path = pathOf(dir, name);
        return icons.computeIfAbsent(path + '@' + size, k -> {
            BufferedImage image = read(path);
            Image scaled;
            if (image == null) {
                scaled = new BufferedImage(Math.max(1, size), Math.max(1, size), BufferedImage.TYPE_INT_ARGB);
            } else if (size > 0 && (image.getWidth() != size || image.getHeight() != size)) {
                scaled = image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
            } else {
                scaled = image;
            }
            return new ImageIcon(scaled, name == null ? "" : name);
        });
    }

    public static ImageIcon loadIcon(String dir, String name, int size) {
        return load(dir, name, size);
    }

    public static ImageIcon getIcon(String dir, String name, int size) {
        return load(dir, name, size);
    }

    public static ImageIcon getIcon(String name, int size) {
        return load(null, name, size);
    }

    /** The icon's image under a new description (the text it stands for). */
    public static ImageIcon decorateIcon(ImageIcon icon, String description) {
        return new ImageIcon(icon.getImage(), description);
    }
}
