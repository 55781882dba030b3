package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class CommandRunnerTest {

    /** A question on a console whose input has ended is answered no, after its retries. */
    @Test
    void anEndedInputAnswersNo() {
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> CommandRunner.askConfirm("", null, out, new ByteArrayInputStream(new byte[0]))));
    }
}
