/*
 * Represents a rectangular crop of another image, known only by that image's key and a region, and
 * forwards most status and metadata queries to the base image resolved through the options.
 * Loading registers the crop as an observer of the base, waits for the base pixels and cuts the
 * region out with clamping. Observers added to the crop also tie the crop to the base, and
 * unloading detaches it again. Two crops count as the same when their base key and region are
 * equal, whatever their pixels.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import annotations.NonNull;

import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An image cropped from another {@link BaseImage}.
 * Most methods call the base image's respective method (and return the same value).
 * {@link #isSameAs(TextureResult)} compares the source key and the crop region.
 */
class CroppedImage extends BaseImage implements ImageObserver<BufferedImage>
{
    /**
     * Key of the base image; getBaseImage resolves it through the options on each call instead of
     * keeping the image itself.
     */
    private final ImageKey source;
    /**
     * Region whose x and y give the top-left corner and whose z and w are used as width and
     * height, where a size of zero or below has a special meaning in crop.
     */
    private final CropRegion region;
    
    private static final String[] std;
    
    static
    {
        String[] strings = new String[2];
        decode("", '%', 47, strings, 0);
        std = strings;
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
            // pos starts at -1 so this step puts the first chunk at index 0 with firstLength, and
            // later steps skip the single length char read at the end of the previous pass.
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
                return 18;
            case 1:
                return 1;
            case 2:
                return 22;
            case 3:
                return 81;
            case 4:
                return 47;
            case 5:
                return 120;
            default:
                return 26;
        }
    }
    
    /** The uncropped image this crop is taken from */
    @NonNull public BaseImage getBaseImage()
    {
        // Every forwarding method goes through here, so the options must be able to resolve the
        // base key for any of them to work.
        return this.getOptions().resolve(source);
    }
    
    @Override public ImageOptions getOptions()
    {
        return (ImageOptions) super.getOptions();
    }
    
    CroppedImage(ImageKey baseKey, CropRegion region, ImageOptions options)
    {
        super(baseKey.pixelFormat, options);
        assert (baseKey != null);
        assert (region != null);
        this.region = region;
        this.source = baseKey;
    }
    
    @Override public boolean isLoaded()
    {
        return this.region != null || this.getBaseImage().isLoaded();
    }
    
    @Override public boolean isLoading(boolean uploading)
    {
        return this.getBaseImage().isLoading(uploading);
    }
    
    @Override public StorageType getStorageType()
    {
        return this.getBaseImage().getStorageType();
    }
    
    @Override public Path getPath()
    {
        return this.getBaseImage().getPath();
    }
    
    @Override protected <G> boolean isSameAs(TextureResult<G> other)
    {
        if (other instanceof CroppedImage)
        {
            CroppedImage cropped = (CroppedImage) other;
            return this.source.equals(cropped.source) && this.region.equals(cropped.region);
        }
        return false;
    }
    
    @Override public long getSizeInBytes(boolean uploaded)
    {
        // Once uploaded the crop reports no bytes; before that it reports the full unuploaded size
        // of the base image, not the size of the cropped area.
        return uploaded ? 0 : this.getBaseImage().getSizeInBytes(false);
    }
    
    @Override protected void unload()
    {
        // Undoes the registration made in addObserver and loadImage so the base no longer notifies
        // this crop.
        this.getBaseImage().removeObserver(this);
    }
    
    @Override public String toString()
    {
        final String toString = super.toString();
        String fmt = std[1];
        // The format receives the region, this object's own base description and the base image's
        // description, in that order.
        return String.format(fmt, this.region.toString(), toString, this.getBaseImage().toString());
    }
    
    BufferedImage crop(BufferedImage image)
    {
        if (image == null) return null;
        
        // Example of the size rules on a 100-wide image with x 10: z 0 or 120 gives width 100, z
        // -5 gives 100 - 10 - 5 = 85, so negative sizes measure back from the far edge.
        int w = region.z, h = region.w, x = region.x, y = region.y;
        if (w == 0 || w > image.getWidth())
            w = image.getWidth();
        else if (w < 0)
            w = image.getWidth() - x + w;
        if (h == 0 || h > image.getHeight())
            h = image.getHeight();
        else if (h < 0)
            h = image.getHeight() - y + h;
        
        // After the size rules the right and bottom edges are clamped, e.g. x 30 with width 80 on
        // a 100-wide image shrinks the width to 70.
        if (x + w > image.getWidth())
            w = image.getWidth() - x;
        if (y + h > image.getHeight())
        {
            Log.LOGGER.debug(std[0] + region.toString());
            h = image.getHeight() - y;
        }
        // A region that starts at or past the edge would leave a width or height of zero or less,
        // so both are forced to at least one pixel before cropping.
        if (w <= 0) w = 1;
        if (h <= 0) h = 1;

        // Only catch the actual crop, everything before handles errors
        try
        {
            // A failure inside the crop call returns null instead of throwing, the same result a
            // null input gives.
            image = ImageUtil.crop(image, x, y, w, h);
        }
        catch (Exception e)
        {
            image = null;
        }
        return image;
    }
    
    @Override protected BufferedImage loadImage() throws IOException
    {
        // Registering before awaiting ensures the crop is attached to the base while its pixels
        // are produced; a null base image yields null through crop.
        return this.crop(this.getBaseImage().addObserver(this).awaitImage());
    }
    
    @Override public CroppedImage addObserver(@NonNull ImageObserver<? super BufferedImage> observer)
    {
        super.addObserver(observer);
        // Each added observer also re-registers this crop with the base, so a later base load
        // reaches the crop.
        this.getBaseImage().addObserver(this);
        return this;
    }
    
    @Override public void removeObserver(ImageObserver<? super BufferedImage> observer)
    {
        super.removeObserver(observer);
    }
    
    @Override public boolean isReady()
    {
        if (this.getBaseImage() != null && !super.isReady())
        {
            this.getBaseImage().removeObserver(this);
            return this.getBaseImage().isReady();
        }
        
        return true;
    }
    
    @Override public int getWidth()
    {
        // Before the crop is loaded the region's raw size is reported, which can be zero or
        // negative under the crop size rules.
        return getImage() != null ? getImage().getWidth() : region.z;
    }
    
    @Override public int getHeight()
    {
        return getImage() != null ? getImage().getHeight() : region.w;
    }
    
    @Override public boolean matchesResource(TextureResult<? extends BufferedImage> action)
    {
        // A request for the base image matches this crop too, but only while the crop is active.
        return isActive() && (this.getBaseImage() != null && this.getBaseImage().isSameAs(action));
    }
    
    @NonNull @Override public ImageKey getSource()
    {
        // Builds a fresh key from the base resource and settings with this crop's pixel format and
        // region, so it differs from the stored base key.
        return new ImageKey(source.resource, this.getPixelFormat(), region, source.getSettings());
    }
}
