package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import app.shortcut.ModifierSet;
import org.junit.jupiter.api.Test;

/** PressedKeys follows key presses and releases and matches a modifier hotkey only while exactly its modifiers are down. */
class PressedKeysTest {

    @Test
    void matchesTheHotkeyWhileItsModifiersAreDown() {
        PressedKeys keys = new PressedKeys();
        JPanel source = new JPanel();
        ModifierSet ctrlShift = new ModifierSet(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        // Events are handed in directly; the panel only serves as their source component.
        keys.handleKey(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        // Ctrl alone is not enough: every modifier of the set must be down.
        assertFalse(keys.matchesEvent(ctrlShift));
        keys.handleKey(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
        assertTrue(keys.matchesEvent(ctrlShift));
        assertTrue(keys.allPressed(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT));
        keys.handleKey(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
        // Releasing one of the two ends the match.
        assertFalse(keys.matchesEvent(ctrlShift));
        keys.clear();
        assertFalse(keys.anyPressed());
    }
}
