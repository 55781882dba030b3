package unnamed;

import annotations.Nullable;

import app.image.BaseImage;
import app.image.CachedTextureProperty;
import app.image.ImageFactory;
import app.image.ImageObserver;

import geometry.Point2d;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jogamp.java3d.Texture;

/**
 * A node in a project tree, optionally holding child nodes.
 */
public class ProjectNode implements ActionSource, NodeEventSource, ConfigNode
{
  private static final String[]          strings;
  private static final String            defaultLabel;
  private static final ImageObserver<Texture> textureCache;

  static
  {
    String[] decoded = new String[14];
    int count = decode("", 4, 68, decoded, 0);
    decode("", 4, 18, decoded, count);
    strings = decoded;
    defaultLabel = strings[1];
    textureCache = ImageObserver.create();
  }

  /**
   * Decodes the length-prefixed entries of an encoded string table into the target array.
   *
   * @return The index after the last decoded entry.
   */
  private static int decode(String data, int firstLength, int key, String[] target, int index)
  {
    if (data.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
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
        return index;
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
        return 49;
      case 1:
        return 15;
      case 2:
        return 77;
      case 3:
        return 36;
      case 4:
        return 113;
      case 5:
        return 123;
      default:
        return 102;
    }
  }

  /**
   * Custom metadata associated with this node.
   */
  private PropertyStore properties = new PropertyStore();

  /**
   * Get the property storage map.
   */
  public PropertyStore getProperties()
  {
    return properties;
  }

  /**
   * Get a property value.
   */
  public Object getProperty(String key)
  {
    return properties.getRaw(key);
  }

  /**
   * Get a property value.
   */
  public String getPropertyString(String key)
  {
    return properties.get(key);
  }

  /**
   * Set a property value.
   */
  public void setProperty(String key, Object val)
  {
    properties.set(key, val);
  }

  /**
   * The longer label or description of this item.
   */
  private String comment = strings[11];

  /**
   * The item's name, possibly a file path.
   */
  private String name;

  /**
   * Taken from the parent's name; empty without a parent.
   */
  private String shortName;

  /**
   * Texture property built from the item's image.
   */
  private CachedTextureProperty view;

  /**
   * The item's image, used for icons.
   */
  private BufferedImage image;

  /**
   * Whether the item is marked visible.
   */
  private boolean visible;

  /**
   * Anchor point, each coordinate between 0 and 1.
   */
  private Point2d                 position  = new Point2d(0.5, 0.5);

  /**
   * The parent project model instance.
   */
  private ProjectModel owner;

  /**
   * The node containing this one, if any.
   */
  private ProjectNode parent;

  /**
   * List of child items if this is a collection item.
   */
  private List<ProjectNode> children = null;

  /**
   * The layout for the content of this item.
   */
  private ProjectLayout layout = null;

  /**
   * Gets the project instance which owns this item.
   */
  public ProjectModel getOwner()
  {
    return this.owner;
  }

  public Object lookupAttribute(String attrib)
  {
    return AttributeLookup.resolve(attrib, this);
  }

  public String getKind()
  {
    return strings[5];
  }

  /**
   * Returns the name of this item.
   */
  public String getName()
  {
    return this.name;
  }

  @Override
  public Object invoke(String methodName, String... params)
  {
    switch (methodName.hashCode())
    {
      case 3355:
        if (methodName.equals(strings[7]))
        {
          return this.getName();
        }
        break;
      case 3373707:
        if (methodName.equals(strings[12]))
        {
          return this.getComment();
        }
        break;
      default:
        break;
    }
    return null;
  }

  /**
   * Returns the comment text of this item.
   */
  public String getComment()
  {
    return this.comment;
  }

  /**
   * Builds the path of this item from the comments of its ancestors.
   */
  public Path getPath()
  {
    if (this.getParent() == null)
    {
      return Paths.get(""); //$NON-NLS-1$
    }

    ProjectNode parent = this.getParent();
    Path parentPath = parent.getPath();
    return parentPath.resolve(this.getParent().getComment());
  }

  /**
   * Gets the texture property for this item, loading it first if needed.
   */
  public CachedTextureProperty getView()
  {
    if (!this.view.isLoaded())
    {
      this.view.addObserver(ProjectNode.textureCache).render();
    }

    return this.view;
  }

  /**
   * Gets the abbreviated name for this item.
   */
  public String getShortName()
  {
    return this.shortName;
  }

  /**
   * Gets the parent project item for this item, if nested in a collection.
   */
  public ProjectNode getParent()
  {
    return this.parent;
  }

  /**
   * Returns the list of child items of this item as a collection.
   */
  public List<ProjectNode> getChildren()
  {
    return this.children != null ? this.children : Collections.emptyList();
  }

  /**
   * Fetch the icon image to display in lists.
   */
  public Icon getIcon()
  {
    return this.image == null ? null : new ImageIcon(this.image);
  }

