/*
 * Builds the main inspection window: a filterable tree table, a toolbar, and an optional side
 * SelectionView placed in a split pane. The constructor creates a MainController, links it to the
 * Workspace, and builds a DataTable over the controller's root node using column and filter
 * settings from StartupSettings. Selection events arrive through onSelection, pass to
 * setSelectedNode and then updateSelection, which sends the selected entry, its parent, or both to
 * the side panel according to the mode flags. onStatusChanged queues progress and viewer updates
 * on the Swing event thread. The current instance and the launch arguments are held in static
 * fields, and MESSAGES is filled by the static block when the class loads, before any constructor
 * reads it.
 */
package unnamed;

import spatial.ClType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class MainFrame3 extends JFrame implements StatusListener, KeyHandler, Dropable, ProjectListener {

  public static final double DEFAULT_RATIO = 0.5;

  public static final String NAME;
  
  public static final int DEFAULT_MODE = 0;

  /**
   * Holds the most recently constructed frame; getInstance returns null until the first
   * constructor call.
   */
  private static MainFrame3 current = null;

  Workspace context = null;
  /**
   * Holds only a selectable entry or null, and parentNode always holds that entry's parent; both
   * are set together in setSelectedNode.
   */
  Entry selectedNode;
  private Archive parentNode;

  MultiValueLog registry = new MultiValueLog();
  private String title = "";
  private SelectionView sidePanel;

  ProgressPanel loader = new ProgressPanel();

  public MainController controller;

  /**
   * While true, handleKey consumes Home, End and the four arrow keys.
   */
  boolean arrowKeysBlocked = false;

  long lastUpdate;

  /**
   * The constructor replaces this with its last argument, and that object is the one passed to the
   * DataTable.
   */
  private Config settings = new Config();

  private JRadioButton firstModeButton = null;
  private JRadioButton secondModeButton = null;
  private JRadioButton thirdModeButton = null;

  /**
   * In updateSelection, firstEnabled adds the selected entry to the side panel selection and
   * thirdEnabled adds its parent.
   */
  private boolean firstEnabled = true;
  private boolean secondEnabled = true;
  private boolean thirdEnabled = true;

  public static MainFrame3 getInstance() {
    return current;
  }

  public Entry getSelectedNode() {
    return (selectedNode);
  }

  public Workspace getContext() {
    return (context);
  }

  public String getFrameTitle() {
    return (title);
  }

  public boolean getFirstEnabled() {
    return (firstEnabled);
  }

  public boolean getSecondEnabled() {
    return (secondEnabled);
  }

  public boolean getThirdEnabled() {
    return (thirdEnabled);
  }

  /**
   * These setters only change the flag; the side panel shows the change only after updateSelection
   * is called again.
   */
  public void setFirstEnabled(boolean value) {
    this.firstEnabled = value;
  }

  public void setSecondEnabled(boolean value) {
    this.secondEnabled = value;
  }

  public void setThirdEnabled(boolean value) {
    this.thirdEnabled = value;
  }

  public MainFrame3(Workspace context, Config config, String title, Config settings) {
		
		Catalog catalog = Session.getOptions().getDefaultCatalog();
		
		Log.logger.info(MESSAGES[0]);

    // Assigned before anything else is built, so getInstance already returns this frame while the
    // constructor is still running.
    MainFrame3.current = this;

    // The null state of the launch arguments, read once here, decides several layout branches
    // below.
    String[] args = getLaunchArgs();
    setAlwaysOnTop(false);

    this.context = context;
    this.title = title;
    this.settings = settings;
    
    addWindowListener(new WindowCloseHandler(this));
    addWindowFocusListener(new WindowFocusHandler(this));

    URL imgUrl = ResourceLocator.toFileUrl(MESSAGES[13]);
    Image image = Toolkit.getDefaultToolkit().getImage(imgUrl);
    setIconImage(image);

    controller = new MainController(this.context, this);
    this.context.setController(controller);

    AppContext4.getManager().addSelectable((Selectable) controller);
    controller.attachFrame(this);
    controller.setCatalog(catalog);

    // The root is taken from the controller, so the controller must be created and given its
    // catalog first.
    TreeNode3 root = controller.getRootNode();
    
    String[] columns = StartupSettings.getColumnNames();
    // Every column name is followed by a newline whichever branch runs; for example, columns
    // {"A","B"} give "A\nB\n" for the log line.
    String columnString = "";
    if (columns != null) {
      int index = 0;
      // without launch arguments the first column is appended before the bounds check
      if (args == null) {
        columnString = columnString + columns[index++] + "\n";
      }
      for (; index < columns.length; index++) {
        columnString = columnString + columns[index] + "\n";
      }
    }

    Log.logger.info(MESSAGES[26] + columnString);

    // load startup settings
    boolean treeMode = StartupSettings.isTreeMode();
    int depth = StartupSettings.getDepth();
    // The same column names are parsed twice, into a name-keyed config and an index-keyed config,
    // and both go to the table.
    Config defaults = TextParser.parseMapped(columns);
    Config indexes = TextParser.parseIndexed(columns);

    ArrayList filters = StartupSettings.getFilters();
    Config editable = StartupSettings.getDefaults();

    TreeModelData model = new TreeModelData(root, 
      columns
    );
    model.addTreeModelListener(new TreeModelLogger());
    
    DataTable inspector = new DataTable(controller, model, this.settings, 
      treeMode, depth, 
      defaults, 
      indexes,
      filters,
      editable
    );
    controller.setTable(inspector);
    
    Session.getRegistry().register(inspector);

    inspector.setFilter(this.context.getSettingsModel());
    inspector.setAutoCreateRowSorter(true);
    
    String[] filter = this.context.getFilterNames();

    // A startup pattern replaces the workspace filter names; split("") breaks it into single
    // characters, so "ab" becomes {"a","b"}.
    String text = StartupSettings.getPattern();
    if (text != null) {
      filter = text.split("");
    }
    
    FilterPanel2 panel = new FilterPanel2(this.context, filter);

    // The filter panel notifies the table whenever its filters change.
    panel.addChangeListener(inspector);
		
		JPanel primary = new JPanel(new BorderLayout());
    primary.add(panel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(inspector);
		primary.add(scrollPane, BorderLayout.CENTER);
    
    JToolBar toolbar = createToolBar();
    getContentPane().add(BorderLayout.NORTH, toolbar);

    // In split view the table sits on the left and the side panel on the right; the divider starts
    // at 60% of the width, and the left side receives 25% of any extra space.
    if (StartupSettings.splitView) {
      createSidePanel();
      JSplitPane divider = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
        primary, sidePanel
      );
      divider.setOneTouchExpandable(true);
      divider.setDividerLocation(0.6);
      divider.setResizeWeight(0.25);
      getContentPane().add(BorderLayout.CENTER, divider);
      if (args == null) {
        getContentPane().add(BorderLayout.CENTER, primary);
      }
    
    } else {
      getContentPane().add(BorderLayout.CENTER, primary);
    }
    
		// The window title comes from a formatted message; the title argument is kept only for
		// getFrameTitle.
		setTitle(Messages.format(MESSAGES[23]));
    
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// pack lays out the components, and setSize then fixes the window at 1300 by 800.
		pack();
		setSize(1300, 800);
		this.setLocationRelativeTo(this.context.getMainWindow());

    // Setting a three-slot array makes getLaunchArgs non-null from here on, which changes what
    // setVisible and onStatusChanged do.
    if (Config3.getCache() == null) {
      setLaunchArgs(new String[3]);
    }

	}

  /**
   * Runs only in split view; otherwise sidePanel stays null and every side-panel method below
   * returns early. The panel, its callbacks' registry and a SelectionHandler are registered with
   * the workspace and the global dispatcher.
   */
  private void createSidePanel() {
    ViewInfo2 options = ViewInfo2.MANUAL;
    this.sidePanel = new SelectionView(this, context, options, true, null);
    this.sidePanel.enableSetting(MESSAGES[22]);
    this.sidePanel.setReadOnly(false);

    final ScanMode scan = ScanMode.SCAN;
    sidePanel.applyScanMode(scan, false, true);
    final ScanMode uhd = ScanMode.UHD;
    sidePanel.applyScanMode(uhd, false, true);
    final ScanMode full = ScanMode.SCANUHD;
    sidePanel.applyScanMode(full, false, true);
    sidePanel.setEditable(false);
    sidePanel.setCompact(false);
    sidePanel.setGridVisible(true);
    sidePanel.setSnapEnabled(false);
    sidePanel.setMinimumSize(new Dimension(20, 20));
    sidePanel.setLabelKey(MESSAGES[12]);
    sidePanel.setIconKey(MESSAGES[14]);
    sidePanel.setAlignment(Alignment.TOP);
    context.register((ViewListener) sidePanel);
    sidePanel.getCallbacks().setStyle(Style.ESON);
    context.register(sidePanel.getCallbacks().getRegistry());
    context.register(sidePanel);
    SelectionHandler handler = new SelectionHandler(sidePanel);
    Dispatcher2 manager = Workspace.getDispatcher();
    manager.add(handler);
  }

  /**
   * Refreshes the side-panel callback that matches the entry's options; nothing happens if there
   * is no side panel, the entry is null, or no callback matches.
   */
  private void clearNodeHighlight(Entry ref) {
    if (sidePanel == null) {
      return;
    }
    if (ref != null) {
      Options options = ref.getOptions();
      ItemCallback group = sidePanel.getCallbacks().getRegistry().findCallback(options);
      if (group != null) {
        group.refresh();
      }
    }
  }

  /**
   * After the refresh, the entry's bounds are scaled by 0.5 and matched against its options. Only
   * a successful match builds an isolating mesh, which is then attached to the callback.
   */
  private void highlightNode(Entry ref) {
    if (sidePanel == null) {
      return;
    }
    if (ref != null) {
      Options options = ref.getOptions();
      ItemCallback group = sidePanel.getCallbacks().getRegistry().findCallback(options);
      if (group != null) {
        group.refresh();
        Entity bounds = ref.getBounds();
        if (Entity.isPresent(bounds)) {
          final double ratio = 0.5;
          bounds.scale(ratio);
          final Match match = Match.find(bounds, options);
          if (match != null && match.isMatched()) {
            final String entity = MESSAGES[16];
            Mesh mesh = new Mesh(
              options.getDataNode(), null, true, entity
            );
            final ClType visible = ClType.ISOLATE;
            mesh.apply(match, visible);
            final boolean rebound = true;
            group.attach(mesh, rebound);
          }
        }
      }
    }
  }

  public void propagateSelection(DataNode source) {
    if (sidePanel == null) {
      return;
    }
    sidePanel.propagate(source);
  }

  /**
   * The side panel is opened and reloads session options only when the window is shown; hiding
   * only hides the frame.
   */
  public void showWindow(boolean visible) {
    Options options = Session.getOptions();
    if (visible && sidePanel != null) {
      sidePanel.setOpen(visible);
      sidePanel.loadOptions(options);
    }
    this.setVisible(visible);
  }

	private JToolBar createToolBar() {
    
    final boolean horizontal = true;
		JToolBar bar = new JToolBar(
			horizontal ? JToolBar.HORIZONTAL : JToolBar.VERTICAL
		);
		bar.setFloatable(false);
		
		// Every button in the toolbar shares this label text, no tooltip, no extra style and size
		// 26.
		final String text = MESSAGES[19];
		final String tip = null;
		final int size = 26;
		final Messages style = null;


    JToolBar modeActions = new JToolBar();
    // Each button group gets an etched frame with 1 pixel of horizontal padding inside it.
    Border modeBorder = new EtchedBorder();
    Border modeBarBorder = new EmptyBorder(0, 1, 0, 1);
    Border modeBorders = BorderFactory.createCompoundBorder(
      modeBorder, modeBarBorder
    );
    modeActions.setBorder(modeBorders);

    final Messages defaultStyle = Messages.DEFAULT_STYLE;
    JRadioButton first = ButtonFactory.createRadioButton(
      defaultStyle, MESSAGES[18], 
      MESSAGES[11], MESSAGES[11], 
      MESSAGES[11], text, tip, new FirstModeAction(this, ""), 
      style, size
    );
    modeActions.add(first);
    this.firstModeButton = first;
    // Each radio button starts in the state of its matching enabled flag.
    this.firstModeButton.setSelected(getFirstEnabled());

    JRadioButton second = ButtonFactory.createRadioButton(
      defaultStyle, MESSAGES[2], 
      MESSAGES[2], MESSAGES[2], 
      MESSAGES[2], text, tip, new SecondModeAction(this, ""), 
      style, size
    );
    modeActions.add(second);
    this.secondModeButton = second;
    this.secondModeButton.setSelected(getSecondEnabled());

    JRadioButton third =  ButtonFactory.createRadioButton(
      defaultStyle, MESSAGES[9], 
      MESSAGES[4], MESSAGES[15], 
      MESSAGES[17], text, tip, new ThirdModeAction(this, ""), 
      style, size
    );
    modeActions.add(third);
    this.thirdModeButton = third;
    this.thirdModeButton.setSelected(getThirdEnabled());

    bar.add(modeActions);
		bar.addSeparator();

    JToolBar toolsAction = new JToolBar();
    Border toolActionsBorder = new EtchedBorder();
    Border toolBarBorder = new EmptyBorder(0, 1, 0, 1);
    Border toolsBorder = BorderFactory.createCompoundBorder(
      toolActionsBorder, toolBarBorder
    );
    toolsAction.setBorder(toolsBorder);

    ActionListener reportListener = new ExportReportAction(this, ""); 
    JButton reportButton = ButtonFactory.createButton(
      null, ButtonFactory.buildLabel(new String[] {
      	MESSAGES[5]
      }), text, tip, reportListener, style, size
    );
		toolsAction.add(reportButton);
    bar.add(toolsAction);
		bar.addSeparator();
		
		bar.invalidate();
		
		return bar;

	}

  /**
   * Each value is unboxed from the event config, so a missing entry throws NullPointerException
   * and a value of the wrong type throws ClassCastException. All UI work is queued with
   * invokeLater, so it runs on the event thread whatever thread calls this.
   */
  @Override
  public void onStatusChanged(StatusEvent event) {
    String[] args = getLaunchArgs();
    Config config = event.getConfig();
    TaskChain chain = (TaskChain) config.get(MESSAGES[10]);
    int total = (Integer) config.get(MESSAGES[6]);
    int mode = (Integer) config.get(MESSAGES[25]);
    int code = (Integer) config.get(MESSAGES[27]);
    double ratio = (Double) config.get(MESSAGES[21]);
    if (loader != null) {
      // Mode 3 shows the viewer; when launch arguments are set it returns early, skipping the hide
      // and progress steps, but it still stores the ratio.
      if (mode == 3) {
        SwingUtilities.invokeLater(new ShowViewerTask(this));
        if (args != null) {
          config.set(MESSAGES[8], ratio);
          return;
        }
      }
      SwingUtilities.invokeLater(new HideViewerTask(this));
      final int range = 100;
      // The progress is the ratio as a whole percentage; for example, a ratio of 0.437 gives (int)
      // 43.7 = 43.
      SwingUtilities.invokeLater(
        new UpdateProgressTask(this, (int)(range * ratio))
      );
    }
    config.set(MESSAGES[8], ratio);
  }

  /**
   * While the frame is visible it may be registered with the global dispatcher, and hiding always
   * unregisters it.
   */
  @Override
  public void setVisible(boolean visible) {
    String[] args = getLaunchArgs();
    if (visible) {
      Dispatcher2 manager = Workspace.getDispatcher();
      manager.add(this);
      if (args == null) {
        manager.remove(this);
      }
    } else {
      Dispatcher2 manager = Workspace.getDispatcher();
      manager.remove(this);
    }
    super.setVisible(visible);
  }

  /**
   * Returns true to consume a key only while arrow keys are blocked and the key is Home, End or an
   * arrow; every other case returns false.
   */
  @Override
  public boolean handleKey(KeyEvent event) {
    if (arrowKeysBlocked) {
      switch (event.getKeyCode()) {
      default:
        return (false);
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_END:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_LEFT:
        return (true);
      }
    }
    return (false);
  }

  /**
   * A null or non-selectable entry clears the selection, and the parent is derived from the
   * result. The call always asks updateSelection to refresh all callbacks.
   */
  public void setSelectedNode(Entry node) {
    this.selectedNode = node != null 
      && node.isSelectable() ? node : null;
    this.parentNode = this.selectedNode != null ? 
      this.selectedNode.getParent() : null;
    boolean action = true;
    updateSelection(action);
  }

  /**
   * With no selected entry the set stays empty and session options are used, which clears the side
   * panel selection. For example, with both flags on and an entry that has a parent, both entries
   * are selected.
   */
  public void updateSelection(boolean trigger) {
    if (sidePanel == null) {
      return;
    }
    Set refs = new HashSet<>();
    if (selectedNode != null) {
      if (firstEnabled) {
        refs.add(selectedNode);
      }
      if (thirdEnabled && parentNode != null) {
        refs.add(parentNode);
      }
    }
    Options options = selectedNode != null ? 
      selectedNode.getOptions() : Session.getOptions();
    boolean async = false;
    sidePanel.select(refs, options, async);
    if (trigger) {
      sidePanel.getCallbacks().refreshAll();
    }
  }

  @Override
  public void onSelection(SelectionEvent event) {
    SelectionType type = event.getType();
    switch (type) {
    case SELECTION_CHANGED: 
      // Only the first item of the event is used; other selection event types are ignored.
      setSelectedNode(CollectionUtil.firstItem(event.getItems()));
      break;
    default: 
      break;
    }
  }

  /**
   * Project events are accepted but cause no change in this frame.
   */
  @Override
  public void projectOpened(ProjectEvent event) {}

  @Override
  public void projectClosed(ProjectEvent event) {}

  @Override
  public void projectSaved(ProjectEvent event) {}

  @Override
  public void projectChanged(ProjectEvent event) {}
  
  @Override
  public void projectLoaded(ProjectEvent event) {}

  /**
   * Shared by all instances; it stays null until setLaunchArgs is called, and its null state
   * changes layout, visibility and status handling.
   */
  private static String[] launchArgs = null;
  
  public static void setLaunchArgs(String[] args) {
    launchArgs = args;
  }
  
  public static String[] getLaunchArgs() {
    return (launchArgs);
  }
  
  
  /**
   * Has 28 entries filled by the static block below; the numeric indexes used throughout this
   * class refer to these slots.
   */
  private static final String[] MESSAGES;
  
  static {
    String[] strings = new String[28];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = ' ';
    int offset = -1;
    int key = 102;
    boolean lastBlock = false;
    // each part is preceded by its length and decoded with a rotating xor mask
    while (true) {
      // If the encoded text is empty, the unfilled slots are set to empty strings so no index
      // reads null, and decoding stops.
      if (encoded.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
      offset++;
      char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 102;
          break;
        case 1:
          mask = 34;
          break;
        case 2:
          mask = 31;
          break;
        case 3:
          mask = 6;
          break;
        case 4:
          mask = 87;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 66;
          break;
        }
        // The mask is chosen from the index modulo 7 and combined with the block key, 102 for the
        // first block and 38 for the second.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      offset += partLength;
      // The character at the current offset gives the next part's length, and the offset++ at the
      // top of the loop steps past it.
      if (offset < length) {
        partLength = encoded.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // After the first block, decoding switches to a second block with its own key and a starting
      // length of '#'; lastBlock stops the loop when that block ends.
      encoded = "";
      length = encoded.length();
      partLength = '#';
      offset = -1;
      key = 38;
      lastBlock = true;
    }

    MESSAGES = strings;
    // NAME is assigned only after MESSAGES is filled, so it reads a decoded slot.
    NAME = MESSAGES[24];
  }
}
