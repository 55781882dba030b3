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
        // Shapes and configurations pair by position: only "a"'s configuration has this flag set,
        // so only "a" gets a task.
        shown.set("", true);
        MultiValueLog log = new MultiValueLog();
        TaskChain chain = ListenerHub.collectEntries(List.of(shape("a"), shape("b")), List.of(shown, new Config()),
                "owner", new Config(), log);
        assertEquals(1, chain.getTasks().size());
        assertEquals("a", chain.getTasks().get(0).getName());

        // With no shape shown the answer is null, not an empty chain.
        assertNull(ListenerHub.collectEntries(List.of(shape("c")), List.of(new Config()), "owner", new Config(), log));
    }
}
