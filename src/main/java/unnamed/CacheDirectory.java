package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.image.ImageObserver;
import geometry.CameraState;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A picture of the project (a panorama or a plain image) cut into tiles in a cache folder: the
 * folder, the picture's metadata, and where the picture stands in the world (its transform: the
 * origin is the point it was taken from, the third axis the direction it looks at, the second its
 * up axis). Views observe it to redraw when it changes.
 */
public class CacheDirectory {

    /** The kind of cache folders: names their files, tells the valid ones and gives their suffix. */
    public static final PathResolver NAMING = PathResolver.DIRECTORY;
    public static final PathResolver VALIDATOR = NAMING;
    public static final PathResolver namer = NAMING;

    private final Path path;
    @Nullable
    private final AppContext5 localOptions;
    private final List<ImageObserver<?>> observers = new CopyOnWriteArrayList<>();
    private final Properties properties = new Properties();
    private final CacheConfig config;
    /** The data set the picture belongs to (set by {@link Dataset#addItem}). */
    @Nullable
    private Dataset dataset;

    private Matrix2 transform = new Matrix2();
    private String id;
    private String name;
    private String description;
    private String owner;
    private String checksum;
    private String mimeType;
    private String sourceName;
    private String subject;
    private ColorValue title;
    private Date creationDate;
    private Date modifiedDate;
    private int offset;
    private int step;
    private int maxValue;
    private double fieldAngle = Math.PI;
    private boolean tiled;
    private boolean modified;
    private boolean bt8;
    @Nullable
    private BufferedImage preview;
    @Nullable
    private CacheDirectory companion;
    @Nullable
    private CacheDirectory rawLocator;

    public CacheDirectory(@NonNull Path path) {
        this(path, null, false);
    }

    /**
     * @param path         the cache folder
     * @param localOptions the frame the picture's coordinates are given in, or null for the world
     * @param load         read the folder's state (name, dates, size) now
     */
    public CacheDirectory(@NonNull Path path, @Nullable AppContext5 localOptions, boolean load) {
        this.path = path;
        this.localOptions = localOptions;
        this.config = new CacheConfig(path);
        Path fileName = path.getFileName();
        this.name = fileName == null ? path.toString() : fileName.toString();
        this.id = this.name;
        this.transform.setIdentity();
        if (load) {
            refreshFromDisk();
        }
    }

