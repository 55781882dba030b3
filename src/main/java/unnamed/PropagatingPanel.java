/*
 * Passes this panel's enabled state on to each direct child component, and keeps a reference to
 * its owner panel.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class PropagatingPanel extends JPanel {

    final ObjectPropertiesPanel owner;

    PropagatingPanel(final ObjectPropertiesPanel owner) {
        super();
        this.owner = owner ;
    }

    @Override
    public void setEnabled(final boolean en) {
        super.setEnabled(en);
        final String key = CameraPointDialog.getFlowKey();
        // Only direct children change; components nested deeper change only if their container
        // also passes the call on.
        for (final Component c : getComponents()) {
            c.setEnabled(en);
        }
    }
}
