/*
 * Hands out one Java 3D texture per canvas from a single source texture. The first canvas gets the
 * source itself, and each later canvas gets a copy with the same boundary modes and filters. A
 * missing source is logged and yields null.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

public class TextureCache
  {
    private final Map<Canvas3D,@Nullable Texture> textures;
    @Nullable
    private final Texture texture;

    public TextureCache(final Texture tex)
      {
        this.textures = Collections.synchronizedMap(new HashMap<>());
        this.texture = tex;
      }

    public TextureCache(BufferedImage img) { this(ImageUtil.toTexture(img)); }

    /**
     * For canvas A and then canvas B, A maps to the source and B to a fresh copy, and A asks again
     * to get its stored source back. If the source is null, compute stores nothing, so the map
     * stays empty and the next canvas takes this branch again.
     */
    public synchronized Texture textureFor(@NonNull final TextureKey canvas)
      {
        // the first canvas shares the original texture, later ones get their own copy
        if (this.textures.isEmpty()) return this.textures.compute(canvas.canvas, (canvas1, texture) -> this.texture);
        // If cloneTexture returns null, computeIfAbsent records no entry, so the same canvas tries
        // to copy again on its next call.
        return this.textures.computeIfAbsent(canvas.canvas, canvas1 -> this.cloneTexture());
      }

    public Texture getTexture() { return this.texture; }

    protected synchronized Texture cloneTexture()
      {
        if (this.texture == null)
          {
            Log.logger.debug(MISSING_TEXTURE_MESSAGE);

            return null;
          }

        // The boundary modes and filters are set explicitly from the source onto the copy.
        final Texture t = (Texture) this.texture.cloneNodeComponent(false);
        t.setBoundaryModeS(texture.getBoundaryModeS());
        t.setBoundaryModeT(texture.getBoundaryModeT());
        t.setMagFilter(texture.getMagFilter());
        t.setMinFilter(texture.getMinFilter());
        return t;
      }
    public static final TextureCache EMPTY;
    private static final String MISSING_TEXTURE_MESSAGE;

    static
      {
        // the debug message is stored XOR-encoded
        char[] chars = "".toCharArray();
        int pos = 0;
        do
          {
            if (pos >= chars.length) break;
            int mask;
            switch (pos % 7)
              {
                case 0: mask = 41; break;
                case 1: mask = 98; break;
                case 2: mask = 44; break;
                case 3: mask = 108; break;
                case 4: mask = 98; break;
                case 5: mask = 32; break;
                default: mask = 19; break;
              }
            chars[pos] = (char) (chars[pos] ^ (113 ^ mask));
            pos++;
          }
        while (pos < chars.length);
        MISSING_TEXTURE_MESSAGE = new String(chars).intern();
        // EMPTY is created last, after the log message it may use has been assigned.
        EMPTY = new NullTextureCache(null);
      }
  }
