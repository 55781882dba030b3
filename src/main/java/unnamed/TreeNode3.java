package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNode3
  {
    private NodeTransferable item;
    private List<TreeNode3> children;
    private List<NodeTransferable> items;


    public NodeTransferable getItem() { return item; }
    public List<NodeTransferable> getItems() { return items; }
    public List<TreeNode3> getChildren() { return children; }

    public TreeNode3()
      {
       item = null;
        children = null;
        items = null;
	children = new CopyOnWriteArrayList<TreeNode3>();
	items = new CopyOnWriteArrayList<NodeTransferable>();
        count = -1;
      }

    public void reset()
      {
        item = null;
        if (items != null) items.clear();
        if (children != null) for (final TreeNode3 kid : children) if (kid != null) kid.reset();
      }

    public void setItem(NodeTransferable nt) { this.item = nt; }

    public void addItem(NodeTransferable newNode)
      {
	if (newNode == null) return;
	items.add(newNode); } 
    public void removeItem(NodeTransferable nt) { if (items.contains(nt)) items.remove(nt); }
    public void clearItems() { items.clear(); }
    public void clearChildren() { children.clear(); }
    public void addChild(TreeNode3 newChild)
      {
	if (newChild == null) return;
	children.add(newChild);
      }
    public void insertChild(int index, TreeNode3 newChild)
    {
      	if (newChild == null) return;
      	children.add(index, newChild);
      }
    public void removeChild(TreeNode3 child) { if (children.contains(child)) children.remove(child); }

    @Override
    public TreeNode3 clone()
      {
        final TreeNode3 clone = new TreeNode3();
clone.setItem(item);
        if (items != null)
	  for (final NodeTransferable item : items)
	  if (item == null) continue;
	  else clone.addItem(item.clone());

        if (children != null)
 	  for (final TreeNode3 kid : children)
 	  if (kid == null)continue;
          else clone.addChild(kid.clone());
        return clone;
      }

    public TreeNode3 findNodeByValue(final Object value)
      {
        for (final NodeTransferable item : items)
        if (item == null) continue;
          else if (item.getNode() == value) return this;

        for (final TreeNode3 kid : children)
          {
            if (kid == null) continue;
            if (kid.getItem() != null)
              {
                if (kid.getItem().getNode() == value) return this;
              }
            else if (value == null) return this;
            final TreeNode3 node = kid.findNodeByValue(value);
            if (node != null) return node;
          }
        return null;
      }

    public TreeNode3 findNodeByNode(ConfigNode node)
      {
        if ((getItem() != null) && (getItem().getNode() == node)) return this;

        for (final NodeTransferable item : items)
        if (item == null) continue;
          else if (item.getNode() == node) return this;

        for (final TreeNode3 kid : children)
          {
            if (kid == null)continue;
            if(kid.getItem() == null)continue;
            if (kid.getItem().getNode() == node) return kid;
            final TreeNode3 match = kid.findNodeByNode(node);
            if (match != null) return match;
          }
        return null;
      }
    public ModelRoot buildSpecs(String[] specs)
      {
	 ModelRoot root = new ModelRoot(getItem(), specs);
        for (NodeTransferable item : getItems()) root.add(new ModelRoot(item, specs));
        for (TreeNode3 kid : getChildren())
        {ModelRoot child = kid.buildSpecs(specs);
          if (child != null) root.add(child);
        }
        return root;
      }

    private int count = -1;
    public synchronized int countNodes() 
      {
	if (count == -1) {
          int iSize = (items != null) ? items.size() : 0;
          int cSize = (children != null) ? children.size() : 0;
          int total = iSize + cSize;
          for (TreeNode3 kid : children) if (kid == null)continue;
	else total += kid.countNodes();
          count = total;
	}
        return count;
      }

    public int getCount() { return this.count; }

 
    private static final String[] labels;

    public void appendLines(List<String> fill, boolean includeValues, int level)
    {
      	String indent = "";

      	for (int i = 0; i < level; i++) indent += " ";

	if (item == null) {
	fill.add(indent + labels[3]);
	return;
	}

      int i = 3;
      String nameValue;
      try{ nameValue = item.getValue(labels[1]).toString();
      }catch(Exception ex)
      {nameValue = labels[4];
      }
      
      fill.add(indent + nameValue);

      // items and children are indented one step further than the node's own line
      for (int j = 0; j < i; j++) indent += " ";

if ((includeValues)&&

      (!CollectionUtil.isEmpty(items))) for (NodeTransferable node : items) {
      if (node == null) continue;
      String value;
      try {
      value = node.getValue(labels[0]).toString();
      }
      catch(Exception ex)
      {
      	value = labels[5];
      }
	      fill.add(indent + labels[2] + value);

      }

      if (!CollectionUtil.isEmpty(children))
        for (TreeNode3 kid : children)
        if (kid == null)continue;
          else kid.appendLines(fill, includeValues, level + i);
    }
    static
      {
        // the labels are stored XOR-encoded in two packed segments
        String[] values = new String[6];
        int filled = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int index = -1;
        int key = 71;
        boolean lastSegment = false;
        while (true)
          {
            if (packed.isEmpty()) { java.util.Arrays.fill(values, filled, values.length, ""); break; }
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
              {
                int mask;
                switch (pos % 7)
                  {
                    case 0: mask = 13; break;
                    case 1: mask = 87; break;
                    case 2: mask = 14; break;
                    case 3: mask = 109; break;
                    case 4: mask = 38; break;
                    case 5: mask = 93; break;
                    default: mask = 12; break;
                  }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
              }
            while (pos < chars.length);
            values[filled++] = new String(chars).intern();
            if ((index += partLength) < packedLength)
              {
                partLength = packed.charAt(index);
                continue;
              }
            if (lastSegment) break;
            packed = "";
            packedLength = "".length();
            partLength = '\u0016';
            index = -1;
            key = 77;
            lastSegment = true;
          }
        labels = values;
      }
  }
