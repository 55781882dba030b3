package unnamed;

import javax.swing.JOptionPane;

/**
 * The kind of a message: the entries of the message list (plain, with an action, a progress bar, a
 * subscription notice) and the messages the workspace shows or asks (error, warning, question).
 */
public enum MessageType {
    MESSAGE, MESSAGEWITHACTION, PROGRESSBAR, SUBSCRIPTIONNOTIFICATION, ERROR, WARNING, QUESTION;

    /** The JOptionPane message type a dialog of this kind shows. */
    public int optionPaneType() {
        switch (this) {
            case ERROR:
                return JOptionPane.ERROR_MESSAGE;
            case WARNING:
                return JOptionPane.WARNING_MESSAGE;
            case QUESTION:
                return JOptionPane.QUESTION_MESSAGE;
            default:
                return JOptionPane.INFORMATION_MESSAGE;
        }
    }
}
