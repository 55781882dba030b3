package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Fabrique de composants graphiques pour la boîte de partage.
 */
public class ActionDialogFactory {

    private final @NonNull AppContext3 app;

    /**
     * Factory.
     * @param app Contexte de l'application.
     */
    private ActionDialogFactory(@NonNull AppContext3 app) {
        this.app = app;
    }

    /**
     * Permet de déterminer la MessageView correspondant au type d'action.
     * @param app L'application complète.
     * @param type La nature de l'action.
     * @param document Le document.
     * @return Un composant permetant d'afficher la MessageView.
     */
    public static MessageView create(AppContext3 app, ActionType type, Document2 document) {
        return new ActionDialogFactory(app).build(type, document);
    }

    /**
     * Construit un composant graphique en fonction de la MessageView de la demande de partage.
     * @param type La nature de l'action.
     * @param document Le document.
     * @return Le composant graphique.
     */
    public MessageView build(ActionType type, Document2 document) {
        int mode = EntryTableController.getDelay();
        switch (type) {
            case SHARE:
                return mode == 0 ? buildCreation(document) : null;
            case MODIFICATION:
                return buildModification(document);
            case FINALIZE_VALIDATION:
                HoverListPanel p1 = buildDeletion(document);
                p1.setTitle(strings[13]);
                return p1;
            case FINALIZE_REFUSAL:
                HoverListPanel p2 = buildDeletion(document);
                p2.setTitle(strings[1]);
                p2.setText2(document.getDescription() + strings[10]);
                p2.setReplyTooltip(strings[4]);
                return p2;
            case VALIDATION:
                return buildValidation(document);
            case REFUSAL:
                return buildRefusal(document);
            case REFUSAL_IS_SENT:
                return buildRefusalIsSent(document);
            case ASK_FOR_VALIDATION:
                return buildAskForValidation(document);
            case DELETION:
                return buildDeletion(document);
            case CREATION:
                return buildCreation(document);
            case SHARE_WITH_VALIDATION:
                return mode == 0 ? buildCreation(document) : null;
            default:
                Log.logger.error(strings[16]);
                return null;
        }
    }

