package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules job: ListenerHub chains a Rule task for each shape whose settings show it, and the chain runs them. */
class ListenerHubTest {

    private static BaseShape shape(String name) {
        BaseShape shape = new BaseShape() {
        };
        shape.setName(name, false);
        return shape;
    }

    @Test
    void chainsRulesOfShownShapesAndRunsThem() throws Exception {
        Config shown = new Config();
        shown.set("", true);
        MultiValueLog log = new MultiValueLog();
        TaskChain chain = ListenerHub.collectEntries(List.of(shape("a"), shape("b")), List.of(shown, new Config()),
                "owner", new Config(), log);
        assertEquals(1, chain.getTasks().size());
        Gui.onEdt(() -> {
            chain.execute();
        });
        Gui.waitFor(() -> chain.getTasks().get(0).isDone());
        assertEquals(List.of("a"), log.getValues("owner"));

        assertNull(ListenerHub.collectEntries(List.of(shape("c")), List.of(new Config()), "owner", new Config(), log));
    }
}
