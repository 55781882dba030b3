package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules job: ListenerHub chains a task for each shape whose settings show it, none when no shape is shown. */
class ListenerHubTest {

    private static BaseShape shape(String name) {
        BaseShape shape = new BaseShape() {
        };
        shape.setName(name, false);
        return shape;
    }

    @Test
    void chainsATaskForEachShownShape() {
        Config shown = new Config();
        shown.set("", true);
        MultiValueLog log = new MultiValueLog();
        TaskChain chain = ListenerHub.collectEntries(List.of(shape("a"), shape("b")), List.of(shown, new Config()),
                "owner", new Config(), log);
        assertEquals(1, chain.getTasks().size());
        assertEquals("a", chain.getTasks().get(0).getName());

        assertNull(ListenerHub.collectEntries(List.of(shape("c")), List.of(new Config()), "owner", new Config(), log));
    }

    /**
     * A picture is among the nearest when the point lies inside its field of view: a panorama (its half
     * angle a half turn, as a picture has by default) sees a point behind its direction too.
     */
    @Test
    void aPanoramaSeesAPointBehindItsDirection() {
        Formats formats = new Formats();
        CacheDirectory panorama = new CacheDirectory(java.nio.file.Path.of("pano"));
        formats.getEntries().add(panorama);
        // looking up z from the origin; the point is below it, the view along -x (towards the picture)
        List<String> names = ListenerHub.nearestNames("owner", new geometry.Point34(1, 0, -1),
                new geometry.Vector2(-1, 0, 0), new java.util.ArrayList<>(), 5, formats, new MultiValueLog());
        assertEquals(List.of("pano"), names);
    }
}
