/*
 * Base item listener that stores an owner, a label and a component for subclasses; its own
 * itemStateChanged does nothing, so subclasses supply the behaviour.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ComponentItemListener implements
      ItemListener {

   protected Object owner = null;
   protected String label;
   protected Component component;

   public ComponentItemListener(final Object component_owner, final String label, final Component component) {
      owner = component_owner;
      this.label = label;
      this.component = component;
   }

   @Override
   public void itemStateChanged(ItemEvent i) {
   }

}
