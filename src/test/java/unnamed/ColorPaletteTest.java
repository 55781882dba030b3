package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ColorPalette: names and colours read from a key=value file (the blank key holds the header count), looked up. */
class ColorPaletteTest {

    @Test
    void coloursAreLookedUpByNameAndIndex(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("palette.properties");
        // Numbered keys give the names. Upper-case keys give the colours, either as hex or as
        // r,g,b.
        Files.writeString(file, "=3\n0=Red\n1=Blue\nRED=#ff0000\nBLUE=0,0,255\n");
        ColorPalette palette = new ColorPalette(file.toString());
        // Two names, keys 0 and 1.
        assertEquals(2, palette.getForegroundCount());
        assertEquals("Blue", palette.nameAt(1));
        assertEquals(Color.RED, palette.colorAt(0));
        // Index 3 wraps to 3 mod 2 = 1, which is Blue.
        assertEquals(Color.BLUE, palette.colorAt(3)); // wraps around the two names
        // Lookup by name ignores case: "blue" finds BLUE.
        assertEquals(Color.BLUE, palette.colorOf("blue"));
        assertEquals(ColorPalette.defaultColor, palette.colorOf("green"));
    }

    @Test
    void aMissingFileLeavesNoColours(@TempDir Path dir) {
        ColorPalette palette = new ColorPalette(dir.resolve("none").toString());
        // With no file, an unknown name gives null, while lookup by index falls back to the
        // default.
        assertEquals(null, palette.colorOf("red"));
        assertEquals(ColorPalette.defaultColor, palette.colorAt(0));
        // The palette built with no argument does the same for any index.
        assertEquals(ColorPalette.defaultColor, new ColorPalette().colorAt(5));
    }
}
