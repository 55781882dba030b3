package unnamed;

/**
 * The source of a panorama drawn as a grid of image tiles: the image cache it reads, whether it
 * is active, and when its grid must be laid out anew. The grid size (tiles across and down) and
 * the spacing of its lines are settings shared by every grid source.
 */
public class GridSource extends Source implements PatchSource {

    /** Makes the textures of the grid's images from their keys. */
    public static final app.image.ImageFactory TEXTURE_LOADER = app.image.ImageFactory.INSTANCE;

    private static int columns = 32;
    private static int rows = 16;
    private static int columnSpacing = 10;
    private static int rowSpacing = 10;

    private final CacheConfig config;
    private volatile boolean active = true;
    private volatile boolean gridChanged = true;
    private FadingShape[][] nodes;

    public GridSource(CacheConfig config) {
        this.config = config;
    }

    /** Tiles down (vertical) or across the grid. */
    public static int getSize(boolean vertical) {
        return vertical ? rows : columns;
    }

    /** Sets the tiles down (vertical) or across the grid; at least one. */
    public static void setSize(boolean vertical, Integer size) {
        int value = size == null ? 1 : Math.max(1, size);
        if (vertical) {
            rows = value;
        } else {
            columns = value;
        }
    }

    /** Spacing of the grid's horizontal (vertical true) or vertical lines. */
    public static int getSpacing(boolean vertical) {
        return vertical ? rowSpacing : columnSpacing;
    }

    public static void setSpacing(boolean vertical, int spacing) {
        if (vertical) {
            rowSpacing = Math.max(1, spacing);
        } else {
            columnSpacing = Math.max(1, spacing);
        }
    }

    /** The image cache the grid's tiles are read from. */
    public CacheConfig getConfig() {
        return config;
    }

    /** The image of the tile: its tile file in the cache's folder. */
    @Override
    public ImageRef imageFor(MediaSpec.Tile tile) {
        return new ImageRef(CacheConfig.tilePath(tile.row(), tile.column(), config.getDirectory(), null, null, null, tile.request()), tile.request());
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The shapes of the grid's tiles, by column then row (null where no tile is shown yet); laid out
     * anew, empty, at the grid's size when the grid changed.
     */
    public synchronized FadingShape[][] getNodes() {
        boolean changed = takeGridChange();
        if (nodes == null || changed || nodes.length != getSize(false)
                || (nodes.length > 0 && nodes[0].length != getSize(true))) {
            nodes = new FadingShape[getSize(false)][getSize(true)];
        }
        return nodes;
    }

    /** Marks the grid to be laid out anew (its source changed). */
    public void updateGrid() {
        gridChanged = true;
    }

    /** True once after the grid was marked changed: the caller lays it out anew. */
    public boolean takeGridChange() {
        boolean changed = gridChanged;
        gridChanged = false;
        return changed;
    }

    /** The state of the source's rendering: whether it is active, and whether its image was rendered. */
    public final class Status {
        public boolean isActive() {
            return active;
        }

        public void setActive(boolean value) {
            GridSource.this.setActive(value);
        }

        public boolean isComplete() {
            return complete;
        }
    }

    private final Status status = new Status();
    private volatile boolean complete;
    private volatile org.jogamp.java3d.Texture texture;

    public Status getStatus() {
        return status;
    }

    /** The name of the source: its image cache's. */
    public String getName() {
        return config.getStatus().getLabel();
    }

    /** The session the source is shown in. */
    public Session getSession() {
        return Session.current();
    }

    /** The texture last uploaded (null before the first). */
    public org.jogamp.java3d.Texture getTexture() {
        return texture;
    }

    /** Loads the image and makes its texture (null when it has no pixels); the texture becomes the source's. */
    public java.util.concurrent.CompletableFuture<org.jogamp.java3d.Texture> upload(app.image.BaseImage image) {
        return image.load().thenApply(pixels -> {
            if (pixels == null) return null;
            org.jogamp.java3d.Texture2D made = new org.jogamp.java3d.Texture2D(org.jogamp.java3d.Texture.BASE_LEVEL,
                    org.jogamp.java3d.Texture.RGBA, pixels.getWidth(), pixels.getHeight());
            made.setImage(0, new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGBA, pixels));
            texture = made;
            return made;
        });
    }

