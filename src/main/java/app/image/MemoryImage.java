/*
 * Holds an image whose pixels live only in memory, converted once in the constructor into a
 * BufferedImage of the key's pixel format. Since there is nothing to load from, reload, replace or
 * release, loading and replacing throw, while pinning and disposal do nothing. Images count as the
 * same only when they share the very same BufferedImage object. Shared images for the built-in
 * texture modes are created when the class loads, and exportTo writes the pixels to a file and
 * returns a new file-backed image for it.
 */
package app.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;

import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.TextureMode;

/**
 * An image whose pixel data is held in memory in a {@link BufferedImage}.
 */
class MemoryImage extends BaseImage
{
    /**
     * Key given at construction and returned unchanged by getSource.
     */
    @NonNull final ImageKey source;
    
    private static final String[] std;
    
    static
    {
        String[] strings = new String[10];
        int count = decode("", (char) 22, 70, strings, 0);
        decode("", '"', 92, strings, count);
        std = strings;
    }
    
    /**
     * Static fields initialize in textual order, so this observer is set before the fromImage
     * calls below use it; moving it after them would pass null to addObserver.
     */
    private static final ImageObserver<BufferedImage> placeholder = ImageObserver.dummy();
    // Shared images for the built-in texture modes
    static final BaseImage transparentImage = fromImage(TextureMode.TRANSP.image);
    static final BaseImage whiteImage = fromImage(TextureMode.WHITE.image);
    static final BaseImage errorImage = fromImage(TextureMode.ERROR.image);
    
    public MemoryImage(ImageKey key, ImageOptions options)
    {
        this(key, (Image) key.resource.content, options); // Converted to BufferedImage by the constructor below
    }
    
    public MemoryImage(ImageKey key, Image image, ImageOptions options)
    {
        super(key.pixelFormat, options);
        // A key whose resource is not valid is rejected before any pixel conversion is attempted.
        this.source = Objects.requireNonNull(key, std[5]);
        
        if (!this.source.resource.isValid())
            throw new IllegalArgumentException(std[1]);
        
        BufferedImage bufferedImage;
        
        // Bring the image into a BufferedImage of the key's pixel format
        if (image instanceof BufferedImage)
        {
            // Buffered input goes through the pixel format's convert; any other Image is drawn
            // onto a new buffer of the format's image type below.
            bufferedImage = key.pixelFormat.convert((BufferedImage) image);
        }
        else
        {
            // getWidth and getHeight are passed a null observer, so the image's size must already
            // be known when this runs.
            bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), key.pixelFormat.getImageType());
            Graphics graphics = bufferedImage.getGraphics();
            graphics.drawImage(image, 0, 0, null);
            graphics.dispose();
        }
        
        // Calls the superclass directly because this class's own setImage override always throws.
        super.setImage(bufferedImage);
    }
    
    /** Decodes length-prefixed chunks of the given data into the output array, returning the new count. */
    private static int decode(String data, char firstLength, int key, String[] out, int count)
    {
        if (data.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        int length = data.length();
        char chunkLength = firstLength;
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do
            {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            while (++i < chars.length);
            out[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= length)
                return count;
            chunkLength = data.charAt(pos);
        }
    }
    
    private static int mask(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 78;
            case 1:
                return 32;
            case 2:
                return 50;
            case 3:
                return 7;
            case 4:
                return 39;
            case 5:
                return 86;
            default:
                return 59;
        }
    }
    
    @Override public boolean isLoaded()
    {
        return getImage() != null;
    }
    
    @Override protected void setImage(BufferedImage image)
    {
        // The pixels are fixed after construction; any attempt to swap them throws.
        throw new UnsupportedOperationException(std[8]);
    }
    
    @Override
    public int getWidth()
    {
        return getImage().getWidth();
    }
    
    @Override public int getHeight()
    {
        return getImage().getHeight();
    }
    
    @Override public Path getPath()
    {
        return null;
    }
    
    @Override protected BufferedImage loadImage() throws IOException
    {
        // There is no file or resource to read again, so a load request throws instead of
        // returning an image.
        throw new UnsupportedOperationException(std[4]);
    }
    
    @Override void onDispose() // nothing to release
    {
    
    }
    
    @Override public synchronized void setPinned(boolean pinned) // no-op
    {
    
    }
    
    @Override public StorageType getStorageType()
    {
        return StorageType.RAM;
    }
    
    @Override protected <R> boolean isSameAs(TextureResult<R> other)
    {
        if (!(other instanceof MemoryImage)) return false;
        // Compares BufferedImage references, so two instances built from separate copies of the
        // same pixels are not the same.
        return getImage() == ((MemoryImage) other).getImage();
    }
    
    @Override public long getSizeInBytes(boolean uploaded)
    {
        // Reports the element count of the raster's data buffer whether or not uploaded is set,
        // and 0 when no image is held.
        return getImage() != null ? getImage().getRaster().getDataBuffer().getSize() : 0;
    }
    
    @Override public String toString()
    {
        String image = getImage() != null ? std[2] + getImage().toString() : std[6];
        return std[0] + super.toString() + std[7] + image;
    }
    
    @Override public boolean isLoading(boolean uploading)
    {
        return false;
    }
    
    /**
     * Creates an image from a {@link BufferedImage} that is already in memory.
     */
    public static BaseImage fromImage(BufferedImage image)
    {
        // Goes through the factory with a key built from the image itself and registers the shared
        // placeholder observer before returning.
        return ImageFactory.INSTANCE.createFromImage(ImageKey.forImage(image), image).addObserver(placeholder);
    }
    
    @Override public BaseImage exportTo(File file, ImageFormat format)
    {
        // With no pixels held, nothing is written and null is returned after logging.
        if (getImage() == null)
        {
            Log.LOGGER.error(std[3]);
            return null;
        }
        
        ImageUtil.write(getImage(), file, format);
        // The returned image is a new file-backed instance keyed by the written path, left
        // unpinned, and it is returned even when loading fails, only with an error logged.
        BaseImage newImage = ImageFactory.INSTANCE.create(ImageKey.forFile(OpenMode.GENERIC, file.toPath()));
        newImage.setPinned(false);
        
        if (!newImage.ensureLoaded())
            Log.LOGGER.error(std[9] + file);
        
        return newImage;
    }
    
    @NonNull @Override public ImageKey getSource()
    {
        return this.source;
    }
}
