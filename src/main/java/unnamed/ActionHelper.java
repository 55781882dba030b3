/*
 * Static helpers called from the main frame that open editor and viewer windows for a Budget2
 * object, re-add a node, export a tree to a file and delete a node after confirmation. Editing and
 * deletion first ask the Document3 controller for matches and stop when it reports any. Every
 * dialog title, prompt and suffix comes from the messages table, which the static initializer
 * fills once when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class ActionHelper {
  public static void openEditor(MainFrame4 mainFrame_, Budget2 object_) {
    Document3 controller_ = mainFrame_.getController();
    
    // The editor opens only when findMatches with both flags true returns nothing; otherwise an
    // information dialog is shown and the method returns.
    if (controller_.findMatches(object_, true, true).size() > 0) {
      new JOptionPane();
      JOptionPane.showMessageDialog(mainFrame_,
                                    messages[11],
                                    messages[13],
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    
    ObjectEditorFrame frame = new ObjectEditorFrame(controller_, object_);
    frame.setVisible(true);
    // The frame is shown first and then sized to its preferred layout.
    frame.pack();
  }
  
  public static void openViewer(Document3 controller_, Budget2 root_) {
    WaypointTableFrame frame = new WaypointTableFrame(controller_, root_);
    frame.setVisible(true);
    frame.pack();
  }

  public static void removeEntry(Document3 config_, Budget2 node_) {
    // The result of remove is passed straight back to add with true, so the node is taken out and
    // put back in one call.
    config_.add(config_.remove(node_), true);
  }

  public static void exportFile(MainFrame4 parent_, Budget2 root_) {
    CustomFileChooser chooser = new CustomFileChooser();
    int[] rc = Budget2.getFlags();
    chooser.setDialogTitle(Messages.format(messages[4]));
    chooser.setFileSelectionMode(CustomFileChooser.FILES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.addChoosableFileFilter(MainFrame4.primaryFilter);
    chooser.setFileFilter(MainFrame4.primaryFilter);
    // Preselects the file named by the root's path, made absolute against the working directory.
    chooser.setSelectedFile(new File(root_.getPath()).getAbsoluteFile());

    if (chooser.showDialog(parent_, Messages.format(messages[6])) 
        == CustomFileChooser.APPROVE_OPTION) {
      // messages[0] is always appended to the chosen path, so the written file is the selection
      // plus that suffix.
      String filepath = chooser.getSelectedFile().getAbsolutePath() 
          + messages[0];
      // try-with-resources closes the stream on success and on failure; any exception is only
      // logged, so callers cannot tell whether the export worked.
      try (FileOutputStream fos = new FileOutputStream(filepath)) {
        ExportWriter ew = new ExportWriter(fos);
        root_.export(ew,
                     messages[7],
                     messages[3],
                     null,
                     false,
                     null);
        System.out.println(messages[5]);
      } catch (Exception e) {
        Logger logger_ = Log.logger;
        String msg_ = Log.formatThrowable(e);
        logger_.error(messages[8] + msg_);
      }
      chooser.setVisible(true);
    }
  }
  
  /**
   * Deletion passes up to three checks in order: a blocking match check, a general yes/no prompt,
   * then a second prompt naming the node path when a broader match check finds anything; any
   * answer other than yes returns without deleting.
   */
  public static void deleteWithConfirm(MainFrame4 mainFrame_, 
      Budget2 node_) {
    Document3 controller_ = mainFrame_.getController();
    
    if (controller_.findMatches(node_, true, false).size() > 0) {
      new JOptionPane();
      JOptionPane.showMessageDialog(mainFrame_,
                                    messages[9],
                                    messages[15],
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    
    if (JOptionPane.showConfirmDialog(mainFrame_,
                                      messages[14],
                                      messages[1],
                                      JOptionPane.YES_NO_OPTION) 
        != JOptionPane.YES_OPTION) {
      return;
    }
    
    if (controller_.findMatches(node_, false, false).size() > 0) {
      String name_ = node_.getPath();
      if (JOptionPane.showConfirmDialog(mainFrame_,
                                        messages[2] + name_ + messages[12],
                                        messages[10],
                                        JOptionPane.YES_NO_OPTION)
          != JOptionPane.YES_OPTION) {
        return;
      }
    }
    
    controller_.delete(node_);
  }
  
  private static final String[] messages;
  static {
    // Chunks are read from the source string, each one's length given by the char just before it;
    // when the source is empty, the remaining slots are filled and decoding ends.
    String[] decoded = new String[16];
    int index = 0;
    String s = "";
    int len = s.length();
    char terminator = 4;
    int offset = -1;
    // The first block is decoded with key 104, the second with key 61
    int rounds = 104;
    boolean secondBlock = false;
    while (true) {
      if (s.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); messages = decoded; break; }
      offset++;
      char[] data = s.substring(offset, offset + terminator).toCharArray();
      int size = data.length;
      int i = 0;
      // Every chunk gets at least its first char decoded
      do {
        int mask;
        switch (i % 7) {
        case 0:
          mask = 52;
          break;
        case 1:
          mask = 16;
          break;
        case 2:
          mask = 74;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 67;
          break;
        case 5:
          mask = 76;
          break;
        default:
          mask = 111;
          break;
        }

        // Each char is XORed with the block key XORed with a mask that cycles through seven values
        // by position; at position 0 of the first block this is 104 ^ 52 = 92.
        data[i] = (char)((int)data[i] ^ ((rounds ^ mask)));
        i++;
      } while (i < size);
      decoded[index++] = new String(data).intern();
      offset += terminator;
      // When chars remain, the one after the chunk gives the next length; otherwise the first
      // block switches to the second (key 61, first length 46) and the second block ends the loop.
      if (offset < len) {
        terminator = s.charAt(offset);
      } else if (!secondBlock) {
        s = "";
        len = s.length();
        terminator = 46;
        offset = -1;
        rounds = 61;
        secondBlock = true;
      } else {
        messages = decoded;
        break;
      }
    }
  }
}
