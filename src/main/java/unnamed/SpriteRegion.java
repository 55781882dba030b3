/*
 * Holds a sprite region's page colours, offsets and bounds. setData and setBounds fill these
 * fields and can log a debug message taken from a two-entry table built once in the static block.
 * setBounds also advances the SceneModel flag whenever Config3 has no current value.
 */
package unnamed;

import geometry.Color3f2;

public class SpriteRegion {

    /**
     * pages and offsets stay null until setData runs, so their getters can return null before
     * then.
     */
    private Color3f2[] pages = null;
    private float[] offsets = null;
    private float x;
    private float y;
    private float width;
    private float height;

    private static final String[] messages;

    // Decodes the packed log messages, chunk by chunk
    static {
        // Two slots: setData logs messages[1] and setBounds logs messages[0].
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '<';
        int position = -1;
        while (true) {
            // Slots the loop never fills are padded, so no messages entry is ever null.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (71 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After each chunk, the next char holds the following chunk's length; decoding stops
            // once position reaches the end of packed.
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    public Color3f2[] getPages() {
        return pages;
    }

    public float[] getOffsets() {
        return offsets;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The arrays are stored by reference, so later changes by the caller show through getPages and
     * getOffsets.
     */
    public void setData(Color3f2[] pages, float[] offsets, boolean verbose) {
        this.pages = pages;
        this.offsets = offsets;
        if (verbose)
            Log.LOGGER.debug(messages[1]);
    }

    public void setBounds(float x, float y, float width, float height, boolean verbose) {
        // The flag is read before the bounds are set and written back as count + 1 only when
        // Config3.getCurrent() is null, so a flag of 4 becomes 5; otherwise it is left unchanged.
        int count = SceneModel.getFlag();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (verbose)
            Log.LOGGER.debug(messages[0]);
        if (Config3.getCurrent() == null) {
            SceneModel.setFlag(count + 1);
        }
    }

}
