/*
 * Holds the nodes of the tree kept by TreeEventSource. Each node has one Task3, a parent link and
 * a child list that is only created when a child is first added, and it can add, find and unlink
 * children by task reference. lookup reads values from a node's task, and buildTree copies a
 * subtree into TreeNode3 nodes wrapped in NodeTransferable items.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;

public class TreeNode7 implements ConfigNode
{
	private Task3 data = null;
	private TreeEventSource owner;

	private TreeNode7 parent;
	private ArrayList<TreeNode7> children;
	
	public TreeEventSource getOwner()
	{
		return this.owner;
	}

	@Exposed
	public Object lookup(final String parameter)
	{
		// A node with no task, such as the root, gives null. An ActionSource task gets the
		// parameter split into one-character strings, so "ab" becomes {"a", "b"}.
		if (this.data == null)
			return null;
		else if (this.data instanceof ActionSource)
			return ((ActionSource)this.data).invoke(TreeNode7.strings[1], parameter.split(""));
		else
			return AttributeLookup.resolve(parameter, this.data);
	}
	
	@Exposed
	public Object lookupString(final String parameter)
	{
		final Object looked = this.lookup(parameter);
		if (looked == null)
			return new String("");
		else
			return looked.toString();
	}
	
	public boolean isLeaf()
	{
		// Both null and an empty list mean a leaf, since the list only exists after the first
		// addChild.
		if (this.children == null || this.children != null && this.children.size() <= 0)
			return true;
		else
			return false;
	}
	
	public TreeNode7 getParent()
	{
		return this.parent;
	}
	
	public ArrayList<TreeNode7> getChildren()
	{
		return this.children;
	}
	
	public void setData(final Task3 data)
	{
		this.data = data;
	}
	
	public void setParent(final TreeNode7 parent)
	{
		this.parent = parent;
	}
	
	public Task3 getData()
	{
		return this.data;
	}
	
	public TreeNode7(final TreeEventSource owner)
	{
		this.data = null;
		this.children = null;
		this.parent = null;
		this.owner = owner;
	}
	
	public void addChildData(Task3 newChild)
	{
		final TreeNode7 node = new TreeNode7(this.owner);
		node.setData(newChild);
		this.addChild(node);
	}
	
	public void addChild(final TreeNode7 newChild)
	{
		if (this.children == null)
			this.children = new ArrayList<TreeNode7>();
		
		this.children.add(newChild);
		// The parent link is set here, and removeNode relies on it.
		newChild.setParent(this);
	}
	
	// Returns the direct child holding the data, or the direct child whose subtree holds it
	public TreeNode7 findNode(Task3 d)
	{
		if (this.children == null)
			return null;
		
		// Compares by reference (==), not equals, and checks all direct children before searching
		// deeper.
		for (final TreeNode7 child : this.children)
		{
			if (child.getData() == d)
				return child;
		}
		
		for (final TreeNode7 child : this.children)
		{
			if (child.findNode(d) != null)
				return child;
		}
		return null;
	}
	
	public void removeNode(final Task3 d)
	{
		if (this.children == null)
			return;
		TreeNode7 n = this.findNode(d);
		if (n == null)
			return;
		else
		{
			final TreeNode7 toUnlink = n;
			// findNode returns a direct child, so this parent is normally this node itself.
			n = n.getParent();
			if (n == null || n.getChildren() == null)
				return;
			else
				n.getChildren().remove(toUnlink);
		}
	}
	
	@Override
	public TreeNode3 buildTree(final boolean sendEvent)
	{
		final TreeNode3 node = new TreeNode3();
		node.setItem(new NodeTransferable(this));
		if (this.children != null)
		{
			for (final ConfigNode child : this.children)
			{
				try
				{
					// Children get false so countNodes runs only at the node where the build
					// started; a child that throws is logged and left out, while its siblings are
					// still added.
					node.addChild(child.buildTree(false));
				}
				catch (final Exception e)
				{
					Log.logger.error(TreeNode7.strings[0]);
					Log.logger.error(Log.stackTraceOf(e));
				}
			}
		}
		try
		{
			if (sendEvent)
				node.countNodes();
			return node;
		}
		catch (final Exception e)
		{
			throw e;
		}

	}

	private static final String[] strings;
	
	// Decodes the message strings from a packed block of length-prefixed, XOR-scrambled chunks
	static
	{
		final String packed = "";
		final String[] decoded = new String[2];
		int count = 0;
		// Uses the same chunk format as TreeEventSource, with a single block, a first chunk of 39
		// chars and a base key of 72, so the first char of a chunk is XORed with 72 ^ 77 = 5.
		final int[] mask = { 77, 57, 3, 22, 126, 50, 64 };
		int chunkLength = 39;
		int pos = 0;
		while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] = (char)(chars[i] ^ (72 ^ mask[i % 7]));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length())
				break;
			chunkLength = packed.charAt(pos);
			pos++;
		}
		strings = decoded;
	}
}
