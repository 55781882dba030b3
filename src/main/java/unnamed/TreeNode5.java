/*
 * Tree node that holds an ExportRecord value, a parent link and a child list that is only created
 * when the first child is added. addChild sets both directions of the link, which removeNode needs
 * in order to find the list to detach from. findNode and removeNode search only this node's
 * descendants. buildTree turns the hierarchy into TreeNode3 items, each wrapping a
 * NodeTransferable, and evaluate answers key lookups against the value.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode5 implements ConfigNode {
  public RecordGroup getOwner() {
    return owner;
  }
  
  public ExportRecord getValue() {
    return value;
  }
  
  @Exposed
  public Object evaluate(String key) {
    if (value == null) {
      return (null);
    }
    
    if (value instanceof ActionSource) {
      return ((ActionSource)value).resolve(strings[1], key.split(""));
    } else {
      return AttributeLookup.lookup(key, value);
    }
  }
  
  @Exposed
  public Object evaluateToString(String key) {
    Object rv = evaluate(key);
    // A null result becomes an empty string, so callers never receive null.
    return (rv == null)? new String("") : rv.toString();
  }
  
  public boolean isLeaf() {
    // A node whose list was never created counts as a leaf, as does one whose list is empty.
    return (children == null || children.size() <= 0);
  }
  
  public TreeNode5 getParent() {
    return parent;
  }
  
  public ArrayList<TreeNode5> getChildren() {
    return children;
  }

  public void setValue(ExportRecord value_) {
    value = value_;
  }
  
  public void setParent(TreeNode5 parent_) {
    parent = parent_;
  }
  
  public ExportRecord getNodeValue() { return value; }

  public TreeNode5(ExportRecord object_) {
    owner = owner;
    value = object_;
    children = null;
    parent = null;
  }
  
  public void addChild(ExportRecord object_) {
    TreeNode5 child = new TreeNode5(object_);
    child.setValue(object_);
    addChild(child);
  }
  
  public void addChild(TreeNode5 tnode_) {
    if (children==null) {children=new ArrayList<TreeNode5>();}
    children.add(tnode_);
    // The back-link set here is what removeNode uses to reach the owning list.
    tnode_.setParent(this);
  }
  
  /**
   * Direct children are compared by identity first, then each child's subtree is searched in
   * order, so the shallowest match among direct children wins; the node itself is never compared.
   */
  public TreeNode5 findNode(ExportRecord object_) {
    String[] s = ExportRecord.getKeys();
    if (children==null){return (null);}
    Iterator<TreeNode5> i = children.iterator();
    while (i.hasNext()) {
      TreeNode5 child = i.next();
      if (child.getNodeValue() == object_) {
        return (child);
      }
    }
    i = children.iterator();
    while (i.hasNext()) {
      TreeNode5 node = i.next();
      TreeNode5 result = node.findNode(object_);
      if (result != null) {
        return (result);
      }
    }
    return (null);
  }
  
  /**
   * Only descendants can be removed; the found node leaves its parent's list but keeps its own
   * parent reference.
   */
  public void removeNode(ExportRecord object_) {
    if (children==null) {return;}
    TreeNode5 node = findNode(object_);
    if (node != null) {
      TreeNode5 parent_ = node.getParent();
      if (parent_ != null && parent_.getChildren() != null) {
        parent_.getChildren().remove(node);
      }
    }
  }
  
  @Override
  public TreeNode3 buildTree(boolean root_) {
    String[] s = ExportRecord.getKeys();
    
    TreeNode3 rv = new TreeNode3();
    rv.setItem(new NodeTransferable(this));
    if (children != null) {
      Iterator<TreeNode5> i = children.iterator();

      while (i.hasNext()) {
        ConfigNode child = (ConfigNode)i.next();
        try {
          rv.addChild(child.buildTree(false));
        } catch (Exception e) {
          Log.logger.error(strings[0]);
          Log.logger.error(Log.formatThrowable(e));
        }
      }
    }

    try {
      if (root_) {
        rv.countNodes();
      }
    } catch (Exception e) {
      throw e;
    }

    return rv;
  }
  
  private ExportRecord value;
  /**
   * Returned by getOwner.
   */
  private RecordGroup owner;
  private TreeNode5 parent;
  private ArrayList<TreeNode5> children;
  
  private static final String[] strings;
  static {
    // The table has two slots, and the first chunk length is 39. Each char is XORed with 89 ^
    // mask, where the mask cycles through seven values; position 0 gives 89 ^ 85 = 12.
    String[] decoded = new String[2];
    int index = 0;
    String s = "";
    int len = s.length();
    char terminator = 39;
    int offset = -1;
    while (true) {
      if (s.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); strings = decoded; break; }
      offset++;
      char[] data = s.substring(offset, offset + terminator).toCharArray();
      int size = data.length;
      int i = 0;
      int rounds = 89;
      // Every chunk gets at least its first char decoded
      do {
        int mask;
        switch (i % 7) {
        case 0:
          mask = 85;
          break;
        case 1:
          mask = 45;
          break;
        case 2:
          mask = 14;
          break;
        case 3:
          mask = 27;
          break;
        case 4:
          mask = 98;
          break;
        case 5:
          mask = 61;
          break;
        default:
          mask = 19;
          break;
        }

        data[i] = (char)((int)data[i] ^ ((rounds ^ mask)));
        i++;
      } while (i < size);
      decoded[index++] = new String(data).intern();
      offset += terminator;
      if (offset < len) {
        terminator = s.charAt(offset);
      } else {
        strings = decoded;
        break;
      }
    }
  }
}