  /**
   * Fetch a possibly reduced-size icon, if the installed icon is too big.
   *
   * @param h Desired height.
   */
  public Icon getScaledIcon(int h)
  {
    if (this.image == null)
    {
      return null;
    }
    else if (this.image.getHeight() <= h)
    {
      return this.getIcon();
    }
    else
    {
      Image resized = this.image.getScaledInstance(h, h, Image.SCALE_SMOOTH);
      return new ImageIcon(resized);
    }
  }

  /**
   * Get (x, y) coordinates where the item is anchored.
   *
   * @return A point with X and Y values between 0-1.
   */
  public Point2d getPosition()
  {
    return this.position;
  }

  /**
   * Change the name of the node.
   *
   * @param txt The new name.
   */
  public void setName(String txt)
  {
    this.name = txt;
  }

  /**
   * Change the short name of the node.
   *
   * @param txt The new short name.
   */
  public void setShortName(String txt)
  {
    this.shortName = txt;
  }

  /**
   * Set the parent node, if any, which owns this item.
   *
   * @param parent The new parent item, or null.
   */
  public void setParent(ProjectNode parent)
  {
    Cache[] markers = ProjectModel.getCaches();
    this.parent = parent;
    if (this.parent != null)
    {
      this.shortName = this.parent.name;
      if (markers == null)
      {
        return;
      }
    }

    this.shortName = ""; //$NON-NLS-1$
  }

  /**
   * Move the node's anchor point.
   *
   * @param x X-coordinate, clamped to 0-1.
   * @param y Y-coordinate, clamped to 0-1.
   */
  public void setPosition(double x, double y)
  {
    this.position.x = CollectionUtil.clamp(x, 0d, 1d);
    this.position.y = CollectionUtil.clamp(y, 0d, 1d);
  }

  /**
   * Changes the target layout for this item.
   *
   * @param field Layout instance.
   */
  public void setLayout(ProjectLayout field)
  {
    this.layout = field;
  }

  /**
   * Gets the current target layout, or null.
   *
   * @return A target layout or null.
   */
  public ProjectLayout getLayout()
  {
    return this.layout;
  }

  /**
   * Indicator that this node is a parent node for other content.
   *
   * @return True if this node has children.
   */
  public boolean hasChildren()
  {
    return CollectionUtil.hasElements(this.children);
  }

  /**
   * Changes the comment text for this item.
   * Notifies the owner's listeners when requested.
   *
   * @param val  The new comment text to store.
   * @param sync True to notify all listeners.
   */
  public void setComment(String val, boolean sync)
  {
    this.comment = val;

    if (sync)
    {
      NodeEventInfo eventArgs = null;
      for (NodeListener handler : this.owner.getListeners())
      {
        if (eventArgs == null)
        {
          eventArgs = new NodeEventInfo(this, null);
        }

        handler.onCommentChanged(eventArgs);
      }
    }
  }

  /**
   * Set the image to show in this item.
   *
   * @param image The image with which to represent this item.
   * @param sync  True to update all listeners.
   */
  public void setImage(BaseImage image, boolean sync)
  {
    this.image = image.toBufferedImage();
    if (this.view != null)
    {
      this.view.removeObserver(ProjectNode.textureCache);
    }

    this.view = ImageFactory.DEFAULT.create(image)
      .addObserver(ProjectNode.textureCache);

    this.view.refresh();

    if (sync)
    {
      NodeEventInfo eventArgs = null;
      for (NodeListener handler : this.owner.getListeners())
      {
        if (eventArgs == null)
        {
          eventArgs = new NodeEventInfo(this, null);
        }

        handler.onImageChanged(eventArgs);
      }
    }
  }

  /**
   * Gets whether this item is marked visible.
   */
  public boolean isVisible()
  {
    return this.visible;
  }

  /**
   * Marks the item visible by prefixing a star to its comment,
   * or removes the star again.
   *
   * @param enable True if the item should be shown.
   */
  public void setVisible(boolean enable)
  {
    this.visible = enable;
    Cache[] markers = ProjectModel.getCaches();

    final int starIcon = 9733;
    if (this.visible)
    {
      // add the icon as a prefix
      this.setComment(((char) starIcon) + " " + this.comment, true); //$NON-NLS-1$
      if (markers == null)
      {
        return;
      }
    }

    this.comment = TextUtils.lastSegment(
      this.comment, (char) starIcon).trim();

    this.setComment(this.comment, true);
  }

  /**
   * Instantiates a new project item for a given owner.
   *
   * @param owner The owning project instance.
   */
  public ProjectNode(ProjectModel owner)
  {
    this.owner = owner;
    if (Cache.getCaches() == null)
    {
      ProjectModel.setCaches(new Cache[3]);
    }
  }

