package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class LicenseCheckerTest extends LicenceWindows {

    /** A made-up project licence file: the program's refusal message, and no licence. */
    @Test
    void madeUpProjectLicenceIsRefused() throws Exception {
        Path file = Files.writeString(home.resolve("project.lic"), "MADE UP\nPROJECT LICENCE");
        // The constructor shows a modal refusal message before returning, so it runs on another
        // thread.
        CompletableFuture<LicenseChecker> checked = start(() -> new LicenseChecker(file.toFile()));
        // Only after the message is closed can the constructor return and result answer.
        acknowledgeRefusal();
        LicenseChecker checker = result(checked);
        assertNull(checker.getLicenseInfo());
        assertFalse(checker.isValid());
    }
}
