/*
 * Base list selection listener that holds an owner, a label and a component for subclasses, with
 * an empty valueChanged. The constructor also replaces ComponentAction's strings with a five-slot
 * array when Config3 has no current value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionHandler implements
      ListSelectionListener {

   protected Object owner;
   protected String label;
   protected Component component;

   public ListSelectionHandler(Object component_owner, String label, Component component) {
      final String[] strs = ComponentAction.getStrings();
      owner = null;
      owner = component_owner;
      this.label = label;
      this.component = component;
      if (Config3.getCurrent() == null) ComponentAction.setStrings(new String[5]);
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
   }

}