  /**
   * Add the given item as a sub-node in this collection.
   * Sets the parent property of the target item.
   *
   * @param item Non-null item to add.
   */
  public void addChild(ProjectNode item)
  {
    if (this.children == null)
    {
      this.children = new ArrayList<>();
    }

    this.children.add(item);
    item.setParent(this);
  }

  /**
   * Indicator that this item represents the requested path.
   *
   * @param path The path name to compare against this item.
   */
  public boolean matchesName(String path)
  {
    if (CollectionUtil.isEmpty(this.name))
    {
      return CollectionUtil.isEmpty(path);
    }

    String shortSelf = this.normalizeName(this.name);
    String shortOther = this.normalizeName(path);

    if (shortSelf.compareToIgnoreCase(shortOther) == 0)
    {
      return true;
    }

    return false;
    // by compare we mean case-insensitive compare of the file name
  }

  /**
   * Standardizes a path name to exclude folder information, for easier matching.
   *
   * @param path Possibly extended path name.
   * @return A shorter name to search by.
   */
  private String normalizeName(final String path)
  {
    File file = new File(path);
    if (!CollectionUtil.isEmpty(FileUtil.getDirectory(file)))
    {
      file = FileUtil.withoutDirectory(file);
    }

    return FileUtil.baseName(file.getName())
      .toString();
  }

  /**
   * Returns the first descendant whose name matches the given path.
   *
   * @param name The name to compare.
   */
  @Nullable
  public ProjectNode findChild(String name)
  {
    if (this.children == null)
    {
      return null;
    }

    if (this.children.isEmpty())
    {
      return null;
    }

    for (ProjectNode nested : this.children)
    {
      if (nested.matchesName(name))
      {
        return nested;
      }

      ProjectNode nestedEval = nested.findChild(name);
      if (nestedEval != null)
      {
        return nestedEval;
      }
    }

    return null;
  }

  /**
   * Create a panel showing node-level options.
   *
   * @param docking The panel used to look up a custom UI.
   */
  public static JPanel createPanel(Config config, TargetPanel docking)
  {
    JPanel fromParent = (JPanel) new AttributeLookup(strings[6],
      docking)
      .apply(config);

    if (fromParent != null)
    {
      return fromParent;
    }

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setOpaque(true);
    panel.setPreferredSize(new Dimension(300, 100));

    JTextField comment = null;

    JPanel selectSubPanel = new JPanel(new GridBagLayout());
    selectSubPanel.setOpaque(true);
    panel.add(selectSubPanel);
    selectSubPanel.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(strings[4]),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    GridBagConstraints gridConst = UiStyles.createConstraints(0, 0);

    selectSubPanel.add(new JLabel(strings[0], SwingConstants.LEFT),
      gridConst);

    gridConst = UiStyles.createConstraints(1, 0);
    comment = new JTextField(15);

    selectSubPanel.add(comment, gridConst);

    config.set(strings[8], comment);
    return panel;
  }

  /**
   * Edit the notes for the current item from a UI panel, if possible.
   */
  public void editProperties(Config config)
  {
    final Config proxy = new Config();
    proxy.set(strings[13], config);
    proxy.set(strings[10], this);

    TargetPanel prompt = (TargetPanel) config.get(strings[9]);
    Cache[] markers = ProjectModel.getCaches();
    AttributeLookup lookup = new AttributeLookup(strings[3], prompt);

    if (lookup.find(prompt, proxy) != null)
    {
      lookup.apply(proxy);
      return;
    }

    JTextField comment =
      (JTextField) config.get(strings[12]);

    comment.setText(this.getComment());

    if (markers != null)
    {
      Cache.setCaches(new Cache[4]);
    }
  }

  /**
   * Get a node tree for drag and drop purposes.
   * Children that fail to build are logged and skipped.
   *
   * @param enable True to count the nodes of the finished tree.
   */
  @Override
  public TreeNode3 buildTree(boolean enable)
  {
    TreeNode3 adapter = new TreeNode3();
    NodeTransferable transferObj = new NodeTransferable(this);

    adapter.setItem(transferObj);
    if (this.children != null)
    {
      for (ProjectNode sub : this.children)
      {
        try
        {
          TreeNode3 subAdapter = sub.buildTree(false);
          adapter.addChild(subAdapter);

        }
        catch (Exception ex)
        {
          Log.logger.error(strings[2]);
          Log.logger.error(Log.stackTrace(ex));
          continue;
        }
      }
    }

    try
    {
      if (enable)
      {
        adapter.countNodes();
      }
    }
    catch (Exception ex)
    {
      throw ProjectNode.<RuntimeException>sneakyThrow(ex);
    }
    return adapter;
  }

  /**
   * Rethrows any exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * Indicator that the other node is also a project node.
   *
   * @param cl The node to check.
   */
  @Override
  public boolean matches(ConfigNode cl)
  {
    if (cl instanceof ProjectNode)
    {
      return true;
    }

    return false;
  }
}
