package unnamed;

import annotations.NonNull;


import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TileExporter {
    public static final int MAX_TILE_SIZE = 8192;
    private Map<String, List<TilePiece>> tileGroups = new HashMap<String, List<TilePiece>>();
    private Map<TilePiece, String> keyByPiece = new HashMap<TilePiece, String>();
    private Map<String, Appearance2> outputsByKey = new HashMap<String, Appearance2>();
    private TilePiece rootPiece = TilePiece.createRoot();
    private Path outputDir;

    public TilePiece getRootPiece() {
        return rootPiece;
    }

    public Appearance2 getOutputFor(@NonNull TilePiece piece) {
        String key = keyByPiece.get(piece);
        return key != null ? outputsByKey.get(key) : null;
    }

    public Point2 getPositionOf(@NonNull TilePiece piece) {
        return getGroupSize(keyByPiece.get(piece));
    }

    public Point2 getGroupSize(@NonNull String key) {
        List<TilePiece> group = tileGroups.get(key);
        if (group == null) {
            return null;
        }
        Accumulator2 bounds = new Accumulator2();
        bounds.include(0.0, 0.0);
        for (TilePiece tile : group) {
            Point2 pos = tile.getPosition();
            bounds.include(tile.getWidth() + (pos != null ? pos.x : 0),
                    tile.getHeight() + (pos != null ? pos.y : 0));
        }
        if (!Accumulator2.isValid(bounds)) {
            return null;
        }
        return new Point2((int) bounds.getMaxX(), (int) bounds.getMaxY());
    }

    private int tileCounter = 0;
    private static final String[] decodedStrings;
    public static final String label;
    public static final String tilePrefix;

    // Decodes the encrypted string table: two blocks of length-prefixed chunks, each with its own key.
    static {
        String[] items = new String[7];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '/';
        int charIndex = -1;
        int key = 26;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(items, index, items.length, ""); break; }
            charIndex = charIndex + 1;
            String field = data.substring(charIndex, charIndex + chunkLength);
            char[] chars = field.toCharArray();
            int i = 0;
            do {
                switch (i % 7) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ (key ^ 121));
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ (key ^ 42));
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ (key ^ 45));
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ (key ^ 21));
                        break;
                    case 4:
                        chars[i] = (char) (chars[i] ^ (key ^ 45));
                        break;
                    case 5:
                        chars[i] = (char) (chars[i] ^ (key ^ 31));
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ (key ^ 83));
                        break;
                }
                i = i + 1;
            } while (i < chars.length);
            field = new String(chars);
            field = field.intern();
            items[index++] = field;

            charIndex = charIndex + chunkLength;
            if (charIndex < dataLength) {
                chunkLength = data.charAt(charIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            charIndex = -1;
            key = 96;
        }
        decodedStrings = items;
        label = decodedStrings[4];
        tilePrefix = decodedStrings[5];
    }

    public TileExporter(@NonNull Collection<TilePiece> tiles, @NonNull Path output) {
        packPieces(tiles, output);
    }

    public void packPieces(@NonNull Collection<TilePiece> tiles, @NonNull Path output) {
        outputDir = output;
        List<Item> squares = new ArrayList<Item>();
        for (Iterator<TilePiece> it = tiles.iterator(); it.hasNext();) {
            TilePiece tile = it.next();
            int tileWidth = tile.getWidth();
            int tileHeight = tile.getHeight();
            if (tileWidth > MAX_TILE_SIZE || tileHeight > MAX_TILE_SIZE) {
                String key = decodedStrings[3] + tileCounter;
                ++tileCounter;
                tile.setPosition(0, 0);
                tileGroups.put(key, CollectionUtil.listOf(new TilePiece[] { tile }));
                keyByPiece.put(tile, key);
                Appearance2 output2 = Appearance2.create(key, true,
                        outputDir.resolve(key + ImageFormat.PNG).toString());
                outputsByKey.put(key, output2);
            } else {
                squares.add(new Item(0, 0, tileWidth, tileHeight, tile));
            }

        }

        squares.add(new Item(0, 0, rootPiece.getWidth(), rootPiece.getHeight(), rootPiece));

        PackResult packResult;
        for (boolean done = false; !done; squares = packResult.remaining) {
            packResult = RectanglePacker.pack(squares, MAX_TILE_SIZE, MAX_TILE_SIZE);
            if (!CollectionUtil.isEmpty(packResult.packed)) {
                String key = decodedStrings[5] + tileCounter;
                ++tileCounter;
                List<TilePiece> packedTiles = applyPositions(packResult.packed);
                this.tileGroups.put(key, packedTiles);
                if (!CollectionUtil.isEmpty(packedTiles)) {
                    for (Iterator<TilePiece> it = packedTiles.iterator(); it.hasNext();) {
                        TilePiece tile = it.next();
                        this.keyByPiece.put(tile, key);
                    }
                }

                Appearance2 packedOutput = Appearance2.create(key, true,
                        this.outputDir.resolve(key + ImageFormat.PNG).toString());
                this.outputsByKey.put(key, packedOutput);
            }

            done = CollectionUtil.isEmpty(packResult.remaining);
        }

    }

    private static List<TilePiece> applyPositions(List<Item> packedItems) {
        List<TilePiece> positionedTiles = new ArrayList<TilePiece>();
        for (Iterator<Item> it = packedItems.iterator(); it.hasNext();) {
            Item item = it.next();
            TilePiece tile = (TilePiece) item.content;
            tile.setPosition(item.x, item.y);
            positionedTiles.add(tile);
        }

        return positionedTiles;
    }

    public void renderTiles(double renderWidth, double renderHeight) {
        for (Iterator<Map.Entry<String, Appearance2>> it = outputsByKey.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Appearance2> entry = it.next();
            String key = entry.getKey();
            Path tilePath = entry.getValue().getPath();
            List<TilePiece> group = tileGroups.get(key);
            if (group == null)
                continue;
            Point2 size = getGroupSize(key);
            if (size == null)
                continue;

            BufferedImage tile = renderGroup(group, size.x, size.y, renderWidth, renderHeight);
            if (tile == null)
                continue;

            ImageUtil.write(tile, tilePath.toFile(), ImageFormat.PNG);
        }
    }

    private BufferedImage renderGroup(@NonNull List<TilePiece> list, int width, int height,
            double renderWidth, double renderHeight) {
        BufferedImage group = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (Iterator<TilePiece> it = list.iterator(); it.hasNext();) {
            TilePiece tile = it.next();
            Point2 position = tile.getPosition();
            BufferedImage image = tile.render(renderWidth, renderHeight);
            if (image == null)
                continue;
            for (int x = 0; x < image.getWidth(); ++x) {
                if (position.x + x >= width) {
                    Log.LOGGER.error(decodedStrings[2] + (position.x + x) + decodedStrings[6] + width);
                    continue;
                }

                for (int y = 0; y < image.getHeight(); ++y) {
                    if (position.y + y < height) {
                        group.setRGB(position.x + x, position.y + y, image.getRGB(x, y));
                    } else {
                        Log.LOGGER.error(decodedStrings[0] + (position.y + y) + decodedStrings[1] + height);
                    }
                }

            }

        }

        return group;
    }

    /** A rectangle to pack: its position in the bin, its size and what it stands for. */
    public static class Item {
        public final int x, y, width, height;
        public final Object content;

        public Item(int x, int y, int width, int height, Object content) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.content = content;
        }
    }
}