    /**
     * Renders the requested image of the cache: the grid is laid out anew over it, the source's image
     * is complete once a texture was uploaded, and the progress is done.
     */
    public boolean render(RenderOptions options, ImageRequest request, ProgressReporter2 progress, CacheConfig cache) {
        updateGrid();
        complete = texture != null && cache.contains(request.withOrigin(PatchOrigin.ADJUSTED));
        if (progress != null) progress.setProgress(100f);
        return complete;
    }

    /** Shows the source's images anew: its grid is laid out again. */
    public void refreshView() {
        updateGrid();
    }

    /** Whether the source takes the image to load: while it is active. */
    public boolean accepts(app.image.BaseImage image) {
        return active && image != null;
    }

    private org.jogamp.java3d.Appearance appearance;
    private volatile boolean showsThumbnail;
    private volatile ImageRequest shownRequest;

    /** While the thumbnail is shown, draws the requested image instead once it can be read. */
    @Override
    public void enhance() {
        if (showsThumbnail && appearance != null && shownRequest != null) {
            app.image.BaseImage image = config.get(shownRequest);
            if (image.ensureLoaded() && image.getImage() != null) {
                appearance.setTexture(toTexture(image.getImage()));
                showsThumbnail = false;
            }
        }
    }

    /**
     * The panorama drawn on the inside of a sphere around the picture's place: the requested image
     * (first its thumbnail, when asked and the cache holds one) as the sphere's texture; null when the
     * image cannot be read.
     */
    @Override
    protected org.jogamp.java3d.BranchGroup buildScene(CacheDirectory locator, ImageRequest request, boolean thumbnail) {
        showsThumbnail = thumbnail && config.contains(ImageRequest.THUMBNAIL);
        shownRequest = request;
        app.image.BaseImage image = config.get(showsThumbnail ? ImageRequest.THUMBNAIL : request);
        if (image == null || !image.ensureLoaded() || image.getImage() == null) {
            getErrors().add(config.getKey(showsThumbnail ? ImageRequest.THUMBNAIL : request));
            return null;
        }
        appearance = new org.jogamp.java3d.Appearance();
        appearance.setCapability(org.jogamp.java3d.Appearance.ALLOW_TEXTURE_WRITE);
        org.jogamp.java3d.TextureAttributes attributes = new org.jogamp.java3d.TextureAttributes();
        attributes.setTextureMode(org.jogamp.java3d.TextureAttributes.REPLACE);
        appearance.setTextureAttributes(attributes);
        appearance.setTexture(toTexture(image.getImage()));
        org.jogamp.java3d.utils.geometry.Sphere sphere = new org.jogamp.java3d.utils.geometry.Sphere(10f,
                org.jogamp.java3d.utils.geometry.Primitive.GENERATE_TEXTURE_COORDS
                        | org.jogamp.java3d.utils.geometry.Primitive.GENERATE_NORMALS_INWARD, 64, appearance);
        org.jogamp.java3d.Transform3D place = new org.jogamp.java3d.Transform3D();
        place.setTranslation(new org.jogamp.vecmath.Vector3d(locator.getPosition()));
        org.jogamp.java3d.TransformGroup placed = new org.jogamp.java3d.TransformGroup(place);
        placed.addChild(sphere);
        org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
        group.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
        group.addChild(placed);
        updateGrid();
        complete = true;
        return group;
    }

    private org.jogamp.java3d.Texture toTexture(java.awt.image.BufferedImage pixels) {
        org.jogamp.java3d.Texture2D made = new org.jogamp.java3d.Texture2D(org.jogamp.java3d.Texture.BASE_LEVEL,
                org.jogamp.java3d.Texture.RGBA, pixels.getWidth(), pixels.getHeight());
        made.setImage(0, new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGBA, pixels));
        texture = made;
        return made;
    }

    /** Draws the new image of the picture (its colour map when given) on the sphere. */
    @Override
    public void update(PovSource source, java.awt.image.BufferedImage colorMap, boolean render) {
        java.awt.image.BufferedImage pixels = colorMap != null ? colorMap : source.getImage();
        if (appearance != null && pixels != null) {
            appearance.setTexture(toTexture(pixels));
        }
        super.update(source, colorMap, render);
    }
}
