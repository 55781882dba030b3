/*
 * Connects a Workspace model to two Swing views: an HtmlLinkPane that renders an HTML file from
 * disk, and a SessionHolder editor with a camera and zoom. showNode chooses the Dataset to show. A
 * loaded dataset goes to the editor; otherwise its HTML file is read into the page view, and
 * activeComponent records which view is in use. While a dataset is selected, an observer on its
 * IMAGE_PATH key pushes it back into the editor, and several node events clear the editor when
 * they concern the dataset it holds. The selected dataset, dirty flag, active view, camera, zoom
 * and last URL are written to and read from XML elements.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point3D;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlNodeEditor implements NodeListener {
   /**
    * Static and shared by every instance; the branches that test getSharedState() for non-null
    * take their other path while it is null.
    */
   private static int[] sharedState;
   /**
    * Message and XML key table filled once by the static initializer and read by index throughout
    * the class.
    */
   private static final String[] strings;
   /**
    * Unsaved-changes flag; saveToXml writes it out and loadFromXml restores it.
    */
   private boolean dirty = false;
   @NonNull
   private Workspace model;
   @Nullable
   private Dataset selectedNode;
   @NonNull
   private HtmlLinkPane pageView = null;
   @NonNull
   private SessionHolder editor = null;
   /**
    * Whichever of pageView or editor was last put in use; isEditorActive and isPageViewActive
    * decide by its runtime type.
    */
   @Nullable
   private JComponent activeComponent = null;
   @Nullable
   private URL url = null;
   /**
    * Kept in one field so that removeObserver in showNode receives the same instance that
    * addObserver registered, since each evaluation of a method reference may create a new object.
    */
   private Observer observer = this::onModelChanged;

   static {
      // Sized 29 because the class reads indexes 0 through 28.
      String[] decoded = new String[29];
      int count = 0;
      // Class loading starts with the shared state cleared.
      setSharedState((int[])null);
      String data = "";
      int length = "".length();
      char partLength = '\f';
      int index = -1;
      int key = 26;
      boolean lastPart = false;

      // Decodes the string table: every part is XOR-masked with a key and a repeating 7-value pattern.
      while (true) {
         // Once no encoded data remains, every slot not yet filled is set to the empty string, and
         // the loop ends.
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         ++index;
         // Each part starts with one character that gives its length; index first steps past that
         // character, then the part's characters are copied out.
         char[] chars = data.substring(index, index + partLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            // The mask repeats every 7 positions, so position 9 uses the same value as position 2.
            switch (pos % 7) {
               case 0:
                  mask = 21;
                  break;
               case 1:
                  mask = 23;
                  break;
               case 2:
                  mask = 117;
                  break;
               case 3:
                  mask = 27;
                  break;
               case 4:
                  mask = 112;
                  break;
               case 5:
                  mask = 102;
                  break;
               default:
                  mask = 37;
                  break;
            }

            // Both masks are applied together, so XORing again with the same key and mask returns
            // the input character.
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            ++pos;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         // Moves to the next length character. When the first source runs out, a second source
         // with key 92 starts, and lastPart ends the loop after that second source.
         if ((index += partLength) < length) {
            partLength = data.charAt(index);
         } else if (lastPart) {
            break;
         } else {
            data = "";
            length = "".length();
            partLength = '\f';
            index = -1;
            key = 92;
            lastPart = true;
         }
      }

      strings = decoded;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public boolean getDirty() {
      return this.dirty;
   }

   @NonNull
   public Workspace getModel() {
      return this.model;
   }

   @Nullable
   public Dataset getSelectedNode() {
      return this.selectedNode;
   }

   /**
    * Runs when the selected dataset's IMAGE_PATH value changes, and reloads the dataset into the
    * editor with no anchor.
    */
   private void onModelChanged(Observable o, Object arg) {
      this.editor.setDataset(this.selectedNode, null, null);
   }

   @Nullable
   public JComponent getActiveComponent() {
      return this.activeComponent;
   }

   @NonNull
   public String getUrlText() {
      // Returns an empty string rather than null when no URL is set.
      return this.url == null ? "" : this.url.toString();
   }

   protected void setUrl(@Nullable URL url) {
      this.url = url;
   }

   public boolean isEditorActive() {
      return this.activeComponent instanceof SessionHolder;
   }

   public boolean isPageViewActive() {
      return this.activeComponent instanceof HtmlLinkPane;
   }

   @NonNull
   public SessionHolder getEditor() {
      return this.editor;
   }

   @NonNull
   public HtmlLinkPane getPageView() {
      return this.pageView;
   }

   public void reloadCurrent() {
      this.loadCurrentFile(true);
   }

   public HtmlNodeEditor(@Nullable URL url, @NonNull Workspace model) {
      int[] state = getSharedState();
      // The model is required; a null model throws NullPointerException before any view is built.
      this.model = Objects.requireNonNull(model, strings[26]);
      this.url = url;
      this.pageView = new HtmlLinkPane(this);
      this.pageView.setDoubleBuffered(true);
      this.editor = new SessionHolder(this.model, ViewInfo.AUTOMATIC, "");
      this.editor.setTitle(strings[2]);
      this.editor.setSubtitle(strings[10]);
      // Registers the editor with the model both as a view listener and as a viewer.
      this.model.addViewListener(this.editor);
      this.model.addViewer(this.editor);
      this.editor.getCamera().reset();
      this.editor.setInteractive(true);
      // A 20 by 20 minimum size stops layout managers from collapsing the editor completely.
      this.editor.setMinimumSize(new Dimension(20, 20));
      if (state != null) {
         ConfigState.setCurrent(new ConfigState[3]);
      }
   }

   /**
    * Shows node for session, falling back to the session's current dataset when the node cannot be
    * attached. A null session only logs a warning.
    */
   public void showNode(@Nullable Session session, @Nullable Dataset node, @Nullable Point3D anchor) {
      int[] state = getSharedState();
      if (session == null) {
         Log.logger.warn(strings[3]);
      } else if (this.selectedNode == node) {
         // When the same node is requested again, nothing is reloaded; the editor only animates to
         // the anchor, if one is given.
         if (anchor != null) {
            this.getEditor().animateTo(anchor, (Session)null, -1.0D);
         }

      } else {
         // Detaches the observer from the previous node before the selection changes, so that node
         // stops triggering editor reloads.
         if (this.selectedNode != null) {
            this.selectedNode.removeObserver(DataKey.IMAGE_PATH, this.observer);
         }

         if (AppContext.attach(session, node)) {
            this.selectedNode = node;
            if (state != null) {
               this.selectedNode = null;
            }
         } else {
            this.selectedNode = null;
         }

         if (this.selectedNode == null) {
            Dataset dataset = session.getFeatureState().getCurrentDataset();
            // A current dataset with exactly one child is replaced by that child.
            if (dataset.getChildren().size() == 1) {
               dataset = dataset.getChildren().get(0);
            }

            this.selectedNode = dataset;
         }

         if (this.selectedNode == null) {
            Log.logger.error(strings[12]);
         }

         if (this.selectedNode != null || state != null) {
            // A loaded dataset goes into the editor; otherwise its HTML file is loaded into the
            // page view instead.
            if (this.selectedNode.isLoaded()) {
               this.editor.setDataset(this.selectedNode, anchor, null);
               this.activeComponent = this.editor;
               this.getEditor().setLayer(-1);
               if (state != null) {
                  this.loadCurrentFile(false);
               }
            } else {
               this.loadCurrentFile(false);
            }
         }

         // Checked again because loadCurrentFile clears selectedNode when the file fails to load.
         if (this.selectedNode != null) {
            this.selectedNode.addObserver(DataKey.IMAGE_PATH, this.observer);
         }

      }
   }

   /**
    * Resolves the selected node's relative path against its base directory and loads that file.
    * Returns false without touching the views when CollectionUtil reports the path empty, and
    * clears the selection when loading fails.
    */
   private boolean loadCurrentFile(boolean recreate) {
      if (CollectionUtil.isEmpty(this.selectedNode.getRelativePath())) {
         return false;
      } else {
         boolean success = this.loadFile(this.selectedNode.getBaseDirectory().resolve(this.selectedNode.getRelativePath()), recreate);
         if (!success) {
            this.selectedNode = null;
         }

         return success;
      }
   }

   private boolean loadFile(Path path, boolean recreate) {
      // Set before any check, so the page view becomes active even when the file is missing or
      // cannot be read.
      this.activeComponent = this.getPageView();
      File file = path.toFile();
      if (file.exists() && !file.isDirectory()) {
         try {
            URI uri = file.toURI();
            // When reloading the URI that the pane already shows, one property on its current
            // HTMLDocument is cleared before the file is read again.
            if (recreate && this.getPageView().getPage() != null && uri.equals(this.getPageView().getPage().toURI())) {
               ((HTMLDocument)this.getPageView().getDocument()).putProperty(strings[17], (Object)null);
            }

            try {
               Throwable primaryError = null;

               try {
                  // Reads the file as UTF-8, whatever the platform default charset is.
                  BufferedReader sr = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

                  try {
                     this.getPageView().read(sr, uri.toURL());
                     this.getPageView().setSelectedIndex(-1);
                     this.getPageView().revalidate();
                  } catch (Throwable readError) {
                     primaryError = readError;
                     throw readError;
                  } finally {
                     // Closes the reader on every path. A close failure after a read failure is
                     // attached to the read failure as suppressed, so the read error is the one
                     // reported.
                     if (sr != null) {
                        if (primaryError != null) {
                           try {
                              sr.close();
                           } catch (Throwable closeError) {
                              primaryError.addSuppressed(closeError);
                           }
                        } else {
                           sr.close();
                        }
                     }

                  }

                  // True only once the read has finished and the reader has closed without error.
                  return true;
               } catch (Throwable error) {
                  if (primaryError == null) {
                     primaryError = error;
                  } else if (primaryError != error) {
                     primaryError.addSuppressed(error);
                  }

                  throw error;
               }
            } catch (IOException ioException) {
               // I/O failures and other Exceptions are logged and turned into false; Errors still
               // propagate.
               Log.logger.error(Log.stackTrace(ioException));
               return false;
            }
         } catch (Exception exception) {
            Log.logger.error(Log.stackTrace(exception));
            return false;
         }
      } else {
         return false;
      }
   }

   public boolean openFile(Path htmlFile) {
      // Clears the selection first, so the opened file is not tied to any dataset and a later
      // loadCurrentFile is not run against it.
      this.selectedNode = null;
      return this.loadFile(htmlFile, true);
   }

   /**
    * Queues an ApplyNodeTask on the model rather than applying the node directly. True means the
    * task was queued, not that it has run.
    */
   public boolean applyNode(@Nullable Dataset node, Point3D anchor, Session parent, boolean refresh) {
      node = resolveNode(node);
      if (node == null) {
         Log.logger.error(strings[9]);
         return false;
      } else {
         ApplyNodeTask runnable = new ApplyNodeTask(this, node, node.getNodeType(), refresh, anchor, parent);
         this.getModel().addCommand(Command.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, runnable);
         return true;
      }
   }

   /**
    * An explicit node is returned as is. A null node is replaced by the active session's current
    * dataset, or by its touch dataset when the touch screen feature is on. Returns null, after
    * logging, when there is no session or no current dataset.
    */
   public static Dataset resolveNode(@Nullable Dataset node) {
      if (node != null) {
         return node;
      } else {
         Session session = AppContext.getInstance().getActiveSession();
         if (session == null) {
            Log.logger.info(strings[6]);
            return null;
         } else {
            FeatureState context = session.getFeatureState();
            if (context != null && context.getCurrentDataset() != null) {
               node = context.getCurrentDataset();
               if (Feature.TOUCH_SCREEN.isEnabled()) {
                  node = node.getTouchDataset();
               }

               return node;
            } else {
               Log.logger.error(strings[16]);
               return null;
            }
         }
      }
   }

   public void refreshActiveComponent() {
      // Does nothing until a view has been made active.
      if (this.getActiveComponent() == null) {
         return;
      }

      this.getActiveComponent().revalidate();
      this.getActiveComponent().repaint();
   }

   private void clearEditorIfNode(Dataset node) {
      if (this.editor == null) {
         return;
      }

      // Compares by reference, so only the exact dataset instance held by the editor is cleared.
      if (this.editor.getDataset() == node) {
         this.editor.clearDataset();
      }

   }

   @Override
   public void onNodeDeleted(NodeEvent event) {
      // Deletion, move, rename, hide and close all clear the editor when it holds the affected
      // dataset; the other node events are ignored.
      this.clearEditorIfNode((Dataset)event.getNode());
   }

   @Override
   public void onNodeMoved(NodeEvent event) {
      this.clearEditorIfNode((Dataset)event.getNode());
   }

   @Override
   public void onNodeRenamed(NodeEvent event) {
      this.clearEditorIfNode((Dataset)event.getNode());
   }

   @Override
   public void onNodeHidden(NodeEvent event) {
      this.clearEditorIfNode((Dataset)event.getNode());
   }

   @Override
   public void onNodeClosed(NodeEvent event) {
      this.clearEditorIfNode((Dataset)event.getNode());
   }

   @Override
   public void onNodeAdded(NodeEvent event) {
   }

   @Override
   public void onNodeShown(NodeEvent event) {
   }

   @Override
   public void onNodeChanged(NodeEvent event) {
   }

   @Override
   public void onNodeSelected(NodeEvent event) {
   }

   @Override
   public void onNodeDeselected(NodeEvent event) {
   }

   @Override
   public void onNodeExpanded(NodeEvent event) {
   }

   @Override
   public void onNodeCollapsed(NodeEvent event) {
   }

   @Override
   public void onNodeLocked(NodeEvent event) {
   }

   @Override
   public void onNodeUnlocked(NodeEvent event) {
   }

   @Override
   public void onNodeFocused(NodeEvent event) {
   }

   @Override
   public void onNodeBlurred(NodeEvent event) {
   }

   @Override
   public void onNodeReordered(NodeEvent event) {
   }

   @Override
   public void onNodeEnabled(NodeEvent event) {
   }

   @Override
   public void onNodeDisabled(NodeEvent event) {
   }

   @Override
   public void onNodeRefreshed(NodeEvent event) {
   }

   public void loadFromXml(Element xml) {
      if (xml == null) {
         return;
      }

      String pageViewStatus = XmlUtil.getChildText(xml, strings[4]);
      String dirtyStatus = XmlUtil.getChildText(xml, strings[20]);
      (new Config())
         .set(strings[13], this);
      Dataset dataset = AppContext.getInstance().loadDataset(xml);
      if (dataset != null) {
         this.applyNode(dataset, (Point3D)null, (Session)null, true);
         // Camera data is restored only when the saved view status matches strings[0]. The
         // position text is split on single spaces, so "1.5 -2.0 0.25" gives x 1.5, y -2.0 and z
         // 0.25.
         if (strings[0].equals(pageViewStatus) && this.getEditor() instanceof SessionHolder) {
            float zoom = Float.parseFloat(XmlUtil.getChildText(xml, strings[25]));
            String[] position = XmlUtil.getChildText(xml, strings[23]).split(" ");
            double x = Double.parseDouble(position[0].trim());
            double y = Double.parseDouble(position[1].trim());
            double z = Double.parseDouble(position[2].trim());
            this.getEditor().setView(new Point3D(x, y, z), null, zoom);
         }
      }

      // When a URL element is present, its text is passed to model.openUrl with true.
      String urlText = XmlUtil.getChildText(xml, HtmlNodeEditor.strings[24]);
      if (urlText != null) {
         this.model.openUrl(urlText, true);
      }

      this.setDirty(dirtyStatus.equals(HtmlNodeEditor.strings[14]));
   }

   public void saveToXml(Document doc, Element xml) {
      int[] state = getSharedState();
      // Writes all state under one new child element of xml.
      Element element = doc.createElement(strings[1]);
      xml.appendChild(element);
      Dataset node = this.selectedNode;
      AppContext.getInstance().saveDataset(element, node);
      String dirtyStatus = this.getDirty() ? strings[18] : HtmlNodeEditor.strings[11];

      Element e = doc.createElement(strings[5]);
      e.appendChild(doc.createTextNode(dirtyStatus));
      element.appendChild(e);
      String pageViewStatus;
      if (this.getActiveComponent() instanceof SessionHolder) {
         pageViewStatus = strings[28];
         if (state != null) {
            pageViewStatus = HtmlNodeEditor.strings[15];
         }
      } else {
         pageViewStatus = HtmlNodeEditor.strings[15];
      }

      e = doc.createElement(strings[8]);
      e.appendChild(doc.createTextNode(pageViewStatus));
      element.appendChild(e);
      if (this.getActiveComponent() instanceof SessionHolder) {
         SessionHolder vpEdit = (SessionHolder)this.getActiveComponent();
         // Rounds to three decimals. A zoom of 1.23456 becomes round(1234.56) = 1235, divided by
         // 1000, which is 1.235; the position uses the same rounding.
         float zoom = (float)Math.round(vpEdit.getZoom() * 1000.0D) / 1000.0F;
         Point3D position = vpEdit.getCamera().getPosition((Point3D)null);
         float x = (float)Math.round(position.x * 1000.0D) / 1000.0F;
         float y = (float)Math.round(position.y * 1000.0D) / 1000.0F;
         float z = (float)Math.round(position.z * 1000.0D) / 1000.0F;
         e = doc.createElement(strings[22]);
         e.appendChild(doc.createTextNode(String.valueOf(zoom)));
         element.appendChild(e);
         e = doc.createElement(strings[19]);
         // The coordinates are joined with single spaces, which is the form loadFromXml splits.
         e.appendChild(doc.createTextNode(String.valueOf(x) + " " + String.valueOf(y) + " " + String.valueOf(z)));
         element.appendChild(e);
      }

      String urlText = this.model.getLastUrl();
      // The URL element is written only when the model's last URL is non-null and non-empty.
      if (urlText != null && !urlText.equals("")) {
         e = doc.createElement(HtmlNodeEditor.strings[21]);
         e.appendChild(doc.createTextNode(String.valueOf(urlText)));
         element.appendChild(e);
      }

      // When ConfigState has no current value, the shared state is set to a 3-element array, which
      // switches later calls onto their non-null shared-state branches.
      if (ConfigState.getCurrent() == null) {
         setSharedState(new int[3]);
      }

   }

   @NonNull
   public String getTitle() {
      Dataset node = this.getSelectedNode();
      if (node != null) {
         String title = node.getName();
         // When AppContext is indexed, the session name and node name are combined through the
         // format string in strings[7]; otherwise the node name alone is returned, and an empty
         // string when nothing is selected.
         if (AppContext.isIndexed()) {
            Session session = AppContext.findSessionFor(node);
            String sessionName = session.getName();
            return String.format(strings[7], sessionName, title);
         } else {
            return title;
         }
      } else {
         return "";
      }
   }

   /**
    * Static, so setting it affects every HtmlNodeEditor instance at once.
    */
   public static void setSharedState(int[] sharedState) {
      HtmlNodeEditor.sharedState = sharedState;
   }

   public static int[] getSharedState() {
      return sharedState;
   }
}
