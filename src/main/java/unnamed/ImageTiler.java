/*
 * Cuts a large source image into a grid of square JPEG tiles, writes a scaled preview, and records
 * the layout on a project grid and in an export. generateTiles reads the image from sourceFile
 * through readRegion, either whole or as two halves joined when it is very wide. It then rescales
 * the image so its width is a whole number of tile columns, writes each tile with writeTile,
 * scales and resamples a preview, fills the attached CacheDirectory and calls
 * ImageExporter4.export. generateTilesFromImage follows the same path for an image handed to the
 * constructor, without progress reporting. Progress flows through reportProgress to a
 * BackgroundTask and an optional FileNode2, and the static initialized flag, shared by all
 * instances, changes loop bounds, progress arithmetic and whether the export runs.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.CameraState;
import geometry.Matrix2;
import geometry.Vector3;

import model.SourceType;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler
{
    /**
     * Static tiling constants shared by all instances and set again by the static initializer:
     * padding is the margin added on each side of a tile, overlap is passed to the preview
     * resample, maxDimension is the padded tile edge in pixels, and scaleFactor is the preview
     * width per tile column.
     */
    private static int  padding      = 0;
    private static int  overlap      = 0;
    private static int  maxDimension = 1024;
    private static int  scaleFactor  = 128;
    /**
     * Number of tile columns, set by each tiling run to twice the row count; it is -1 until a run
     * sets it.
     */
    public int          tileSize     = -1;
    /**
     * When false, the tile loop is skipped entirely and only the preview, grid data and export are
     * produced.
     */
    public boolean      wrapEdges    = true;
    /**
     * When set, a JPEG thumbnail maxWidth wide and half as high is saved beside the tiles; its
     * name takes its extension from progressListener, so that field must be set for this to work.
     */
    public boolean      saveThumbnail;
    public int          maxWidth;
    private String      filePrefix;
    @Nullable
    private FileNode2 progressListener;
    private int         progressCount;
    /**
     * Task progress captured at the start of a read and again at the start of the tile loop; it is
     * the base for later tracked progress values.
     */
    float               lastPercent;
    /**
     * Project whose grid and metadata are filled after tiling; it stays null for the no-argument,
     * five-argument and FileNode2 constructors.
     */
    CacheDirectory      project;
    /**
     * Image tiled by generateTilesFromImage; only the constructor taking a BufferedImage assigns
     * it.
     */
    private BufferedImage   sourceImage;
    @NonNull
    private Path        outputDir;
    @NonNull
    private File        sourceFile;
    private int         pageIndex;
    @NonNull
    private String      fileName;
    public SceneType    settings;
    private String      label;
    public String       title;
    public String       subject;
    public int          rotation;
    public String       description;
    public Date         creationDate;
    /**
     * offset, step and maxValue are copied unchanged into the project and into the export.
     */
    private int         offset;
    private int         step;
    private int         maxValue;
    /**
     * Source widths at or above this value are read as two half-width regions by readSplitImage
     * instead of in one decode.
     */
    public int          minSplitWidth;
    private double      contrast;
    /**
     * Origin and the three axes below are combined into the transform stored on the project; the
     * export receives its inverse.
     */
    private CameraState origin;
    private Vector3     xAxis;
    private Vector3     yAxis;
    private Vector3     zAxis;
    /**
     * Lower bound on the preview width, and also the source width at or below which the preview
     * starts from the source width.
     */
    public int          minSize;
    @NonNull
    private MessageSink statusLog;
    /**
     * Static flag shared by all instances; isNI returns its negation.
     */
    private static boolean initialized;


    public CameraState getO()
    {
        return this.origin;
    }


    public void setO(CameraState origin)
    {
        this.origin = origin;
    }


    private double getContrast()
    {
        return this.contrast;
    }


    /**
     * Output directory for this run: outputDir with fileName appended as a subdirectory.
     */
    public Path getOutputPath()
    {
        return this.outputDir.resolve(getFileName());
    }


    /**
     * Resolves the name produced by CacheDirectory.NAMING with the true variant inside the output
     * directory; the tiling methods export to the false variant of the same name.
     */
    public Path getOutputFile()
    {
        return getOutputPath().resolve(CacheDirectory.NAMING.fileName(getFileName(), true));
    }


    /**
     * Sets every field to its default but assigns no source file, output directory, name or
     * settings.
     */
    protected ImageTiler()
    {
        this.saveThumbnail = false;
        this.maxWidth = 4096;
        this.filePrefix = strings[10];
        this.progressCount = 0;
        this.title = "";
        this.subject = "";
        this.rotation = 0;
        this.description = "";
        this.creationDate = new Date();
        this.offset = 0;
        this.step = 1;
        this.maxValue = 255;
        this.minSplitWidth = 35000;
        this.contrast = -1.25D;
        this.origin = new CameraState(0.0D, 0.0D, 0.0D);
        this.xAxis = new Vector3(1.0D, 0.0D, 0.0D);
        this.yAxis = new Vector3(0.0D, 1.0D, 0.0D);
        this.zAxis = new Vector3(0.0D, 0.0D, 1.0D);
        this.minSize = 5000;
        this.statusLog = Flag2.DEFAULT_SINK;
    }


    /**
     * Applies the same defaults as the no-argument constructor, except that filePrefix comes from
     * a different table entry, then stores the page index, name, source file, output directory and
     * settings, throwing NullPointerException if any reference is null.
     */
    public ImageTiler(int pageIndex, @NonNull String fileName, @NonNull SceneType settings, @NonNull File file, @NonNull Path path)
    {
        this.saveThumbnail = false;
        this.maxWidth = 4096;
        this.filePrefix = strings[52];
        this.progressCount = 0;
        this.title = "";
        this.subject = "";
        this.rotation = 0;
        this.description = "";
        this.creationDate = new Date();
        this.offset = 0;
        this.step = 1;
        this.maxValue = 255;
        this.minSplitWidth = 35000;
        this.contrast = -1.25D;
        this.origin = new CameraState(0.0D, 0.0D, 0.0D);
        this.xAxis = new Vector3(1.0D, 0.0D, 0.0D);
        this.yAxis = new Vector3(0.0D, 1.0D, 0.0D);
        this.zAxis = new Vector3(0.0D, 0.0D, 1.0D);
        this.minSize = 5000;
        this.statusLog = Flag2.DEFAULT_SINK;

        this.pageIndex = pageIndex;
        this.fileName = Objects.requireNonNull(fileName);
        this.sourceFile = Objects.requireNonNull(file);
        this.outputDir = Objects.requireNonNull(path);
        this.settings = Objects.requireNonNull(settings);
    }


    /**
     * Takes page, name, settings and source file from the project, and uses the parent of the
     * project path as outputDir, so getOutputPath places output beside the project. After the
     * delegated defaults it lowers minSize to 4096, replaces the status sink only when one is
     * given, and takes the origin from the project's view origin.
     */
    public ImageTiler(@NonNull CacheDirectory project, @Nullable MessageSink sink)
    {
        this(project.getPageIndex(), project.getName(), project.getSettings(), project.getSourcePath().toFile(), project.getProjectPath().getParent());

        this.project = project;
        this.description = CacheDirectory.describe(project);
        this.wrapEdges = true;
        this.saveThumbnail = false;
        this.maxWidth = 4096;
        this.minSize = 4096;
        if (null != sink)
        {
            this.statusLog = sink;
        }


        setO(project.getViewOrigin());
    }


    /**
     * Builds a tiler over an in-memory image for generateTilesFromImage; sourceFile is only a name
     * under outputDir, used for the base name and the preview path, and the axes and origin come
     * from the project. Settings are not assigned and pageIndex stays 0.
     */
    public ImageTiler(@NonNull CacheDirectory project, @NonNull BufferedImage sourceImage, Path outputDir, String name)
    {
        this.saveThumbnail = false;
        this.maxWidth = 4096;
        this.filePrefix = strings[10];
        this.progressCount = 0;
        this.title = "";
        this.subject = "";
        this.rotation = 0;
        this.description = "";
        this.creationDate = new Date();
        this.offset = 0;
        this.step = 1;
        this.maxValue = 255;
        this.minSplitWidth = 35000;
        this.contrast = -1.25D;
        this.origin = new CameraState(0.0D, 0.0D, 0.0D);
        this.xAxis = new Vector3(1.0D, 0.0D, 0.0D);
        this.yAxis = new Vector3(0.0D, 1.0D, 0.0D);
        this.zAxis = new Vector3(0.0D, 0.0D, 1.0D);
        this.minSize = 5000;
        this.statusLog = Flag2.DEFAULT_SINK;

        this.project = project;
        this.sourceImage = sourceImage;
        this.outputDir = outputDir;
        this.fileName = project.getFileName();
        this.sourceFile = outputDir.resolve(name).toFile();

        this.xAxis = project.getXAxis();
        this.yAxis = project.getYAxis();
        this.zAxis = project.getZAxis();
        this.origin = project.getOrigin();

        // When the shared flag is set, Config3.update is called with a one-element array whose
        // only element is null.
        if (isInitialized())
        {
            Config3.update(new Config3[1]);
        }
    }


    /**
     * Takes page index, name, scene type and source file from the file node, which is also kept as
     * progressListener, so progress from this tiler reaches it; label is set to empty for the tile
     * paths.
     */
    public ImageTiler(@NonNull FileNode2 fileNode, @NonNull Path path)
    {

        this.saveThumbnail = false;
        this.maxWidth = 4096;
        this.filePrefix = strings[10];

        this.progressCount = 0;
        this.title = "";
        this.subject = "";
        this.rotation = 0;
        this.description = "";
        this.creationDate = new Date();
        this.offset = 0;
        this.step = 1;
        this.maxValue = 255;
        this.minSplitWidth = 35000;
        this.contrast = -1.25D;
        this.origin = new CameraState(0.0D, 0.0D, 0.0D);

        this.xAxis = new Vector3(1.0D, 0.0D, 0.0D);
        this.yAxis = new Vector3(0.0D, 1.0D, 0.0D);
        this.zAxis = new Vector3(0.0D, 0.0D, 1.0D);
        this.minSize = 5000;
        this.statusLog = Flag2.DEFAULT_SINK;
        this.progressListener = Objects.requireNonNull(fileNode);


        this.pageIndex = fileNode.getPageIndex();
        this.fileName = fileNode.getFileName();

        this.outputDir = Objects.requireNonNull(path);

        this.settings = fileNode.getSceneType();
        this.label = "";

        this.sourceFile = this.progressListener.getFile();

        // The shared flag is flipped rather than set, so two such constructions while no Config3
        // is current restore its earlier value.
        if (Config3.current() == null)
        {
            setInitialized(!isInitialized());
        }
    }


    /**
     * Returns the source file name without directory and last extension; for example, scan.tif
     * gives scan.
     */
    public String getSourceBaseName()
    {
        return FilenameUtils.getBaseName(this.sourceFile.getName());
    }


    public String getFileName()
    {
        return this.fileName;
    }


    /**
     * Reads only the image size; a null result makes generateTiles report the failure and stop.
     */
    @Nullable
    protected Dimension getSourceDimension()
    {
        return ImageUtil.readDimension(this.sourceFile);
    }


    /**
     * Moves the task's integer progress and mirrors it to progressListener. With trackCurrentValue
     * the new value is parentProportion plus step, plus step once more while initialized;
     * otherwise it is the current progress plus step. For example, parentProportion 20 and step 30
     * give 50, or 80 while initialized. The step parameter shadows the field of the same name.
     */
    final void reportProgress(BackgroundTask task, boolean trackCurrentValue, float parentProportion, float step, String message)
    {
        boolean flag = isNI();
        // With a null task there is nothing to update, and the listener is not told either.
        if (task == null)
        {
            return;
        }

        int value = task.getProgress();
        float newValue = value;
        if (trackCurrentValue)
        {
            newValue = parentProportion + step;
            if (!flag)
            {
                newValue += step;
            }
        }
        else
        {
            newValue += step;
        }
        // Fractions are truncated, so small steps can vanish: from 40 a step of 0.6 gives 40 again
        // and nothing is sent. Progress, and any status message, reaches the listener only when
        // the integer value changes.
        if (value != (int) newValue)
        {
            value = (int) newValue;
            task.setProgress(value);

            if (this.progressListener != null)
            {
                this.progressListener.setProgress(value);

                if (message != null)
                {
                    this.progressListener.setStatus(message);
                }
            }
        }
    }


    /**
     * Decodes the first image in sourceFile, either whole when region is null or only the given
     * rectangle, with an ImageReadLogger attached for progress. Any failure, including the lack of
     * a reader for the extension, is logged and yields null.
     */
    public BufferedImage readRegion(BackgroundTask task, float initialPercent, Rectangle region, boolean lockRegion)
    {
        BufferedImage image = null;

        // Progress at the start of the read is stored before the listener, which receives this
        // tiler, is attached.
        this.lastPercent = task == null ? 0 : task.getProgress();

        try (FileInputStream fis = new FileInputStream(this.sourceFile))
        {
            // The reader is chosen by the upper-cased file extension, e.g. TIF for scan.tif;
            // next() throws when no reader is registered for it, which lands in the outer catch.
            ImageReader reader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase())
                    .next();
            reader.setInput(ImageIO.createImageInputStream(fis), false);
            reader.addIIOReadProgressListener(new ImageReadLogger(this, initialPercent, task, lockRegion, reader));

            if (region == null)
            {
                image = reader.read(0);
            }
            else
            {
                ImageReadParam params = reader.getDefaultReadParam();
                params.setSourceRegion(region);
                // A failed region read is only logged at debug level; image stays null, but the
                // reader is still cleaned up below.
                try
                {
                    image = reader.read(0, params);
                }
                catch (Exception e)
                {
                    Log.logger.debug(Log.stackTrace(e));
                }
            }

            // Listeners are removed, and the image stream made from fis is closed, before the
            // reader is disposed; fis itself is closed by the try-with-resources.
            reader.removeAllIIOReadProgressListeners();
            if ((reader.getInput() != null) && (reader.getInput() instanceof ImageInputStream))
            {
                ImageInputStream stream = (ImageInputStream) reader.getInput();
                stream.close();
            }
            reader.dispose();
            return image;
        }
        catch (Exception ex)
        {
            Log.logger.error(Log.stackTrace(ex));
        }
        return null;
    }


    /**
     * Seven consecutive percentage zones from 0 to 100 for the sub-tracker; the 30 to 70 zone
     * carries an extra argument of 50.
     */
    public static ParentLink[] createZoneRanges()
    {
        return new ParentLink[]{new ParentLink(0.0F, 1.0F), new ParentLink(1.0F, 14.0F), new ParentLink(14.0F, 20.0F), new ParentLink(20.0F, 30.0F), new ParentLink(30.0F, 70.0F, 50),
                new ParentLink(70.0F, 85.0F), new ParentLink(85.0F, 100.0F)};
    }


    /**
     * Runs the file-based pipeline and returns false only when the size or the pixels cannot be
     * read. The task must be non-null, since its tracker is read first. Each phase adds a fraction
     * of the progress remaining at entry, and tile progress is scaled by p4Tiles.
     */
    public boolean generateTiles(@NonNull BackgroundTask task)
    {
        boolean flag = isInitialized();

        ProgressTracker progressTracker = task.getProgressTracker();
        ProgressTracker subProgressTracker = null;
        // A sub-tracker exists only when the task's tracker has a parent link; it hangs under the
        // link's parent reference if there is one, else under the link itself, and receives status
        // text at each phase.
        if (progressTracker != null)
        {
            ParentLink pl = progressTracker.getParentLink();
            if (pl != null)
            {
                ParentLink parentLink = pl.getProgress().getParentRef();
                if (parentLink == null)
                {
                    parentLink = pl;
                }
                subProgressTracker = new ProgressTracker(parentLink, createZoneRanges());
            }
        }
        // p1FullImage is handed to the image read and p4Tiles scales the per-tile progress below.
        float p1FullImage = 0.14F;
        float p2Grid = 0.05F;
        float p3Wrap = 0.1F;
        float p4Tiles = 0.69F;

        float percent = task == null ? 0 : task.getProgress();
        // Remaining progress at entry; for example, from 40 the first report adds 0.01 × 60 = 0.6.
        float p5Mirror = 100 - percent;


        reportProgress(task, false, 0.0F, 0.01F * p5Mirror, strings[30]);
        if (subProgressTracker != null)
        {
            subProgressTracker.setStatus(new DefaultTotal(strings[31]));
        }
        Dimension sourceDim = getSourceDimension();
        if (this.project != null)
        {
            Grid grid = this.project.getGrid();
            grid.setSize(sourceDim);
        }
        // An unreadable size is sent to the status sink, and progress moves by -1 before the
        // method returns false.
        if (sourceDim == null)
        {
            String msg = (String.valueOf(this.sourceFile));
            String fullMessage = strings[6] + msg;
            this.statusLog.error(fullMessage);
            reportProgress(task, false, 0.0F, -1.0F, fullMessage);

            return false;
        }


        BufferedImage image = null;
        // Sources at least minSplitWidth pixels wide, 35000 by default, are read as two half-width
        // regions and joined.
        if (sourceDim.width >= this.minSplitWidth)
        {
            image = readSplitImage(task, p1FullImage, sourceDim, image);
        }
        else
        {
            image = readFullImage(task, p1FullImage, image);
        }

        if (image == null)
        {
            return false;
        }
        if (subProgressTracker != null)
        {
            subProgressTracker.setStatus(new DefaultTotal(strings[18]));
        }
        Path outputPath = getOutputPath();
        FileUtil.ensureDirectory(outputPath);
        Path filesPath = outputPath.resolve(strings[16]);
        FileUtil.ensureDirectory(filesPath);

        // actualSize starts as the source size and changes only if the image is rescaled below.
        int actualWidth = sourceDim.width;
        int actualHeight = sourceDim.height;
        Dimension actualSize = new Dimension(sourceDim);

        if (this.saveThumbnail)
        {
            Log.logger.debug(strings[36]);
            BufferedImage thumbnail = ImageUtil.scale(image, this.maxWidth, this.maxWidth / 2);

            Log.logger.debug(strings[50]);
            boolean success = ImageUtil.save(thumbnail, filesPath.resolve(this.fileName + this.filePrefix + this.progressListener.getFormat().getExtension()), ImageFormat.JPG);

            Log.logger.debug(strings[38] + success);
            thumbnail = null;
        }

        reportProgress(task, false, 0.0F, 0.05F * p5Mirror, strings[28]);
        if (subProgressTracker != null)
        {
            subProgressTracker.setStatus(new DefaultTotal(strings[22]));
        }
        // Tile edge without padding, 1024 with the default constants. Rows are the height divided
        // by the edge, columns are twice the rows, and the image is rescaled to columns × edge
        // wide and half that high. For example, height 5000 gives 4 rows, 8 columns and an
        // 8192×4096 image; a height under the edge gives zero rows and columns.
        int paddedTileSize = (maxDimension - 2 * padding);

        int numberOfMirrorTilesPerXTile = actualHeight / paddedTileSize;
        this.tileSize = (numberOfMirrorTilesPerXTile * 2);

        int scaledWidth = paddedTileSize * this.tileSize;
        int scaledHeight = scaledWidth / 2;

        // Rescaling happens only when the width differs; the unscaled image is released and a
        // garbage collection requested before continuing.
        if (scaledWidth != actualWidth)
        {
            this.statusLog.info(strings[26]);
            BufferedImage scaledImage = ImageUtil.scale(image, scaledWidth, scaledHeight);

            Log.logger.debug(strings[3]);

            image = scaledImage;
            scaledImage = null;

            Clock.pause(Boolean.valueOf(true));
            Runtime rt = Runtime.getRuntime();
            rt.freeMemory();
            rt.gc();
            Log.logger.debug(strings[37]);
            Clock.pause(Boolean.valueOf(true));

            actualWidth = scaledWidth;
            actualHeight = scaledHeight;
            actualSize.setSize(actualWidth, actualHeight);
        }
        reportProgress(task, false, 0.0F, 0.1F * p5Mirror, strings[7]);
        if (subProgressTracker != null)
        {
            subProgressTracker.setStatus(new DefaultTotal(strings[21]));
        }

        // Edge strips padding pixels wide are cut from both sides only when padding is non-zero;
        // writeTile pastes them onto the outer columns. With padding 0 they stay null and every
        // tile is a plain crop.
        if (this.wrapEdges)
        {
            BufferedImage leftTile = (padding != 0) ? ImageUtil.crop(image, 0, 0, padding, actualHeight) : null;
            BufferedImage rightTile = (padding != 0) ? ImageUtil.crop(image, actualWidth - 1 - padding, 0, padding, actualHeight) : null;
            BufferedImage leftMirrorTile = (leftTile != null) ? ImageUtil.copy(leftTile) : null;
            BufferedImage rightMirrorTile = (rightTile != null) ? ImageUtil.copy(rightTile) : null;

            Log.logger.debug(strings[42]);

            // Progress is re-based here, so tile progress adds to the value reached after
            // rescaling.
            this.lastPercent = (task == null ? 0 : task.getProgress());
            p5Mirror = 100 - this.lastPercent;

            // Rows × columns, e.g. 4 × 8 = 32; it is also set as the total on the sub-tracker's
            // progress.
            int totalTiles = this.tileSize * numberOfMirrorTilesPerXTile;
            Progress p = null;
            if (subProgressTracker != null)
            {

                ParentLink pl = subProgressTracker.getParentLink();
                p = pl.getProgress();
                pl.getProgress().setTotal(totalTiles);
            }

            // While initialized, the first tile is written before the bound is checked.
            for (int t = 0; (flag && (t == 0)) || (t < totalTiles); t++)
            {
                writeTile(image, padding, this.tileSize, numberOfMirrorTilesPerXTile, t, filesPath, this.label, strings[16], getFileName(), leftMirrorTile, rightMirrorTile);

                // Integer division happens before the float conversion. Tile 16 of 32 gives 50,
                // then 50 × 0.69 = 34.5, which reportProgress adds to lastPercent; the last tile,
                // 31 of 32, gives 96 and then 66.24.
                float p6Current = 100 * t / totalTiles;
                p6Current *= p4Tiles;
                reportProgress(task, true, this.lastPercent, p6Current, strings[35] + t + "");
                if (p != null)
                {
                    // Status text shows the one-based tile number over the total.
                    p.notifyListener(new DefaultTotal(String.format(strings[32], new Object[]{Integer.valueOf(t + 1), Integer.valueOf(totalTiles)})));
                }
            }
        }
        reportProgress(task, false, 0.0F, 0.1F * p5Mirror, strings[44]);
        if (subProgressTracker != null)
        {
            subProgressTracker.setStatus(new DefaultTotal(strings[20]));
        }
        // Preview width is scaleFactor per column, replaced by the source width when that is at
        // most minSize, and never below minSize; height is half the width. For example, 8 columns
        // give 1024 for a 10000-wide source, which is raised to 5000, giving 5000×2500.
        int finalWidth = this.scaleFactor * this.tileSize;
        if (sourceDim.width <= this.minSize)
        {
            finalWidth = sourceDim.width;
        }
        if (finalWidth < this.minSize)
        {
            finalWidth = this.minSize;
        }
        int finalHeight = finalWidth / 2;


        Clock.pause(Boolean.valueOf(true));
        this.statusLog.info(strings[29]);


        // The preview is scaled from the tiled image, the tiled image is released, and the result
        // is then resampled using the static overlap value.
        BufferedImage presineImage = ImageUtil.scale(image, finalWidth, finalHeight);

        this.statusLog.info(strings[53]);
        image = null;
        Clock.pause(Boolean.valueOf(true));
        Runtime rt = Runtime.getRuntime();
        rt.freeMemory();
        rt.gc();
        Log.logger.debug(strings[37]);
        Clock.pause(Boolean.valueOf(true));
        presineImage = ImageUtil.resample(presineImage, finalWidth, finalHeight, overlap);


        // Preview name comes from Grid.fileName for PREVIEW, resolved by PathResolver against the
        // source file, under the tiles directory; the write format follows the output file's
        // extension.
        Path filename = filesPath.resolve(PathResolver.of(this.sourceFile).resolve(Grid.fileName(ImageRequest.PREVIEW, this.fileName, true), true));
        File outputFile = filename.toFile();
        boolean success = ImageUtil.write(presineImage, outputFile, ImageFormat.fromFile(outputFile));
        this.statusLog.info(strings[38] + success);


        // The rotation passed to the grid and export is always 0 and this local description is
        // empty; the rotation and description fields are passed separately to the export.
        int rotationAngle = 0;
        String description = "";

        // The transform built from the axes and origin is stored on the project, and its inverse
        // goes to the export.
        Matrix2 t1 = Angles.toMatrix(this.xAxis, this.yAxis, this.zAxis, this.origin);

        // The grid receives source size, tiled size, column count, padding, contrast and rotation,
        // and the project is marked tiled and left unmodified after its metadata is set.
        if (this.project != null)
        {
            this.project.setTransform(t1);

            Grid grid = this.project.getGrid();
            grid.setSourceSize(sourceDim);
            grid.setSize(actualSize);
            grid.setName(this.fileName);

            grid.setTileCount(this.tileSize);
            grid.setPadding(padding);
            grid.setContrast(this.contrast);
            grid.setRotation(rotationAngle);

            this.project.setTiled(true);

            grid.setType(strings[43]);
            this.project.setOffset(this.offset);
            this.project.setStep(this.step);
            this.project.setMaxValue(this.maxValue);
            this.project.setSubject(this.subject);
            this.project.setTitle(new ColorValue(this.title, Path.class));
            this.project.setCreationDate(this.creationDate);
            this.project.setSourceName(getSourceBaseName());
            this.project.getProperties().put(strings[17], (Object) strings[1]);
            this.project.setModified(false);
        }
        // With a project attached, the export only runs while initialized.
        if ((this.project == null) || flag)
        {
            // The export receives the page, UHD resolution, the false-variant output file, the
            // inverse transform, source and tiled sizes, column count, padding, the metadata
            // fields and settings.
            Matrix2 t1i = Coords.invert(t1);
            ImageExporter4.export(this.pageIndex,
                    Resolution.UHD, outputPath
                            .resolve(CacheDirectory.NAMING.fileName(getFileName(), false)),
                    getFileName(), t1i, sourceDim, actualSize, this.tileSize,
                    padding, this.contrast, rotationAngle, true,
                    description, strings[43], this.offset, this.step, this.maxValue, this.subject, this.title, this.rotation, this.description, this.creationDate, null, this.settings, getSourceBaseName(), SourceType.UNDEFINED, null);
        }
        image = null;

        // The final report uses the last stored base, set by the tile loop or by the last read.
        percent = this.lastPercent;
        reportProgress(task, true, percent, 100.0F, strings[51]);
        if (subProgressTracker != null)
        {
            subProgressTracker.setStatus(new DefaultTotal(strings[54]));
        }

        return true;
    }


    /**
     * Follows the same pipeline as generateTiles over the constructor's image, with no task,
     * progress or sub-tracker. It returns true once the tiles, the preview and, where it runs, the
     * export are done. Tiles go under a directory from another table entry, while their path tag
     * still uses strings[16].
     */
    public boolean generateTilesFromImage()
    {
        // flag holds the negation of the shared flag here, so !flag below is true while
        // initialized.
        boolean flag = isNI();

        Dimension sourceDim = new Dimension(this.sourceImage.getWidth(), this.sourceImage.getHeight());

        if (this.project != null)
        {
            Grid grid = this.project.getGrid();
            grid.setSize(sourceDim);
        }
        // Width and height are read above this check, so sourceImage must be set before the call.
        BufferedImage image = this.sourceImage;
        if (image == null)
        {
            return false;
        }
        Path outputPath = getOutputPath();
        FileUtil.ensureDirectory(outputPath);
        Path filesPath = outputPath.resolve(strings[48]);
        FileUtil.ensureDirectory(filesPath);

        int actualWidth = sourceDim.width;
        int actualHeight = sourceDim.height;
        Dimension actualSize = new Dimension(sourceDim);

        if (this.saveThumbnail)
        {
            Log.logger.debug(strings[23]);
            BufferedImage thumbnail = ImageUtil.scale(image, this.maxWidth, this.maxWidth / 2);

            Log.logger.debug(strings[15]);
            boolean success = ImageUtil.save(thumbnail, filesPath.resolve(this.fileName + this.filePrefix + progressListener.getFormat().getExtension()), ImageFormat.JPG);

            Log.logger.debug(strings[46] + success);
            thumbnail = null;
        }

        int paddedTileSize = (maxDimension - 2 * padding);

        int numberOfMirrorTilesPerXTile = actualHeight / paddedTileSize;
        this.tileSize = (numberOfMirrorTilesPerXTile * 2);

        int scaledWidth = paddedTileSize * this.tileSize;
        int scaledHeight = scaledWidth / 2;

        // Same rescale rule as generateTiles: the width becomes columns × edge and the height half
        // of that.
        if (scaledWidth != actualWidth)
        {
            BufferedImage scaledImage = ImageUtil.scale(image, scaledWidth, scaledHeight);
            Log.logger.debug(strings[0]);

            image = scaledImage;
            scaledImage = null;

            Clock.pause(Boolean.valueOf(true));
            Runtime rt = Runtime.getRuntime();
            rt.freeMemory();
            rt.gc();
            Log.logger.debug(strings[37]);
            Clock.pause(Boolean.valueOf(true));

            actualWidth = scaledWidth;
            actualHeight = scaledHeight;
            actualSize.setSize(actualWidth, actualHeight);
        }

        if (this.wrapEdges)
        {
            BufferedImage leftTile = (padding != 0) ? ImageUtil.crop(image, 0, 0, padding, actualHeight) : null;
            BufferedImage rightTile = (padding != 0) ? ImageUtil.crop(image, actualWidth - 1 - padding, 0, padding, actualHeight) : null;
            BufferedImage leftMirrorTile = (leftTile != null) ? ImageUtil.copy(leftTile) : null;
            BufferedImage rightMirrorTile = (rightTile != null) ? ImageUtil.copy(rightTile) : null;

            Log.logger.debug(strings[4]);

            int totalTiles = this.tileSize * numberOfMirrorTilesPerXTile;

            // While initialized, the first tile is written before the bound is checked.
            for (int t = 0; (!flag && (t == 0)) || (t < totalTiles); t++)
            {
                writeTile(image, padding, this.tileSize, numberOfMirrorTilesPerXTile, t, filesPath, this.label, strings[16], getFileName(), leftMirrorTile, rightMirrorTile);
            }
        }


        // Same preview width rule as generateTiles, bounded below by minSize.
        int finalWidth = this.scaleFactor * this.tileSize;
        if (sourceDim.width <= this.minSize)
        {
            finalWidth = sourceDim.width;
        }
        if (finalWidth < this.minSize)
        {
            finalWidth = this.minSize;
        }
        int finalHeight = finalWidth / 2;


        Clock.pause(Boolean.valueOf(true));
        BufferedImage presineImage = ImageUtil.scale(image, finalWidth, finalHeight);
        image = null;
        Clock.pause(Boolean.valueOf(true));
        Runtime rt = Runtime.getRuntime();
        rt.freeMemory();
        rt.gc();


        Log.logger.debug(strings[37]);
        Clock.pause(Boolean.valueOf(true));
        presineImage = ImageUtil.resample(presineImage, finalWidth, finalHeight, overlap);


        Path filename = filesPath.resolve(PathResolver.of(this.sourceFile).resolve(Grid.fileName(ImageRequest.PREVIEW, this.fileName, true), true));

        File outputFile = filename.toFile();
        boolean success = ImageUtil.write(presineImage, outputFile, ImageFormat.fromFile(outputFile));
        this.statusLog.info(strings[38] + success);


        int rotationAngle = 0;
        String description = "";

        Matrix2 t1 = Angles.toMatrix(this.xAxis, this.yAxis, this.zAxis, this.origin);

        if (this.project != null)
        {
            this.project.setTransform(t1);

            Grid grid = this.project.getGrid();
            grid.setSourceSize(sourceDim);
            grid.setSize(actualSize);
            grid.setName(this.fileName);

            grid.setTileCount(this.tileSize);
            grid.setPadding(padding);
            grid.setContrast(this.contrast);
            grid.setRotation(rotationAngle);

            this.project.setTiled(true);

            // The grid type here comes from strings[19], while the export below still passes
            // strings[43].
            grid.setType(strings[19]);
            this.project.setOffset(this.offset);
            this.project.setStep(this.step);
            this.project.setMaxValue(this.maxValue);
            this.project.setSubject(this.subject);
            this.project.setTitle(new ColorValue(this.title, Path.class));
            this.project.setCreationDate(this.creationDate);
            this.project.setSourceName(getSourceBaseName());
            this.project.getProperties().put(strings[41], (Object) strings[8]);
            this.project.setModified(false);

            // With a project and without the shared flag, the method returns before the export,
            // matching the condition in generateTiles.
            if (flag)
            {
                return true;
            }
        }
        Matrix2 t1i = Coords.invert(t1);


        ImageExporter4.export(this.pageIndex, Resolution.UHD, outputPath
                .resolve(CacheDirectory.NAMING.fileName(getFileName(), false)), getFileName(), t1i, sourceDim, actualSize, this.tileSize, padding, this.contrast, rotationAngle, true, description, strings[43], this.offset, this.step, this.maxValue, this.subject, this.title, this.rotation, this.description, this.creationDate, null, this.settings, getSourceBaseName(), SourceType.UNDEFINED, null);

        image = null;

        return true;
    }


    /**
     * Reads the whole source and reports success or failure to the status sink by source base
     * name; the image argument is overwritten, not used as input.
     */
    public BufferedImage readFullImage(BackgroundTask task, float p1, BufferedImage image)
    {
        try
        {
            image = readRegion(task, p1, null, false);
            if (image != null)
            {
                this.statusLog.info(strings[2] + getSourceBaseName());
                return image;
            }
        }
        catch (Exception ex)
        {
            Log.logger.error(Log.stackTrace(ex));
        }
        this.statusLog.error(strings[9] + getSourceBaseName());
        return null;
    }


    /**
     * Reads the left and right halves as separate regions and draws them into a new full-size
     * image of type 1, TYPE_INT_RGB, returning null if either half fails. For example, width 40001
     * splits at 20000, so the right half is 20001 wide. The image argument is not used as input.
     */
    @Deprecated
    public BufferedImage readSplitImage(BackgroundTask task, float initialPercent, Dimension sourceDim, BufferedImage image)
    {
        try
        {
            int w = sourceDim.width;
            int h = sourceDim.height;

            int xs = (int) (0.5D * w);

            image = null;

            Rectangle regionLeft = new Rectangle(0, 0, xs, h);

            Log.logger.info(strings[12]);
            BufferedImage leftImage = readRegion(task, initialPercent, regionLeft, false);
            if (leftImage == null)
            {
                this.statusLog.error(strings[14]);
                return null;
            }
            Clock.pause(Boolean.valueOf(true));
            regionLeft = null;
            Rectangle regionRight = new Rectangle(xs, 0, w - xs, h);

            Log.logger.debug(strings[27]);
            BufferedImage rightImage = readRegion(task, initialPercent, regionRight, false);
            if (rightImage == null)
            {
                this.statusLog.error(strings[49]);
                return null;
            }
            Clock.pause(Boolean.valueOf(true));
            regionRight = null;

            Log.logger.debug(strings[33]);
            image = new BufferedImage(w, h, 1);
            Clock.pause(Boolean.valueOf(true));

            Graphics2D g2 = image.createGraphics();
            // Rule 2 is AlphaComposite.SRC at full alpha, so each half replaces the destination
            // pixels instead of blending with them.
            AlphaComposite comp = AlphaComposite.getInstance(2, 1.0F);
            g2.setComposite(comp);

            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            comp = null;

            Log.logger.debug(strings[34]);
            g2.drawImage(leftImage, 0, 0, xs, h, null);

            Clock.pause(Boolean.valueOf(true));
            Log.logger.debug(strings[47]);

            // The right half is drawn from column xs, the same split used for its read region.
            g2.drawImage(rightImage, xs, 0, w - xs, h, null);
            Clock.pause(Boolean.valueOf(true));
            rightImage = null;
            leftImage = null;
            // Graphics are disposed and the half images released before a garbage collection is
            // requested.
            g2.dispose();
            g2 = null;
            Log.logger.debug(strings[39]);
            Clock.pause(Boolean.valueOf(true));
            task = null;

            Runtime rt = Runtime.getRuntime();
            rt.freeMemory();
            rt.gc();
            Log.logger.debug(strings[25]);
            Clock.pause(Boolean.valueOf(true));

            return image;
        }
        catch (Exception ex)
        {
            // Any exception is reported as a read failure by base name only; the exception itself
            // is not logged.
            this.statusLog.error(strings[11] + getSourceBaseName());
        }
        return null;
    }


    /**
     * Crops tile t of a grid of size columns by h rows and writes it as a JPEG named by row,
     * column and the three tags. Tile t is in row t / size and column t mod size; for example,
     * size 8 and t 10 give row 1, column 2. Tiles are mp1 pixels square plus p pixels of margin on
     * each side.
     */
    public void writeTile(BufferedImage image, int p, int size, int h, int t, Path destDir, String tag1, String tag2, String tag3, BufferedImage leftMirrorTile, BufferedImage rightMirrorTile)
    {
        int type = image.getType();
        // Tile edge in pixels, the image width over the column count, e.g. 8192 / 8 = 1024.
        int mp1 = image.getWidth() / size;

        int y = t / size;
        int x = t - size * y;
        // pixel position of the tile, counted from the bottom right corner
        int tileX = (size - 1 - x) * mp1;
        // For example, column 2 of 8 and row 1 of 4 with 1024-pixel tiles start at x (8-1-2)×1024
        // = 5120 and y (4-1-1)×1024 = 2048.
        int tileY = (h - 1 - y) * mp1;

        // Margin on both sides: with margin p a tile is mp1 + 2p pixels square.
        int mp2 = p * 2;
        int newTileSize = mp1 + mp2;


        Rectangle region = null;

        // Without margin, every tile is a plain mp1 square crop at tileX, tileY.
        boolean useMirror = p != 0;
        boolean isFixedWidth = false;
        boolean isFixedHeight = false;
        String whichSide = "";
        BufferedImage sourceImage = null;
        if (useMirror)
        {
            // With margin, column size-1 sits at the image's left edge and column 0 at its right
            // edge, so their crops are p narrower and flagged for a pasted strip. The top row,
            // h-1, starts at tileY rather than tileY - p, and the bottom row, 0, is p shorter.
            if (x == size - 1)
            {
                isFixedWidth = true;
                whichSide = strings[13];
                if (y == h - 1)
                {
                    region = new Rectangle(tileX, tileY, newTileSize - p, newTileSize);
                }
                else if (y != 0)
                {
                    region = new Rectangle(tileX, tileY - p, newTileSize - p, newTileSize);
                }
                else
                {
                    region = new Rectangle(tileX, tileY - p, newTileSize - p, newTileSize - p);
                    isFixedHeight = true;
                }
            }
            else if (x == 0)
            {
                isFixedWidth = true;
                whichSide = strings[24];
                if (y == h - 1)
                {
                    region = new Rectangle(tileX - p, tileY, newTileSize - p, newTileSize);
                }
                else if (y != 0)
                {
                    region = new Rectangle(tileX - p, tileY - p, newTileSize - p, newTileSize);
                }
                else
                {
                    region = new Rectangle(tileX - p, tileY - p, newTileSize - p, newTileSize - p);
                    isFixedHeight = true;
                }
            }
            else if (y == h - 1)
            {
                region = new Rectangle(tileX - p, tileY, newTileSize, newTileSize);
            }
            else if (y != 0)
            {
                region = new Rectangle(tileX - p, tileY - p, newTileSize, newTileSize);
            }
            else
            {
                region = new Rectangle(tileX - p, tileY - p, newTileSize, newTileSize - p);
                isFixedHeight = true;
            }
        }
        else
        {
            region = new Rectangle(tileX, tileY, newTileSize, newTileSize);
        }
        sourceImage = ImageUtil.copy(ImageUtil.crop(image, region.x, region.y, region.width, region.height));


        BufferedImage resultImage = null;
        // Edge tiles get a full mp1 + 2p canvas of the image's type; the narrower crop goes at x
        // 0, or at x p when whichSide equals strings[5], leaving room for the strip.
        if ((isFixedWidth) || (isFixedHeight))
        {
            Object dx = ImageUtil.getPixels(sourceImage);


            resultImage = new BufferedImage(newTileSize, newTileSize, type);

            int mx = 0;
            if (whichSide.equals(strings[5]))
            {
                mx = p;
            }
            resultImage.getRaster().setDataElements(mx, 0, sourceImage.getWidth(), sourceImage.getHeight(), dx);
            // Strip rows follow the crop: they start p above tileY except on the top row, and are
            // p shorter on the bottom row.
            int startY = tileY - p;
            if (y == h - 1)
            {
                startY = tileY;
            }
            int fixHeight = newTileSize;
            if (y == 0)
            {
                fixHeight = newTileSize - p;
            }
            int edgeX = 0;
            BufferedImage edgeImage = null;

            // The switch matches on hash code and then confirms with equals, so a strip is chosen
            // only when whichSide exactly equals strings[5], placing the right mirror strip at x
            // 0, or strings[45], placing the left mirror strip in the last p columns; otherwise
            // nothing is pasted.
            switch (whichSide.hashCode())
            {
            case 2332679:
                if (!whichSide.equals(strings[5]))
                {
                    break;
                }
                edgeImage = ImageUtil.crop(rightMirrorTile, 0, startY, p, fixHeight);
                edgeX = 0;
                break;

            case 77974012:
                if (!whichSide.equals(strings[45]))
                {
                    break;
                }
                edgeImage = ImageUtil.crop(leftMirrorTile, 0, startY, p, fixHeight);
                edgeX = newTileSize - p;
                break;

            default:
                break;
            }
            // Strip pixels are written at edgeX across p columns and the same rows as the crop.
            if (edgeImage != null)
            {
                dx = ImageUtil.getPixels(edgeImage);

                resultImage.getRaster().setDataElements(edgeX, 0, p, fixHeight, dx);
            }
        }
        else
        {
            resultImage = sourceImage;
        }

        // The tile file path is built from row, column, destination directory and the three tags
        // for a TILE request.
        File tileFile = CacheConfig.tilePath(y, x, destDir, tag1, tag2, tag3, ImageRequest.TILE).toFile();

        ImageUtil.write(resultImage, tileFile, ImageFormat.JPG);
    }


    /**
     * Counts steps on this instance and logs the running count.
     */
    public void incrementProgress()
    {
        this.progressCount += 1;
        Log.logger.info(strings[40] + this.progressCount);
    }


    /**
     * The flag is static, so setting it affects every tiler, including tile loop bounds, progress
     * arithmetic and export decisions.
     */
    public static void setInitialized(boolean initialized)
    {
        ImageTiler.initialized = initialized;
    }


    public static boolean isInitialized()
    {
        return initialized;
    }


    /**
     * True when the shared flag is clear.
     */
    public static boolean isNI()
    {
        return isInitialized() ? false : true;
    }

    /**
     * Shared text table indexed by position, used for messages, directory names, grid types and
     * property keys.
     */
    private static final String[] strings;

    /**
     * Clears the shared flag and fills the string table before any instance exists, then sets the
     * static tiling constants.
     */
    static
    {
        setInitialized(false);

        // The table has a fixed 55 entries, so every index used elsewhere must stay below 55.
        String[] decodedStrings = new String[55];
        int index = 0;
        String modifiedString = "";

        int length = modifiedString.length();
        // The length of each segment is read from the character before it, starting with this
        // initial length.
        int decodeOffset = '\u0019';
        int i = -1;

        // the strings are stored in two encoded parts, each with its own key
        int size = 62;
        // After the first part is used up, the loop switches once to the second part with its own
        // starting length and key, then stops.
        boolean secondPart = false;

        for (;;)
        {
            if (modifiedString.isEmpty()) { java.util.Arrays.fill(decodedStrings, index, decodedStrings.length, ""); break; }
            i++;
            char[] charArray = modifiedString.substring(i, i + decodeOffset).toCharArray();

            int decoded = 0;
            do
            {
                int mask;
                switch (decoded % 7)
                {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 106;
                }
                // Each character is XORed with size combined with a mask that repeats every seven
                // positions.
                charArray[decoded] = (char) (charArray[decoded] ^ (size ^ mask));
                decoded++;
            }
            while (decoded < charArray.length);

            // Entries are interned and stored in read order, so table indexes follow segment order
            // across both parts.
            decodedStrings[(index++)] = new String(charArray).intern();

            if ((i += decodeOffset) < length)
            {
                decodeOffset = modifiedString.charAt(i);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            modifiedString = "";
            length = modifiedString.length();
            decodeOffset = '\u0018';
            i = -1;
            size = 26;
            secondPart = true;
        }
        strings = decodedStrings;

        padding = 0;
        overlap = 0;
        maxDimension = 1024;
        scaleFactor = 128;
    }
}
