package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

/** Tool: a manipulation session moves its scene elements from one controller to the next and tells both. */
class ToolTest {

    /** A controller that records what it is told. */
    static final class Recorder extends Controller {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void attach(SceneElement element) {
            calls.add("attach");
        }

        @Override
        public void detach(SceneElement element) {
            calls.add("detach");
        }

        @Override
        public void fireEvent(EventType type, Config settings) {
            calls.add(type);
            calls.add(settings);
        }

        @Override
        public void fireEvent(EventType type) {
            calls.add(type);
        }

        @Override
        public void onManipulation(ManipulationType type, Config settings) {
            calls.add(type);
        }
    }

    @Test
    void theSessionMovesItsElementsToTheNewController() {
        assertSame(ManipulationType.TRANSLATE, Tool.forType(ManipulationType.TRANSLATE).getType());
        assertTrue(Tool.isSupported(ManipulationType.ROTATE));
        assertFalse(Tool.isSupported(ManipulationType.DEFAULT));

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Tool tool = new DefaultTool(first);
        Component component = tool.getComponent();
        assertSame(component, tool.getComponent());
        tool.addElement(new SceneElement(tool) {
            @Override
            protected BranchGroup createBranchGroup(CaptureSource source) {
                return new BranchGroup();
            }

            @Override
            public boolean draw(Graphics2D graphics, ViewType viewType, CaptureSource source) {
                return false;
            }
        });
        assertEquals(List.of("attach"), first.calls);

        tool.setController(second);
        assertEquals(List.of("attach", "detach", EventType.EDITION_END), first.calls);
        assertEquals("attach", second.calls.get(0));
        assertEquals(EventType.EDITION_START, second.calls.get(1));
        assertSame(tool, ((Config) second.calls.get(2)).get("")); // the tool, under its (blank) key

        tool.notifyController(ManipulationType.ROTATE, new Config());
        assertSame(ManipulationType.ROTATE, second.calls.get(3));
    }
}
