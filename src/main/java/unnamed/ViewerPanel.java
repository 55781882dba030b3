package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import geometry.Matrix2;
import geometry.Point33;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

public class ViewerPanel extends ClPlatform
{
   private static final String[] strings;

   private Matrix2 transform = null;
   private Point33 viewPosition = null;
   private double zoom = 20.0;
   private Boolean enabled = Boolean.valueOf((byte) 1 != 0);
   private Selection viewer = null;
   private boolean busy = (byte) 0 != 0;
   private SimpleSelectableAction toggleAction = null;

   private String selectedIconName;
   private String iconName;

   public Selection getActiveViewer()
   {
      return viewer;
   }

   public Selection getViewerAlias()
   {
      return getActiveViewer();
   }

   public boolean isBusy()
   {
      return busy;
   }

   public void setBusy(boolean value)
   {
      busy = value;
   }

   public ViewerPanel(AppContext6 context, String source, String caption, int index, String path)
   {
      super(context, new Path(path));
      selectedIconName = strings[16];
      iconName = strings[23];
      initialize();
      DefaultDockActionSource actions = createActionSource();
      setLayout(new BorderLayout());
      createViewer(source, caption, index);
      addDefaultActions(actions);
      setActionOffers(actions);
   }

   @Override
   protected final DefaultDockActionSource createActionSource()
   {
      DefaultDockActionSource actions = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL), new DockAction[0]);
      return actions;
   }

   private void addDefaultActions(DefaultDockActionSource actions)
   {
      if(!Workspace.getInstance().isLocked())
      {
         addStartButton(actions);
      }

      addToggleAction(actions);
      addActionButton(actions);
      ActionFactory.addButton(actions, strings[9], strings[18], 18, (ActionListener) (event) -> viewer.resetView());
      addDialogButton(actions);
   }

   private void addStartButton(DefaultDockActionSource actions)
   {
      SimpleButtonAction action = new SimpleButtonAction();
      action.setText(Messages.format(strings[1], new Object[0]));
      action.setIcon(IconLoader.load("", strings[6], 18));
      action.addActionListener((event) -> {
         getContext().start();
      });
      actions.add(new DockAction[] {action});
   }

   private void addToggleAction(DefaultDockActionSource actions)
   {
      this.toggleAction = new SimpleSelectableAction.Check();
      toggleAction.setText(Messages.format(ViewerPanel.strings[20], new Object[0]));
      toggleAction.setIcon(IconLoader.load("", ViewerPanel.this.iconName, 18));
      toggleAction.setSelectedIcon(IconLoader.load("", ViewerPanel.this.selectedIconName, 18));
      toggleAction.addSelectableListener((action, dockables) -> {
         onToggleChanged();
      });
      actions.add(new DockAction[] {toggleAction});
   }

   private void onToggleChanged()
   {
      viewer.setActive(toggleAction.isSelected());
      refreshToggleText();
   }

   private void refreshToggleText()
   {
      toggleAction.setText(toggleAction.isSelected() ? Messages.format(strings[13], new Object[0]) : Messages.format(strings[22], new Object[0]));
   }

   private void addDialogButton(DefaultDockActionSource actions)
   {
      SimpleButtonAction action = new SimpleButtonAction();
      action.setText(Messages.format(strings[8], new Object[0]));
      action.setIcon(IconLoader.load(strings[7], strings[5], 18));
      action.addActionListener((event) -> {
         toggleSettingsDialog();
      });
      actions.add(new DockAction[] {action});
   }

   public void toggleSettingsDialog()
   {
      SettingsDialog dialog = getPanelManager().getSettingsDialog();
      dialog.selectTab(2);
      dialog.setLocationRelativeTo(this.getController().findRootWindow());
      dialog.setVisible(!dialog.isVisible());
   }

   private void addActionButton(DefaultDockActionSource actions)
   {
      SimpleButtonAction action = new SimpleButtonAction();
      action.setText(Messages.format(strings[14], new Object[0]));
      action.setIcon(IconLoader.load(strings[12], strings[19], 18));
      action.addActionListener(this::onAction);
      actions.add(new DockAction[] {action});
   }

   @Override
   public synchronized void activate()
   {
      if(isBusy())
      {
         return;
      }

      setBusy(true);
      SwingUtilities.invokeLater(() -> {
         try
         {
            super.activate();
         }
         catch (Exception e)
         {
            Log.LOGGER.error(strings[4]);
            return;
         }

         if(viewer != null && viewer.isRunning())
         {
            viewer.setRendering(false);
            loadSettings();
            viewer.stop();
            disposeViewer();
         }

         getPanelManager().setPanelActive(this, false);
         setBusy(false);
      });
   }

   public void loadSettings()
   {
      enabled = Boolean.valueOf(viewer.isRenderEnabled());
      Transform3D viewTransform = viewer.getView().getTransform();
      transform = new Matrix2();
      viewTransform.get(transform);
      viewPosition = viewer.getView().getPosition((AppContext5) null);
      zoom = viewer.getView().getZoom();
   }

   @Override
   public void showViewer()
   {
      if(!isBusy())
      {
         if(getContext().isAvailable())
         {
            setBusy(true);
            super.showViewer();
            applyViewerState();
            viewer.setRendering(true);
            Options options = Session.getOptions();
            viewer.setOptions(options);
            refresh();
            getPanelManager().setPanelActive(this, true);
            getContext().execute(Command.UPDATE_3DVIEW, (Object) null);
            setBusy(false);
         }
      }
   }

   public boolean isRenderReady()
   {
      return viewer.isRunning();
   }

   @Override
   public String getTitle()
   {
      return buildTitle((List) null);
   }

   @Override
   public String getTitleText()
   {
      SceneModel model = AppContext4.getInstance().getItems(true).stream().map(AppContext5::getSceneModel).filter(Objects::nonNull).findAny().orElse(null);
      List parts = getActiveViewer().getTitleParts(model != null);

      if(model != null && model.hasData() && model.isLoading())
      {
         parts.add(MessageFormat.format(Messages2.get(strings[10]), Float.valueOf(model.getScale() * 100.0F)));
      }

      return buildTitle(parts);
   }

   public String buildTitle(List<String> parts)
   {
      String title = getActiveViewer().getCaption() != null ? getActiveViewer().getCaption() : Messages.format(strings[2], new Object[0]);

      if(!CollectionUtil.isEmpty((Collection) parts))
      {
         String joined = String.join(strings[0], parts);
         title = title + strings[17] + joined;
      }

      return title;
   }

   @Override
   protected boolean canStart()
   {
      if(!super.canStart())
      {
         return false;
      }

      boolean detailed = getContext().getDetailLevel() != DetailLevel.VERY_LOW;
      boolean available = getContext().isAvailable();

      if(detailed && available)
      {
         return true;
      }

      return false;
   }

   @Override
   protected boolean canRun()
   {
      if(!getContext().isAvailable())
      {
         if(LicenseEvents.isEnabled())
         {
            return false;
         }
      }

      return true;
   }

   @Override
   protected java.nio.file.Path getDataPath()
   {
      return Paths.get(strings[21], strings[3]);
   }

   @Override
   protected String getDisabledReason()
   {
      if(getContext().getDetailLevel() == DetailLevel.VERY_LOW)
      {
         return Messages.format(strings[11], new Object[0]);
      }

      if(!getContext().isAvailable() && !LicenseEvents.isEnabled())
      {
         return Messages.format(strings[15], AppInfo.getInstance().getConfiguration().getProduct().getName());
      }

      return super.getDisabledReason();
   }

   private synchronized Selection createViewer(String source, String caption, int index)
   {
      disposeViewer();
      viewer = new Selection(getContext(), ViewInfo.AUTOMATIC, true, null);
      viewer.setToolbarVisible(false);
      viewer.setInteractive(false, false);
      viewer.setAutoFit(true);
      viewer.setModeEnabled(ScanType.SCAN, true, true);
      viewer.setModeEnabled(ScanType.UHD, true, true);
      viewer.setModeEnabled(ScanType.SCANUHD, true, true);
      viewer.setSelectable(false);
      viewer.setEditable(false);
      viewer.setMinimumSize(new Dimension(20, 20));
      viewer.setSource(source);
      viewer.setCaption(caption);
      viewer.setIndex(index);
      viewer.setAlignment(Alignment.CENTER);
      getContext().addViewer(viewer);
      getContext().addViewListener((ViewListener) viewer);
      viewer.getView().attach();
      add(viewer);
      return viewer;
   }

   public void applyViewerState()
   {
      if(viewer != null)
      {
         if(transform == null)
         {
            transform = new Matrix2();
         }

         viewer.getView().getTransform().get(transform);
         viewPosition = viewer.getView().getPosition((AppContext5) null);
         zoom = viewer.getView().getZoom();
      }

      createViewer(viewer != null ? viewer.getSource() : null, viewer != null ? viewer.getCaption() : null, viewer != null ? viewer.getIndex() : -1);

      if(transform != null)
      {
         viewer.getView().setTransform(transform, (AppContext5) null, false);
      }

      if(viewPosition != null)
      {
         viewer.getView().setPosition(viewPosition, (AppContext5) null);
      }

      viewer.getView().setZoom((float) zoom);

      if(enabled != null)
      {
         viewer.getView().runWhenReady(true, () -> {
            viewer.setRenderEnabled(enabled.booleanValue());
         });
      }
   }

   private synchronized void disposeViewer()
   {
      if(viewer == null)
      {
         return;
      }

      viewer.release();
      getContext().removeViewer(viewer);
      getContext().removeViewListener((ViewListener) viewer);
      viewer.getView().detach();

      try
      {
         getContentPane().removeAll();
      }
      catch (Exception e)
      {
         Log.LOGGER.error(strings[24]);
      }
   }

   @Override
   public CaptureSource getViewerModel()
   {
      return getActiveViewer();
   }

   @Override
   public Component getViewerComponent()
   {
      return getViewerAlias();
   }

   static
   {
      // decodes the packed string table, stored as two segments with different keys
      String[] decoded = new String[25];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      char chunkLength = '\u0005';
      int position = -1;
      int key = 43;
      boolean lastSegment = false;

      while(true)
      {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do
         {
            int mask;

            switch(index % 7)
            {
            case 0:
               mask = 34;
               break;
            case 1:
               mask = 109;
               break;
            case 2:
               mask = 4;
               break;
            case 3:
               mask = 17;
               break;
            case 4:
               mask = 71;
               break;
            case 5:
               mask = 68;
               break;
            default:
               mask = 39;
               break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;

         if(position < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }

         if(lastSegment)
         {
            break;
         }

         data = "";
         dataLength = ""
               .length();
         chunkLength = '\'';
         position = -1;
         key = 34;
         lastSegment = true;
      }

      strings = decoded;
   }
}
