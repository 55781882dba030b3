package unnamed;

import javax.swing.WindowConstants;

/** The buttons a DialogBase shows (none, OK, validate/cancel, yes/no...), and what closing its window does. */
public enum OptionType {
    NONE(WindowConstants.DISPOSE_ON_CLOSE),
    NONE_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
    OK(WindowConstants.DO_NOTHING_ON_CLOSE),
    OK_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
    VALIDATE_CANCEL(WindowConstants.DO_NOTHING_ON_CLOSE),
    YES_NO(WindowConstants.DO_NOTHING_ON_CLOSE),
    YES_NO_CANCEL(WindowConstants.DO_NOTHING_ON_CLOSE);

    private final int closeOperation;

    OptionType(int closeOperation) {
        this.closeOperation = closeOperation;
    }

    /** The window's default close operation (a WindowConstants value). */
    public int getCloseOperation() {
        return closeOperation;
    }
}
