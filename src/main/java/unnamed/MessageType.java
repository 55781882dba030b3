package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The kind of a message: the entries of the message list (plain, with an action, a progress bar, a
 * subscription notice) and the messages the workspace shows or asks (error, warning, question).
 */
public enum MessageType implements MessageKind {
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

    /**
     * The arguments of a list entry of this kind: a text (MESSAGE), a text and what its button does
     * (MESSAGEWITHACTION), a title and a progress in percent (PROGRESSBAR), a sharing event and its
     * document (SUBSCRIPTIONNOTIFICATION). The dialog kinds make no list entry.
     */
    @Override
    public boolean accepts(Object... args) {
        switch (this) {
            case MESSAGE:
                return args.length == 1;
            case MESSAGEWITHACTION:
                return args.length == 2 && args[1] instanceof ActionListener;
            case PROGRESSBAR:
                return args.length == 2 && args[1] instanceof Number;
            case SUBSCRIPTIONNOTIFICATION:
                return args.length == 2 && args[0] instanceof ActionType && args[1] instanceof Document2;
            default:
                return false;
        }
    }

    @Override
    public MessageView create(ActionHandler handler, Object... args) {
        switch (this) {
            case MESSAGE: {
                MessagePanel panel = new MessagePanel(handler);
                panel.setBody(String.valueOf(args[0]));
                return panel;
            }
            case MESSAGEWITHACTION: {
                MessageWithActionPanel panel = new MessageWithActionPanel(handler);
                panel.setBody(String.valueOf(args[0]));
                panel.addActionListener((ActionListener) args[1]);
                return panel;
            }
            case PROGRESSBAR: {
                ProgressPanel2 panel = new ProgressPanel2(handler);
                panel.setTitle(String.valueOf(args[0]));
                panel.setProgress(((Number) args[1]).floatValue());
                return panel;
            }
            case SUBSCRIPTIONNOTIFICATION:
                return handler.createAction((ActionType) args[0], (Document2) args[1]);
            default:
                throw new IllegalArgumentException(name());
        }
    }
}
