package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class PasswordDialogTest extends LicenceWindows {

    /** The prompt (its main's, and the project licence's refresh code): at most 8 characters, given back on OK. */
    @Test
    void promptGivesBackAtMostEightCharacters() throws Exception {
        // The dialog is created and prompted inside start, so this test can find it with
        // Gui.showing and fill it in while the prompt waits for an answer.
        CompletableFuture<String> typed = start(() -> new PasswordDialog(null).promptPassword());
        PasswordDialog dialog = Gui.showing(PasswordDialog.class);
        // Nine characters are typed, and only the first eight must come back.
        Gui.onEdt(() -> dialog.passwordField.setText("123456789"));
        // The root pane's default button acts as OK here.
        press(dialog.getRootPane().getDefaultButton());
        assertEquals("12345678", result(typed));
    }
}
