package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A validator of a shared folder: documents go to the folder, and each gets its state as the validator sees it. */
class ShareHandlerTest {

    /**
     * Workspace state outlives a test, so every window is closed after each one.
     */
    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }
    @TempDir
    Path home;

    @Test
    void validatorSharesDocumentsAndSeesTheirStates() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path share = Files.createDirectory(home.resolve("share"));
        AppContext user = AppContext.getInstance();
        // The share folder is listed under the user's blank key, and the export is expected to
        // land in it.
        user.getList("").add(share.toString());
        ShareHandler handler = new ShareHandler(workspace.getController(), user,
                new ConfigLookup(Map.of(user.getUserId(), "validation")), workspace);
        Document2 mine = Document2.create(Files.writeString(home.resolve("mine"), "1"), Category.Subscriptions);
        mine.setCreatedBy(user.getUserId());
        mine.setSubscription(Subscription.PENDING, false);
        Document2 theirs = Document2.create(Files.writeString(home.resolve("theirs"), "2"), Category.Subscriptions);
        theirs.setCreatedBy("someone else");
        theirs.setSubscription(Subscription.PENDING, false);

        assertTrue(handler.isValidationMode());
        handler.exportFile(theirs);
        assertTrue(Files.exists(share.resolve("theirs")));
        // The state depends on the creator: the user's own pending document is outgoing, another's
        // is incoming, and once validated the other's becomes OUTVALIDATED.
        assertEquals(ResultCode.OUTPENDING, handler.getStateFor(mine));
        assertEquals(ResultCode.INPENDING, handler.getStateFor(theirs));
        theirs.setSubscription(Subscription.VALIDATED, false);
        assertEquals(ResultCode.OUTVALIDATED, handler.getStateFor(theirs));
    }
}
