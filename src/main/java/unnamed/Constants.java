package unnamed;

import java.awt.Component;
import java.util.function.Predicate;

/** Fixed settings of the program's choice dialogs. */
final class Constants {

    /** The window the choice dialogs centre on: none, the screen. */
    static final Component dialogParent = null;

    /** The folders a selection may be attached to: those that allow attachments and are not locked. */
    static final Predicate<Archive> dialogOptions = archive -> archive.hasFlag(4) && !archive.isLocked();

    private Constants() {
    }
}
