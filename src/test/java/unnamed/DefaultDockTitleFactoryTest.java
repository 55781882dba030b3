package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.title.DockTitle;
import bibliothek.gui.dock.title.DockTitleRequest;
import bibliothek.gui.dock.title.DockTitleVersion;

class DefaultDockTitleFactoryTest {

    /** The factory answers a title request with a gradient title that tells its listeners (each once) when it turns active. */
    @Test
    void answersGradientTitlesThatReportActivation() throws Exception {
        // The controller is made on the event thread and killed in the finally block.
        DockController controller = Gui.onEdt(() -> new DockController());
        try {
            DefaultDockTitleFactory factory = new DefaultDockTitleFactory();
            List<Boolean> changes = new ArrayList<>();
            TitleListener listener = (title, active) -> changes.add(active);
            factory.addListener(listener);
            // The same listener is added twice, yet each change arrives only once.
            factory.addListener(listener);
            // Registering the factory under this id lets the request below reach it.
            DockTitleVersion version = controller.getDockTitleManager().registerClient("c10", factory);
            AtomicReference<DockTitle> answer = new AtomicReference<>();
            // The answer override captures the title the factory returns.
            DockTitleRequest request = new DockTitleRequest(null, new DefaultDockable(), version) {
                @Override
                protected void answer(DockTitle previous, DockTitle title) {
                    answer.set(title);
                }
            };
            Gui.onEdt(request::request);
            GradientDockTitle title = assertInstanceOf(GradientDockTitle.class, answer.get());
            Gui.onEdt(() -> {
                title.setActive(true);
                // The repeated true is no change, so only true and then false are reported.
                title.setActive(true);
                title.setActive(false);
            });
            assertEquals(List.of(true, false), changes);
        } finally {
            Gui.onEdt(controller::kill);
        }
    }
}
