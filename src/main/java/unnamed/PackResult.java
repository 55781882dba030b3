package unnamed;

import java.util.List;

/** What RectanglePacker did with one bin: the items placed in it and those that did not fit. */
public class PackResult {

    public final List<TileExporter.Item> packed;
    public final List<TileExporter.Item> remaining;

    public PackResult(List<TileExporter.Item> packed, List<TileExporter.Item> remaining) {
        this.packed = packed;
        this.remaining = remaining;
    }
}
