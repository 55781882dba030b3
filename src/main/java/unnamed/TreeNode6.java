/*
 * Wraps one Budget2 in a tree of TreeNode6 objects owned by a TreeRoot, and offers value lookups
 * and a conversion into TreeNode3. Each node keeps a parent link and a child list created on first
 * use, and addChild keeps both in step. findNode and removeNode search the descendants by
 * identity. getValue answers either through ActionSource.invoke or through AttributeLookup, and
 * getText turns that answer into a string. collectItems builds a TreeNode3 copy from the wrapped
 * node's items, followed by the child nodes.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode6 implements ConfigNode {
	/**
	 * Stays null on the root built by TreeRoot.rebuild; getItems, getValue and collectItems check
	 * for that before using it.
	 */
	private Budget2 node = null;
	public List<Item2> getItems() {
		if(node != null)
			return node.getItems();
		return null;
	}
	
	@Exposed
	public Object getValue(String item) {
		if(node == null)
			return null;
		
		// A node that is an ActionSource computes the value by invoking the action named by
		// names[1] with the item split into pieces, instead of by attribute lookup.
		if(node instanceof ActionSource) {
			return ((ActionSource)node).invoke(names[1], item.split(""));
		}
		
		Object value = AttributeLookup.lookup(item, node);
		return value;
	}
	
	@Exposed
	public Object getText(String item) {
		// Null from getValue, including the case where no node is set, becomes a fresh string, so
		// callers never receive null.
		Object value = getValue(item);
		
		if(value == null)
			return new String("");
		else
			return value.toString();
	}
	
	private TreeRoot tree;
	public TreeRoot getTree() {
		return tree;
	}

	/**
	 * Created by the first addChild, so both null and an empty list mean a leaf, which is what
	 * isLeaf tests.
	 */
	private ArrayList<TreeNode6> children = null;
	private TreeNode6 parent = null;

	public boolean isLeaf() {
		if (children != null && children.size() > 0) {
			return false;
		}
		return true;
	}

	public TreeNode6 getParent() {
		return parent;
	}

	public ArrayList<TreeNode6> getChildren() {
		return children;
	}

	public void setNode(Budget2 node) {
		this.node = node;
	}

	public void setParent(TreeNode6 parent) {
		this.parent = parent;
	}

	public Budget2 getNode() {
		return node;
	}

	public TreeNode6(TreeRoot tree) {
		this.parent = null;
		this.tree = tree;
	}
	
	public void addNode(Budget2 node){
		TreeNode6 child = new TreeNode6(tree);
		child.setNode(node);
		addChild(child);		
	}

	/**
	 * Setting the back link lets removeNode reach, through getParent, the list that holds a found
	 * node; any list the child was in before still contains it.
	 */
	public void addChild(TreeNode6 child) {
		if (children == null) {
			children = new ArrayList<TreeNode6>();
		}
		children.add(child);
		child.setParent(this);
	}		
	
	/**
	 * Searches only descendants, never this node itself: it scans the direct children first, then
	 * recurses into each child in list order. Matching uses ==, so an equal but distinct Budget2
	 * is not found, and the first match wins if the same Budget2 is wrapped twice.
	 */
	public TreeNode6 findNode(Budget2 node){
		if(children == null)
			return null;
		
		for(TreeNode6 child: children)
			if(child.getNode() == node)
				return child;
		
		for(TreeNode6 child: children){
			TreeNode6 found = child.findNode(node);
			if(found != null)
				return found;
		}
		
		return null;
	}
	
	/**
	 * Removes only the match that findNode returns, together with its whole subtree; a Budget2
	 * wrapped by this node itself is never removed.
	 */
	public void removeNode(Budget2 node){
		if(children == null)
			return;

		TreeNode6 found = findNode(node);
		if(found != null){
			TreeNode6 p = found.getParent();
			if (p != null && p.getChildren() != null) {
	            p.getChildren().remove(found);
			}
		}
	}
	
	/**
	 * Filled once by the static block below; collectItems uses entries 0 and 2 as log messages,
	 * and getValue uses entry 1 as the action name.
	 */
	private static final String[] names;

	static {
		String[] decoded = new String[3];
		decodeStrings("", '\'', 97, decoded, 0);
		names = decoded;
	}
	
	@Override
	public TreeNode3 collectItems(boolean countNodes) {
		// The result takes this node as its transferable item, then one child per Budget2 item
		// followed by one per TreeNode6 child, each in list order.
		TreeNode3 parent = new TreeNode3();
		NodeTransferable transferable = new NodeTransferable(this);
		List<Item2> items = null;
		parent.setItem(transferable);
		
			items = node == null? null:node.getItems();
		
		if(items != null) {
			Iterator<Item2> i = items.iterator();
			while(i.hasNext()) {
				ConfigNode item = (ConfigNode)i.next();
				try {
					// Children are collected with false, so only the outermost call counts nodes;
					// an exception from one item is logged, that item is left out, and the rest
					// continue.
					TreeNode3 c = item.collectItems(false);			
		
					parent.addChild(c);
				} catch (Exception e) {
					Log.logger.error(names[2]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
		}
			
			
		
		if(children != null) {
			Iterator<TreeNode6> i = children.iterator();
			while(i.hasNext()) {
				ConfigNode item = (ConfigNode)i.next();
				try {
					TreeNode3 c = item.collectItems(false);			
		
					parent.addChild(c);
				} catch (Exception e) {
					Log.logger.error(names[0]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
		}
		
		
		// Counting runs once over the finished result, and TreeRoot.flatten asks for it with true.
		if (countNodes) 
			parent.countNodes();
		
		
		return parent;
	}

	// Each packed entry is a length char followed by that many masked chars;
	// the length of the first entry is passed in.
	private static int decodeStrings(String packed, int firstLength, int key, String[] out, int count) {
		// pos starts at -1, so the first pass reads from index 0; after each chunk, pos lands on
		// the next length char, which the following pos++ skips. Example with firstLength 2, a
		// 5-char packed string and a length char of 2: chunk 0..1, length char at 2, chunk 3..4,
		// then pos is 5 and the loop stops. If packed is empty, the remaining slots are filled so
		// none stays null.
		if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each char is XORed with the key combined with a mask that repeats every seven
				// positions; applying the same XOR again gives back the input.
				chars[j] = (char) (chars[j] ^ (key ^ mask(j % 7)));
				j++;
			} while (j < chars.length);
			// The returned count is the next free index, so a caller can chain a second call into
			// the same array.
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	private static int mask(int index) {
		switch (index) {
			case 0:
				return 55;
			case 1:
				return 28;
			case 2:
				return 30;
			case 3:
				return 106;
			case 4:
				return 97;
			case 5:
				return 98;
			default:
				return 46;
		}
	}
	
}