    /**
     * Construit un composant graphique indiquant que le refus a été envoyé.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private MessagePanel buildRefusalIsSent(Document2 document) {
        MessagePanel p = new MessagePanel(app.getNotificationArea());
        String docName = document.getName();
        p.setBody(strings[2] + docName + strings[17]);
        return p;
    }

    /**
     * Construit un composant graphique indiquant que la demande de partage
     * nécessite l'intervention du validateur.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private HoverListPanel buildAskForValidation(Document2 document) {
        String title = strings[8];
        String string = document.getName();
        String text = document.getDescription();
        String text2 = document.getDetails();
        HoverListPanel p = new HoverListPanel(app.getNotificationArea());
        p.setTitle(title);
        p.setCount(string);
        p.setStatus(text);
        p.getSecondaryButton().setVisible(false);
        p.getReplyButton().setVisible(false);
        ActionListener listener3 = e -> {
            SaveDocumentDialog dialog = new SaveDocumentDialog(app.getFrame(), app.getAccount().getCurrentUser(), document, true);
            dialog.showDialog();
        };
        p.addTertiaryListener(listener3);
        p.setText2(text2);
        return p;
    }

    /**
     * Construit un composant graphique indiquant que la demande de partage a été refusée.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private HoverListPanel buildRefusal(Document2 document) {
        String title = strings[11] + document.getName();
        String string = document.getName();
        String text = document.getDescription();
        String text2 = document.getDetails();
        HoverListPanel p = new HoverListPanel(app.getNotificationArea());
        p.setTitle(title);
        p.setCount(string);
        p.setStatus(text);
        p.getSecondaryButton().setVisible(false);
        p.setText2(text2);
        ActionListener listener2 = ItemActions.createListenerWithCallback(document, app, () -> {
            app.getNotificationArea().removeMessage(p, true);
        });
        p.addReplyListener(listener2);
        p.setReplyTooltip(strings[14]);
        p.getSecondaryButton().setVisible(false);
        p.getTertiaryButton().setVisible(false);
        return p;
    }

    /**
     * Construit un composant graphique indiquant que le validateur a validé le document.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private HoverListPanel buildValidation(Document2 document) {
        String title = Messages.get(strings[15], document.getName());
        String string = document.getName();
        String text = document.getDescription();
        String text2 = document.getDetails();
        HoverListPanel p = new HoverListPanel(app.getNotificationArea());
        p.setTitle(title);
        p.setCount(string);
        p.setStatus(text);
        p.getSecondaryButton().setVisible(false);
        p.getReplyButton().setVisible(false);
        p.setText2(text2);
        ActionListener listener3 = e -> {
            try {
                Files.delete(document.getPath());
            } catch (IOException e2) {
                if (Log.logger != null) {
                    Log.logger.error(strings[6] + document.getFileName() + '\n' + e2.toString());
                }
            }
            app.getShareManager().refreshStates(false);
            app.getNotificationArea().removeMessage(p, true);
        };
        p.addTertiaryListener(listener3);
        p.setTertiaryTooltip(Messages.get(strings[18], new Object[0]));
        p.getSecondaryButton().setVisible(false);
        p.getReplyButton().setVisible(false);
        return p;
    }

    /**
     * Construit un composant graphique indiquant qu'une nouvelle demande de partage a été créée.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private HoverListPanel buildCreation(@NonNull Document2 document) {
        String title = Messages.get(strings[3], new Object[0]);
        String string = document.getName();
        String text = document.getDescription();
        String text2 = document.getDetails();
        final HoverListPanel p = new HoverListPanel(app.getNotificationArea());
        p.setTitle(title);
        p.setCount(string);
        p.setStatus(text);
        ActionListener listener1 = e -> {
            app.getShareManager().applyAction(document, ResponseType.IGNORE);
            app.getNotificationArea().removeMessage(p, true);
        };
        p.setSecondaryTooltip(Messages.get(strings[12], new Object[0]));
        p.addSecondaryListener(listener1);
        ActionListener listener2 = e -> {
            app.getShareManager().applyAction(document, ResponseType.SUBSCRIBE);
            app.getNotificationArea().removeMessage(p, true);
        };
        p.setReplyTooltip(Messages.get(strings[19], new Object[0]));
        p.addReplyListener(listener2);
        p.setText2(text2);
        p.getTertiaryButton().setVisible(false);
        return p;
    }

    /**
     * Construit un composant graphique permettant d'afficher un message
     * d'information sur la demande de partage modifiée.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private HoverListPanel buildModification(Document2 document) {
        String title = Messages.get(strings[9], new Object[0]);
        String string = document.getName();
        String text = document.getDescription();
        String text2 = document.getDetails();
        HoverListPanel p = new HoverListPanel(app.getNotificationArea());
        p.setTitle(title);
        p.setCount(string);
        p.setStatus(text);
        ActionListener listener1 = e -> {
            app.getNotificationArea().removeMessage(p, true);
        };
        p.setToolTipText(Messages.get(strings[7], new Object[0]));
        p.addSecondaryListener(listener1);
        ActionListener listener2 = e -> {
            app.getShareManager().applyAction(document, ResponseType.UPDATE);
            app.getNotificationArea().removeMessage(p, true);
        };
        p.addReplyListener(listener2);
        p.getTertiaryButton().setVisible(false);
        p.setText2(text2);
        return p;
    }

    /**
     * Construit un composant graphique permettant d'afficher un message
     * d'information sur la demande de partage supprimée.
     * @param document Le document.
     * @return Le composant graphique.
     */
    private HoverListPanel buildDeletion(@NonNull Document2 document) {
        String title = Messages.get(strings[0], new Object[0]);
        String string = document.getName();
        String text = document.getDescription();
        String text2 = document.getDetails();
        HoverListPanel p = new HoverListPanel(app.getNotificationArea());
        p.setTitle(title);
        p.setCount(string);
        p.setStatus(text);
        ActionListener listener1 = e -> {
            app.getNotificationArea().removeMessage(p, true);
        };
        p.setSecondaryTooltip(Messages.get(strings[5], new Object[0]));
        p.addSecondaryListener(listener1);
        ActionListener listener2 = e -> {
            app.getShareManager().applyAction(document, ResponseType.IGNORE);
            app.getNotificationArea().removeMessage(p, true);
        };
        p.setReplyTooltip(Messages.get(strings[20], new Object[0]));
        p.addReplyListener(listener2);
        p.setText2(text2);
        p.getTertiaryButton().setVisible(false);
        return p;
    }

    private static final String[] strings;

    // Déchiffrement des chaînes constantes de la classe.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '&';
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            segmentLength = '"';
            position = -1;
            key = 66;
            lastPart = true;
        }
        strings = decoded;
    }

}
