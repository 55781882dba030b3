package unnamed;

import annotations.Exposed;
import annotations.NonNull;
import annotations.Nullable;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Workspace host that starts JavaFX on demand and otherwise does nothing.
 */
@Deprecated
public class FxWindowHost extends Workspace
{
  protected boolean active;

  /**
   * True once JavaFX has been started via startFx().
   */
  public static boolean fxStarted;

  private static final String[] strings;

  static
  {
    strings = decode("", 10, 20, new String[2]);
    fxStarted = false;
  }

  /**
   * Decodes the length-prefixed entries of an encoded string table into the target array.
   */
  private static String[] decode(String data, int firstLength, int key, String[] target)
  {
    if (data.isEmpty()) { java.util.Arrays.fill(target, ""); return target; }
    int index = 0;
    int length = firstLength;
    int pos = 0;
    while (true)
    {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
      }
      target[index++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length())
      {
        return target;
      }
      length = data.charAt(pos);
      pos++;
    }
  }

  private static int mask(int position)
  {
    switch (position % 7)
    {
      case 0:
        return 124;
      case 1:
        return 116;
      case 2:
        return 78;
      case 3:
        return 104;
      case 4:
        return 120;
      case 5:
        return 12;
      default:
        return 50;
    }
  }

  @Override
  public void showWith(Messages title, Messages menu, PanelKey key, Icon stream)
  {
    // nothing, this is ignored
  }

  @Override
  public boolean show(Messages title, Messages menu, PanelKey key)
  {
    return true;
  }

  @Override
  public JFrame getFrame()
  {
    return null;
  }

  @Deprecated
  @Override
  public JDialog getDialog()
  {
    return null;
  }

  @Override
  public JFrame getMainFrame()
  {
    return null;
  }

  @Override
  public boolean isEnabled()
  {
    return false;
  }

  @Override
  @Deprecated
  public void onHide()
  {
    // do not auto activate
  }

  @Override
  @Deprecated
  public void onShow()
  {
    // do not auto activate
  }

  @Override
  public void onRefresh()
  {
    // do nothing
  }

  @Override
  public void onReset()
  {
    // do nothing
  }

  @Override
  public void onDispose()
  {
    // do nothing
  }

  @Override
  public boolean isActive()
  {
    return this.active;
  }

  /**
   * Not used.
   */
  @Override
  public DetailLevel getLevel()
  {
    return DetailLevel.MEDIUM;
  }

  /**
   * Not used.
   */
  @Override
  public ViewPicker getSpec()
  {
    return null;
  }

  @Exposed
  public FxWindowHost()
  {
    super();
  }

  /**
   * Gets the current workspace if it is an FX window host.
   */
  public static FxWindowHost current()
  {
    Workspace panel = Workspace.getCurrent();
    if (panel instanceof FxWindowHost)
    {
      return (FxWindowHost) panel;
    }

    return null;
  }

  /**
   * Accepts any input.
   */
  @Override
  public boolean accepts(SceneModel cls)
  {
    return true;
  }

  /**
   * Delegates to the supported file check.
   *
   * {@inheritDoc}
   */
  @Override
  public boolean isReadable(Path path)
  {
    return ExportFormat.isSupported(path.toFile());
  }

  /**
   * Reports every command as handled.
   *
   * {@inheritDoc}
   */
  @Override
  public Object handle(Command magic, Object obj)
  {
    return true;
  }

  /**
   * Handles no keys.
   *
   * {@inheritDoc}
   */
  @Override
  public boolean onKey(int key, ViewType event)
  {
    return false;
  }

  /**
   * Not used.
   *
   * {@inheritDoc}
   */
  @Override
  public ButtonFactory open(Archive model, ResultCode obj)
  {
    return null;
  }

  /**
   * Not used.
   *
   * {@inheritDoc}
   */
  @Override
  public void close(@NonNull Archive model, @NonNull ResultCode obj)
  {
    // does nothing
  }

  /**
   * Not used.
   *
   * {@inheritDoc}
   */
  @Override
  public void onEvent(Command magic, Object obj)
  {
    // does nothing
  }

  @Override
  public void onAttach(Object owner)
  {
  }

  /**
   * Does nothing.
   */
  @Override
  public void onDrop(Event2 widgets)
  {
  }

  @Override
  public void onDetach(Object owner)
  {
  }

  @Override
  public boolean isBusy()
  {
    return false;
  }

  /**
   * Performs any first-time FX initialization.
   */
  @Override
  public boolean ensureStarted()
  {
    FxWindowHost.startFx();
    return true;
  }

  public static void startFx()
  {
    if (!fxStarted)
    {
      fxStarted = true;

      // initialize
      new JFXPanel();

      // we'll be managing the app-level exit events
      Platform.setImplicitExit(false);
    }
  }

  @Override
  public ActionHandler getTheme()
  {
    return null;
  }

  /**
   * Does nothing.
   */
  @Override
  public void setCursor(Document2 cur)
  {
  }

  @Override
  @Nullable
  public ShareHandler getToolbar()
  {
    return null;
  }

  @Override
  public Controller getMenu()
  {
    return null;
  }

  @Override
  public String getTitle()
  {
    return strings[1];
  }

  /**
   * Does nothing.
   */
  @Override
  public void attachTo(Window owner, Messages panelTitle, Messages menuTitle,
                       String docMenuTitle)
  {
  }

  /**
   * Not supported; always returns false.
   */
  @Override
  public boolean tryApply(ItemState dest, Options shareData)
  {
    return false;
  }

  @Override
  public ExportResult export(ExportFormat format, Options options, Map<String, String> params)
  {
    return ExportResult.SUCCESS;
  }

  @Override
  public Options createOptions(Map<String, String> params, ExportFormat format, ExportContext context)
  {
    return null;
  }

  @Override
  public PanelStyle getStyle()
  {
    // unused
    return null;
  }

  @Override
  public void apply(DialogBase dest)
  {
    // unused
  }

  @Override
  public String getHelpText()
  {
    return strings[0];
  }

  @Override
  public CaptureSource getModel()
  {
    return null;
  }

  @Override
  public boolean isModal()
  {
    return false;
  }

  @Override
  public boolean isStarted()
  {
    return fxStarted;
  }

  public static void exitFx()
  {
    Platform.exit();
  }

  @Override
  public EntryTableController getHandler()
  {
    return null;
  }

  /**
   * Not used.
   *
   * @see #getModel()
   */
  @Override
  public void onFocus(CaptureSource newModel)
  {
  }

  @Override
  public String getSubtitle()
  {
    return "";
  }

  @Override
  public void onClose()
  {
  }

  @Override
  public String getFooter()
  {
    return "";
  }
}
