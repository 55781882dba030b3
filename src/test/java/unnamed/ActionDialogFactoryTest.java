package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sharing events become notice cards in the status button's list; a card's buttons answer the event. */
class ActionDialogFactoryTest {

    @Test
    void aDeletedShareIsIgnoredFromItsCardWhichThenLeavesTheList(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        DirectoryStatusButton status = (DirectoryStatusButton) workspace.getStatusButton();
        Document2 document = Document2.create(Files.writeString(home.resolve("plan.txt"), "x"), null);

        HoverListPanel card = assertInstanceOf(HoverListPanel.class,
                Gui.onEdt(() -> status.create(MessageType.SUBSCRIPTIONNOTIFICATION, ActionType.DELETION, document)));
        assertTrue(status.entries.containsValue(card));
        // A deletion notice offers no third answer.
        assertFalse(card.getTertiaryButton().isVisible());

        // Replying ignores the deleted share and takes its card out of the list.
        Gui.onEdt(() -> ((AbstractButton) card.getReplyButton()).doClick());
        assertTrue(document.isIgnored());
        assertFalse(status.entries.containsValue(card));
    }

    @Test
    void eventsWithoutANoticeMakeNoCard(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document2 document = Document2.create(home.resolve("plan.txt"), null);
        // OUT_PM has no notice, so the factory returns null rather than a card.
        assertNull(ActionDialogFactory.create(workspace, ActionType.OUT_PM, document));
    }
}
