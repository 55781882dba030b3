package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

import annotations.NonNull;
import unnamed.ImageUtil;
import unnamed.Log;

public class CachedTextureProperty extends TextureResult<Texture> implements ImageObserver<BufferedImage> {
    @NonNull
    private final BaseImage source;
    private final Map<Canvas3D, Texture> cache = Collections.synchronizedMap(new HashMap<>());
    public static BufferedImage placeholderImage;

    @Override
    public CachedTextureProperty addObserver(ImageObserver<? super Texture> obs) {
        return (CachedTextureProperty) super.addObserver(obs);
    }

    @Override
    public CachedTextureProperty observe(ImageObserver<? super Texture> obs) {
        return addObserver(obs);
    }

    /** The texture if loaded, else null. */
    public Texture getTextureObject() {
        return getValue();
    }

    @Override
    public boolean onChanged(TextureResult<? extends BufferedImage> prop) {
        return isComplete();
    }

    /**
     * Returns a copy of the texture for the given canvas, or {@code null} if this property isn't prepared
     */
    public Texture getTexture(Canvas3D canvas) {
        if (!isPrepared()) return null;
        return cache.computeIfAbsent(canvas, (key) -> createTextureCopy());
    }

    @Override
    protected void setValue(Texture value) {
        Texture orig = getValue();
        super.setValue(value);
        if (orig != value) cache.clear();
    }

    private Texture createTextureCopy() {
        Texture orig = getValue();
        if (orig == null) {
            Log.logger.debug(constants[3]);
            return null;
        }
        Texture out = (Texture) orig.cloneNodeComponent(false);
        out.setBoundaryModeS(orig.getBoundaryModeS());
        out.setBoundaryModeT(orig.getBoundaryModeT());
        out.setMagFilter(orig.getMagFilter());
        out.setMinFilter(orig.getMinFilter());
        return out;
    }

    @Override
    public synchronized void setDirty(boolean newValue) {
        if (getSource() != null) getSource().setDirty(newValue);
        super.setDirty(newValue);
    }

    @Override
    public StorageType getStorageType() {
        return getSource().getStorageType();
    }

    @Override
    public ImageLocation getLocation() {
        return ImageLocation.from(getSource().getLocation());
    }

    @Override
    protected <G> boolean isSameAs(TextureResult<G> other) {
        if (other instanceof CachedTextureProperty otherr) {
            if (getSource() == null) return this == otherr;
            else return getSource().isSameAs(otherr.getSource());
        } else return false;
    }

    @Override
    public long getSizeInBytes(boolean deep) {
        return deep ? 0 : getSource().getSizeInBytes(false);
    }

    @NonNull
    public BaseImage getSource() {
        return source;
    }

    protected static CachedTextureProperty create(ImageOptions options, @NonNull ImageLocation source) {
        return new CachedTextureProperty(Objects.requireNonNull(source, constants[1]), options);
    }

    @Override
    public boolean prepare(boolean async) {
        return getSource().prepareImage(async);
    }

    @Override
    protected Texture loadImage() throws IOException {
        return ImageUtil.toTexture(getSource().addObserver((ImageObserver) this).getImage());
    }

    @Override
    protected void unload() {
        getSource().removeObserver(this);
    }

    private CachedTextureProperty(ImageLocation key, ImageOptions options) {
        super(Texture.class, options);
        source = Objects.requireNonNull(options.createBaseImage(key.source));
        getSource().addObserver((ImageObserver) this);
    }

    @Override
    public String toString() {
        return constants[0] + super.toString() + constants[2] + getSource();
    }

    public static CachedTextureProperty fromPath(@NonNull Path file, Path dir) {
        ImageLocation loc = null;
        if (dir != null) {
            loc = ImageLocation.fromPath(new RawPathSource(file), dir);
        } else loc = ImageLocation.fromPath(OpenMode.GENERIC, file);
        return ImageFactory.instance.getProperty(loc);
    }

    @NonNull
    public static CachedTextureProperty getInstance() {
        return LibraryKeyListener.instance;
    }

    @NonNull
    public static Texture getSharedTexture() {
        return getInstance().getOrLoad();
    }

    public static CachedTextureProperty loadDefault() {
        return ImageFactory.instance.getProperty(BaseImage.defaultLocation());
    }

    public static Texture getLoadedTexture() {
        return loadDefault().getOrLoad();
    }

    public long getMemorySize() {
        return getSource().getMemorySize();
    }

    private static final String[] constants = static_initialize();

    /** Reads length-prefixed segments from two encoded blocks, each block with its own key. */
    private static String[] static_initialize() {
        final String[] constants = new String[4];
        int k = 0;
        String cipher = "";
        int l = cipher.length();
        int len = 8;
        int r = 122;
        int p = -1;
        boolean result = false;
        while (true) {
            if (cipher.isEmpty()) { java.util.Arrays.fill(constants, k, constants.length, ""); return constants; }
            constants[k++] = decode(cipher.substring(++p, p + len), r);
            if ((p += len) < l) {
                len = cipher.charAt(p);
                continue;
            }
            if (result) {
                return constants;
            }
            result = true;
            cipher = "";
            l = cipher.length();
            len = '\u0006';
            r = 97;
            p = -1;
        }
    }

    private static String decode(String part, int r) {
        char[] path = part.toCharArray();
        int i = 0;
        do {
            path[i] = (char) (path[i] ^ (r ^ (switch (i % 7) {
                case 0 -> 68;
                case 1 -> 7;
                case 2 -> 68;
                case 3 -> 76;
                case 4 -> 69;
                case 5 -> 120;
                default -> 121;
            })));
            i++;
        } while (i < path.length);
        return (new String(path)).intern();
    }
}
