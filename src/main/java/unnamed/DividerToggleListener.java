/*
 * Handles item changes by clicking one of the divider buttons of the host's split pane and
 * relabelling the host's mode toggle. When the toggle is selected, it takes the label and tooltip
 * from the decoded table or the touch-screen variant, and clicks the divider's first child button.
 * When the toggle is not selected, or after that first step when BaseTool's flag is zero, it
 * applies the text and tooltip given at construction and clicks the second child button.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class DividerToggleListener extends ComponentItemListener {

   final ToolbarPanel host;
   private final Messages text;
   private final Messages tooltip;

   DividerToggleListener(final ToolbarPanel host, final Object toHost, final String label,
                         final Component component, final Messages text, final Messages tooltip) {
      super(toHost, label, component);
      this.host = host;
      this.text = text;
      this.tooltip = tooltip;
   }

   private static final String[] labels;

   static {
      // decodes the label table
      final String[] decoded = new String[2];
      int count = 0;
      final String data = "";
      final int dataLength = "".length();
      // The first chunk's length comes from this char constant; every later length is read from
      // the data itself, stored just before its chunk.
      char chunkLength = '/';
      // pos starts one before the data because each pass first steps over a length char.
      int pos = -1;
      while (true) {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         pos++;
         final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0:
                  mask = 37;
                  break;
               case 1:
                  mask = 43;
                  break;
               case 2:
                  mask = 1;
                  break;
               case 3:
                  mask = 122;
                  break;
               case 4:
                  mask = 99;
                  break;
               case 5:
                  mask = 90;
                  break;
               default:
                  mask = 10;
                  break;
            }
            // The mask cycles with the char's position, so index 7 reuses index 0's mask.
            chars[index] = (char) (chars[index] ^ (70 ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         // After a chunk, pos lands on the next length char while data remains.
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         break;
      }
      labels = decoded;
   }

   @Override
   public void itemStateChanged(final ItemEvent event) {
      final int marker = BaseTool.getFlag();
      try {
         if (host.modeToggle.isSelected()) {
            final BasicSplitPaneUI ui = (BasicSplitPaneUI) host.getSplitPane().getUI();
            final JButton button = (JButton) ui.getDivider().getComponent(0);
            Messages msg = Messages.DEFAULT_STYLE;
            Messages ttp = new Messages(labels[1]);
            if (Feature.TOUCH_SCREEN.isEnabled()) {
               msg = new Messages(labels[0]);
               ttp = msg;
            }
            host.modeToggle.setText(msg.toString());
            host.modeToggle.setToolTipText(ttp.toString());
            button.doClick();
            // A nonzero flag ends the handler here; with a zero flag it goes on to the second
            // branch.
            if (marker != 0) return;
         }
         final BasicSplitPaneUI ui = (BasicSplitPaneUI) host.getSplitPane().getUI();
         final JButton button = (JButton) ui.getDivider().getComponent(1);
         host.modeToggle.setText(text.toString());
         host.modeToggle.setToolTipText(tooltip.toString());
         button.doClick();
      } catch (final Exception e) {
         // Only the message is logged, so a failed cast or click leaves the labels partly updated.
         Log.LOGGER.error(e.getLocalizedMessage());
      }
   }
}