    private void refreshFromDisk() {
        try {
            if (Files.exists(path)) {
                modifiedDate = new Date(Files.getLastModifiedTime(path).toMillis());
                if (creationDate == null) creationDate = modifiedDate;
                mimeType = Files.probeContentType(path);
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /** True when the path is an existing cache folder. */
    public static boolean isValid(@Nullable Path path) {
        return path != null && Files.isDirectory(path);
    }

    /** True when the picture's folder exists. */
    public boolean isValid() {
        return isValid(path);
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** The folder of the shots the picture is made from: its source picture's folder. */
    public Path getSequenceDir() {
        return getSource().getPath();
    }

    /** Where the picture's stitched frames go: its own folder. */
    public Path getOutputDir() {
        return path;
    }

    /** Whether the picture is stitched from a folder of shots (its source folder holds more than one image), not from one image. */
    public boolean isFolder() {
        java.io.File[] shots = getSequenceDir().toFile().listFiles(f -> f.isFile() && ImageFormat.fromFile(f) != ImageFormat.UNKNOWN);
        return shots != null && shots.length > 1;
    }

    /** The image the picture is made from: the first image of its shot folder; null when it holds none. */
    @Nullable
    public Path getSourcePath() {
        java.io.File[] shots = getSequenceDir().toFile().listFiles(f -> f.isFile() && ImageFormat.fromFile(f) != ImageFormat.UNKNOWN);
        if (shots == null || shots.length == 0) return null;
        java.util.Arrays.sort(shots);
        return shots[0].toPath();
    }

    /** The picture's folder in its project (its tiles are written beside it, under its name). */
    public Path getProjectPath() {
        return path;
    }

    /** The page of its source image the picture is (the first: pictures are single-page images). */
    public int getPageIndex() {
        return 0;
    }

    public String getFileName() {
        return getName();
    }

    /** The point the picture was taken from. */
    public CameraState getViewOrigin() {
        return getPosition();
    }

    /** The picture's axes in the world (its transform's columns). */
    public Vector3 getXAxis() {
        return new Vector3(transform.m00, transform.m10, transform.m20);
    }

    public Vector3 getYAxis() {
        return new Vector3(transform.m01, transform.m11, transform.m21);
    }

    public Vector3 getZAxis() {
        return new Vector3(transform.m02, transform.m12, transform.m22);
    }

    /** The kind of picture: a UHD picture when stitched from a folder of shots, else a panorama. */
    public SceneType getSettings() {
        return isFolder() ? SceneType.UHD : SceneType.PANO;
    }

    public boolean isUhd() {
        return getSettings() == SceneType.UHD;
    }

    /** Short description of the picture: its title, else its subject, else its name. */
    public static String describe(@NonNull CacheDirectory directory) {
        if (directory.title != null && !directory.title.toString().isEmpty()) return directory.title.toString();
        if (directory.subject != null && !directory.subject.isEmpty()) return directory.subject;
        return directory.getName();
    }

    /** The locator to show: its 8-bit variant when asked for and there is one. */
    @Nullable
    public static CacheDirectory resolve(@Nullable CacheDirectory locator, boolean bt8) {
        if (locator == null) return null;
        return bt8 ? locator.asBt8() : locator;
    }

    public boolean isBt8() {
        return bt8;
    }

    /** The 8-bit variant of this picture (its companion when it has one). */
    public CacheDirectory asBt8() {
        if (bt8) return this;
        if (companion != null && companion.bt8) return companion;
        CacheDirectory copy = new CacheDirectory(path, localOptions, false);
        copy.copyStateFrom(this);
        copy.bt8 = true;
        copy.rawLocator = this;
        copy.companion = this;
        return copy;
    }

    private void copyStateFrom(CacheDirectory other) {
        transform = new Matrix2(other.transform);
        id = other.id;
        name = other.name;
        description = other.description;
        owner = other.owner;
        checksum = other.checksum;
        mimeType = other.mimeType;
        sourceName = other.sourceName;
        subject = other.subject;
        title = other.title;
        creationDate = other.creationDate;
        modifiedDate = other.modifiedDate;
        fieldAngle = other.fieldAngle;
        tiled = other.tiled;
        properties.putAll(other.properties);
    }

    public void addObserver(ImageObserver<?> observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(ImageObserver<?> observer) {
        observers.remove(observer);
    }

    public boolean isObservedBy(ImageObserver<?> observer) {
        return observers.contains(observer);
    }

    /** Tells the observers the picture changed; those that no longer want to be told are removed. */
    public void notifyObservers() {
        for (ImageObserver<?> observer : observers) {
            if (!observer.onChanged(this)) observers.remove(observer);
        }
    }

    public Path getPath() {
        return path;
    }

    /** Whether the picture can give the requested image (an 8-bit one, a preview, or the others when its folder exists). */
    public boolean supports(ImageRequest request) {
        if (ImageRequest.BT8_REQUEST.equals(request)) return bt8 || companion != null;
        if (ImageRequest.PREVIEW.equals(request)) return hasPreview();
        return isValid();
    }

    /** Whether the request may be carried out on the picture (an edit needs a folder it can write). */
    public boolean allows(ImageRequest request) {
        if (request != null && request.isEditing()) return isValid() && Files.isWritable(path);
        return supports(request);
    }

    /** Whether the requested image can be shown now (from the preview when asked, else from the folder). */
    public boolean canShow(ImageRequest request, boolean fromPreview) {
        return fromPreview ? hasPreview() : supports(request);
    }

    public Path resolvePath() {
        return path.toAbsolutePath().normalize();
    }

    public String getUrl() {
        return path.toUri().toString();
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return resolvePath().toString();
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    /** The picture's name as it is shown. */
    public String getDisplayName() {
        return getLabel();
    }

    /** The image format of the picture's image file. */
    public ImageFormat getFormat() {
        Path file = config.getSource(false);
        return file == null ? ImageFormat.UNKNOWN : ImageFormat.fromFile(file.toFile());
    }

    public String getDescriptor() {
        return describe(this);
    }

    /** True if the picture carries a description. */
    public boolean isAnnotated() {
        return description != null && !description.isEmpty();
    }

    public String getDescription() {
        return description != null ? description : describe(this);
    }

    public String getOwner() {
        return owner;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    /** Size of the folder's files in kilobytes. */
    public int getSize() {
        try (var files = Files.walk(path)) {
            long bytes = files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
            return (int) Math.min(Integer.MAX_VALUE, bytes / 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Memory the picture takes for the given requests, in bytes. */
    public long getTotal(ImageRequest[] requests) {
        long total = 0;
        try (var files = Files.walk(path)) {
            total = files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return requests == null ? total : total * Math.max(1, requests.length);
    }

    public Properties getProperties() {
        return properties;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public CacheConfig getConfig() {
        return config;
    }

    public CacheConfig getRequestConfig() {
        return config;
    }

    @Nullable
    public AppContext5 getLocalOptions() {
        return localOptions;
    }

    @Nullable
    public CacheDirectory getCompanion() {
        return companion;
    }

    @Nullable
    public CacheDirectory getRawLocator() {
        return rawLocator;
    }

    public boolean hasPreview() {
        return preview != null;
    }

    /** The picture's preview image, or null. */
    @Nullable
    public BufferedImage getPreview() {
        return preview;
    }

    public void setPreview(@Nullable BufferedImage preview, boolean modified) {
        this.preview = preview;
        if (modified) setModified(true);
        notifyObservers();
    }

    /** The grid of tiles the picture is cut into. */
    public Grid getGrid() {
        return config.getGrid();
    }

    /** The image cache of the picture; null when its folder is missing, unless create is set. */
    @Nullable
    public CacheConfig getPatch(boolean create) {
        return create || config.isValid() ? config : null;
    }

    /** The image cache as the model node files hold (see {@link #getConfig}). */
    public CacheConfig model() {
        return config;
    }

    /** A renderer of the picture for the view; a thumbnail's renders its preview only (its grid stays inactive). */
    public Source createSource(CaptureSource view, boolean thumbnail) {
        GridSource source = new GridSource(config);
        source.setActive(!thumbnail);
        return source;
    }

    /** The picture this one was made from (its raw picture), else itself. */
    public CacheDirectory getSource() {
        return rawLocator != null ? rawLocator : this;
    }

    /** The first picture of the chain this one was made from. */
    public CacheDirectory getBaseSource() {
        CacheDirectory base = this;
        while (base.rawLocator != null && base.rawLocator != this) base = base.rawLocator;
        return base;
    }

    /** The picture's folder as a file. */
    public java.io.File getFile() {
        return path.toFile();
    }

    /**
     * Reads the picture's state from its folder again (name, dates, type); when given, the values
     * read are logged under the picture's name.
     *
     * @param log    where to log the values read, or null
     * @param frame  the frame the picture's coordinates are given in (unused: it keeps its own), or null
     * @param values values to take as the picture's properties, or null
     * @return true when the folder is a valid cache folder
     */
    public boolean load(@Nullable MultiValueLog log, @Nullable AppContext5 frame, @Nullable CaseInsensitiveMap values) {
        refreshFromDisk();
        if (values != null) {
            for (String key : values.keySet()) {
                String value = values.get(key);
                if (key != null && value != null) properties.put(key, value);
            }
        }
        if (log != null) {
            log.addEntry(name, String.valueOf(modifiedDate));
            log.addEntry(name, String.valueOf(mimeType));
        }
        return isValid();
    }

    /** The data set the picture belongs to, or null. */
    @Nullable
    public Dataset getDataset() {
        return dataset;
    }

    void setDataset(@Nullable Dataset dataset) {
        this.dataset = dataset;
    }

    /** What the picture is linked to (its data set, and itself as the root element), or null outside a data set. */
    @Nullable
    public LinkTarget getTarget() {
        Dataset ds = dataset != null ? dataset : rawLocator != null ? rawLocator.dataset : null;
        if (ds == null) return null;
        RootElement root = new RootElement() {
            @Override
            public CacheDirectory getOwnerLocator() {
                return CacheDirectory.this;
            }

            @Override
            public boolean isSelected() {
                return false;
            }

            @Override
            public boolean isHovered() {
                return false;
            }
        };
        return new LinkTarget() {
            @Override
            public Dataset getDataset() {
                return ds;
            }

            @Override
            public RootElement getRoot() {
                return root;
            }

            @Override
            public String getDisplayName(boolean full) {
                return full ? ds.getTitle() : ds.getName();
            }
        };
    }

    public LinkTarget getLinkTarget() {
        return getTarget();
    }

    /** The picture's context: its link (its data set), or a context without a data set. */
    public Context4 getContext() {
        LinkTarget target = getTarget();
        return target != null ? target : () -> null;
    }

    // placement

    public Matrix2 getTransform() {
        return new Matrix2(transform);
    }

    public void setTransform(Matrix2 transform) {
        this.transform = transform == null ? identity() : new Matrix2(transform);
        setModified(true);
        notifyObservers();
    }

    private static Matrix2 identity() {
        Matrix2 m = new Matrix2();
        m.setIdentity();
        return m;
    }

    /** The point the picture was taken from. */
    public Point33 getPosition() {
        return new Point33(transform.m03, transform.m13, transform.m23);
    }

    public Point33 getOrigin() {
        return getPosition();
    }

    public Point33 getAnchor() {
        return getPosition();
    }

    /** The up axis of the picture. */
    public Vector3 getAxis() {
        Vector3 v = new Vector3(transform.m01, transform.m11, transform.m21);
        if (v.lengthSquared() > 0) v.normalize();
        return v;
    }

    /** The up axis of the picture (the same as {@link #getAxis}). */
    public Vector3 getUp() {
        return getAxis();
    }

    /** The direction the picture looks at. */
    public Vector3 getDirection() {
        Vector3 v = new Vector3(transform.m02, transform.m12, transform.m22);
        if (v.lengthSquared() > 0) v.normalize();
        return v;
    }

    /** Half the field of view, in radians. */
    public double getAngle() {
        return fieldAngle;
    }

    /** Corners of the picture's unit frame, in world coordinates, counter-clockwise from the lower left. */
    public Point33 getFirstPoint() {
        return corner(-1, -1);
    }

    public Point33 getSecondPoint() {
        return corner(1, -1);
    }

    public Point33 getThirdPoint() {
        return corner(1, 1);
    }

    public Point33 getFourthPoint() {
        return corner(-1, 1);
    }

    private Point33 corner(double u, double v) {
        Point33 p = new Point33(u, v, 0.0);
        transform.transform(p);
        return p;
    }

    /** Turns the picture about its up axis by the angle (radians), the other way round when reversed. */
    public void applyRotation(double angle, boolean reversed) {
        double a = reversed ? -angle : angle;
        Vector3 up = getAxis();
        org.jogamp.vecmath.Matrix4d r = new org.jogamp.vecmath.Matrix4d();
        r.set(new org.jogamp.vecmath.AxisAngle4d(up.x, up.y, up.z, a));
        Point33 origin = getPosition();
        Matrix2 m = new Matrix2(transform);
        m.setTranslation(new org.jogamp.vecmath.Vector3d(0, 0, 0));
        r.mul(m);
        Matrix2 rotated = new Matrix2(r);
        rotated.setTranslation(new org.jogamp.vecmath.Vector3d(origin.x, origin.y, origin.z));
        setTransform(rotated);
    }

    /**
     * Image coordinates (0..1 across, 0..1 down) of a direction given in the picture's frame, for a
     * panorama covering the given vertical angle.
     */
    public Point2d toImageCoordinates(Vector3 direction, double verticalAngle) {
        double len = direction.length();
        if (len == 0) return new Point2d(0.5, 0.5);
        double azimuth = Math.atan2(direction.x, direction.z);
        double elevation = Math.asin(Math.max(-1.0, Math.min(1.0, direction.y / len)));
        double u = 0.5 + azimuth / (2.0 * Math.PI);
        double v = 0.5 - elevation / verticalAngle;
        return new Point2d(u, v);
    }

    /** Angles (azimuth, elevation, radians) of a point given in image coordinates (0..1). */
    public Point2d project(float u, float v) {
        return new Point2d((u - 0.5) * 2.0 * Math.PI, (0.5 - v) * Math.PI);
    }

    // values the tiler records

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(ColorValue title) {
        this.title = title;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        if (modified) modifiedDate = new Date();
    }

    /** Whether the other picture is the same picture (the same folder). */
    public boolean isSameAs(CacheDirectory other) {
        return other != null && (other == this || path.toAbsolutePath().normalize().equals(other.path.toAbsolutePath().normalize()));
    }

    /** The distance from the point (in the picture's frame) to the place the picture was taken from. */
    public double distanceFrom(Point33 point) {
        return point == null ? Double.NaN : getPosition().distance(point);
    }

    /** The property of the key (stored under its name). */
    public Object getProperty(ItemKeys key) {
        return properties.get(key.name());
    }

    /** Whether the picture has changes not saved yet. */
    public boolean isModified() {
        return modified;
    }
}
