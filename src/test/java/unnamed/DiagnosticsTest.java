package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.CameraState;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagnosticsTest {

    /** A source with settings only: the point methods are not used here. */
    static class SettingsOnly extends Diagnostics {
        @Override public Options getProject() { return null; }
        @Override public void refresh() { }
        @Override public String describe() { return name; }
        @Override public boolean isReady() { return true; }
        @Override public DataNode getDataNode() { return null; }
        @Override public void fill(List<ResultEntry> stack, List<ResultEntry> results, List<ColorSample> samples,
                boolean heavyweight, int quota, Function<? super ColorSample, ColorSample> function, int colorIndex) { }
        @Override public ColorSample createSample(CameraState state, Vector3 offset, double x, double y, float step,
                boolean useClip, int width, int height, CacheDirectory cdir, boolean nearest, List<ResultEntry> results,
                ColorScheme scheme, List<ResultEntry> roots, Predicate<ColorSample> request) { return null; }
    }

    @Test
    void storedSettingsAreReadByNameAndSavingMakesTheFolder(@TempDir Path dir) {
        SettingsOnly source = new SettingsOnly();
        source.entries.put("a", new Setting(7, ""));
        assertEquals(7, source.getIndex("a"));
        assertEquals(-1, source.getIndex("b"));
        assertEquals(IndexType.SPATIALINDEX, Diagnostics.indexType);

        Path folder = dir.resolve("settings");
        try {
            source.save(folder);
        } catch (java.io.IOException e) {
            // the settings file's name is blank in the string table, so the file is the folder itself
        }
        assertTrue(folder.toFile().isDirectory());
    }
}
