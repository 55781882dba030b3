package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The tool registered for plain translation: moves the selection, with no options of its own. */
public class DefaultTool extends Tool {

    public DefaultTool(Controller controller) {
        super(ManipulationType.TRANSLATE, controller);
    }

    @Override
    protected Component createComponent() {
        return new JPanel();
    }
}
