package unnamed;

import annotations.NonNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import geometry.CameraState;
import geometry.Transform;

public class ImageConverter {

    protected ImageConverter() {
    }

    /**
     * Generates tiles for the provided cache directory.
     *
     * @return The generated {@link ImageTiler} instance, or {@code null} on failure.
     */
    public static ImageTiler createReader(CacheDirectory cacheDir, @NonNull BackgroundTask worker) {

        try {

            ImageTiler tiles = new ImageTiler(cacheDir, worker.getMessageSink());
            boolean success = tiles.generateTiles(worker);
            if (!success) {
                return null;
            }
            return tiles;

        } catch (Exception ex) {

            Log.logger.error(Log.stackTrace(ex));
            return null;
        }

    }

    /**
     * Generates tiles for the provided image file without a background task.
     *
     * @param index    The index passed to the tiler.
     * @param name     The name passed to the tiler.
     * @param src      The source image file.
     * @param path     The directory passed to the tiler.
     * @param overview The description assigned to the tiler.
     * @param origin   The origin assigned to the tiler.
     * @return The generated {@link ImageTiler} instance, or {@code null} on failure.
     */
    @Deprecated public static ImageTiler createReaderWithOptions(int index, @NonNull String name, @NonNull File src,
                                                                 @NonNull Path path, String overview, CameraState origin) {
        try {
            ImageTiler tiler = new ImageTiler(index, name, SceneType.UHD, src, path);
            tiler.description = overview;
            tiler.wrapEdges = true;
            tiler.saveThumbnail = false;
            tiler.maxWidth = 4096;
            tiler.minSize = 4096;

            tiler.setO(origin);

            // When called in this manner, the BackgroundTask is null.
            boolean success = tiler.generateTiles((BackgroundTask) null);
            if (!success) {
                return null;
            }
            return tiler;

        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
    }

    /**
     * Creates an instance of the ImageTiler reader with a default origin.
     *
     * @param index The index passed to the ImageTiler.
     * @param name The name passed to the ImageTiler.
     * @param src The source image file on file system.
     * @param path The directory passed to the ImageTiler.
     * @param overview The description assigned to the ImageTiler.
     * @return The generated reader, or {@code null} on failure.
     */
    @Deprecated public static ImageTiler createReaderWithDefaults(int index, @NonNull String name, @NonNull File src,
                                                                  @NonNull Path path, String overview) {
        return createReaderWithOptions(index, name, src, path, overview, new CameraState());
    }



    public static boolean applyConversion(@NonNull ImageFile imageFile, @NonNull Project project, @NonNull BackgroundTask worker) {


        worker.getMessageSink().status(lookupStrings[1]);
        String error = imageFile.getErrorMessage();
        if (!error.isEmpty()) {
            worker.getMessageSink().report(lookupStrings[2], error);
            Log.logger.error(error);
            return false;
        }

        // Execute conversion
        boolean success = convertAndStore(imageFile, project, worker);
        if (!success) {
            return false;
        }

        project.getViewer().refresh();
        return true;
    }

    public static boolean convertAndStore(@NonNull ImageFile imageFile, @NonNull Project project, @NonNull BackgroundTask worker) {

        try {
            boolean success = false;
            ImageState state = ImageState.UNDEFINED;

            try {

                state = imageFile.getState();
                imageFile.applySettings(imageFile.getSettings());

                Path path = project.resolvePath(imageFile, PageStatus.LOC_RAW);
                imageFile.prepare(path, false);

                String description = FileUtil.shorten(path.getParent(), 50);
                worker.getMessageSink().status(lookupStrings[3] + description);
                ImageTiler tiles = createReader(imageFile, worker);
                if (tiles != null) {
                    imageFile.attachTiles(tiles);

                    // Set Image Status
                    imageFile.setStatus(PageStatus.LOC_RAW);
                    project.getHistory().record(new Transform(imageFile.getTransformData()));

                    // Add image to the project
                    project.addImage(imageFile);
                    success = true;
                }

            } catch (Exception ex) {
                Log.logger.error(Log.stackTrace(ex));
            }

            // Validate conversion success.
            if ((!success) || (imageFile.matchesAny(PageStatus.UNCONVERTED))) {
                imageFile.restoreState(state);
                worker.getMessageSink().fail(lookupStrings[6] + project.getName() + lookupStrings[0]);
                return false;
            }

            worker.getMessageSink().status(lookupStrings[5] + project.getName() + lookupStrings[4]);
            return true;
        } catch (Exception e) {
            throw e;
        }
    }



    /**
     * Converts the provided image to a tile set for the given image file.
     *
     * @param src      The image file to be converted.
     * @param image    The image to be converted.
     * @param path     The directory the tile set is resolved against.
     * @param overview The description passed to the tiler.
     * @return {@code true} if the conversion was successful; {@code false} if an error occurred.
     */

    public static boolean convertImage(@NonNull ImageFile src, @NonNull BufferedImage image, Path path, String overview) {


        try {

            boolean success = false;
            ImageState state = ImageState.UNDEFINED;

            try {

                state = src.getState();
                src.applySettings(src.getSettings());

                Path assetPath = path.resolve(src.getName()).resolve(CacheDirectory.namer.resolveName(src.getName(), true));

                src.prepare(assetPath, false);
                ImageTiler tiles = new ImageTiler(src, image, path, overview);
                tiles.generateTilesFromImage();
                if (tiles != null) {
                    src.attachTiles(tiles);

                    // Set Image Status

                    src.setStatus(PageStatus.LOC_RAW);

                    success = true;
                }

            } catch (Exception ex) {
                Log.logger.error(Log.stackTrace(ex));
            }

            // Validate conversion success.
            if ((!success) || (src.matchesAny(PageStatus.UNCONVERTED))) {
                src.restoreState(state);
                return false;
            }

            return true;
        } catch (Exception e) {
            throw e;
        }

    }

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[7];
        int i = 0;
        String string = "";
        int length = string.length();
        int number = 17;
        int startPos = -1;
        main:
        while (true) {
            if (string.isEmpty()) { java.util.Arrays.fill(strings, i, strings.length, ""); break; }
            int key = 127;
            String string2 = string.substring(++startPos, startPos + number);
            int mode = -1;
            while (true) {
                char[] array = string2.toCharArray();
                int length2 = array.length;
                int index = 0;
                do {
                    char number6;
                    switch (index % 7) {
                        case 0:
                            number6 = 28;
                            break;
                        case 1:
                            number6 = 110;
                            break;
                        case 2:
                            number6 = 98;
                            break;
                        case 3:
                            number6 = 122;
                            break;
                        case 4:
                            number6 = 112;
                            break;
                        case 5:
                            number6 = 115;
                            break;
                        default:
                            number6 = 38;
                            break;
                    }

                    array[index] = (char) (array[index] ^ key ^ number6);
                    ++index;
                } while (index < length2);

                String string3 = new String(array).intern();
                switch (mode) {

                    case 0: {
                        strings[i++] = string3;
                        if ((startPos += number) < length) {
                            number = string.charAt(startPos);
                            break;
                        }
                        break main;

                    }
                    default: {
                        strings[i++] = string3;
                        if ((startPos += number) < length) {
                            number = string.charAt(startPos);
                            continue main;
                        }
                        string = "";
                        length = string.length();
                        number = 8;
                        startPos = -1;
                        break;

                    }
                }
                key = 37;
                string2 = string.substring(++startPos, startPos + number);
                mode = 0;
            }
        }
        lookupStrings = strings;
    }

}
