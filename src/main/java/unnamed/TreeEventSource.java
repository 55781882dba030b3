/*
 * Keeps a tree of Task3 items under a root node with no data, changes it when document
 * notifications arrive, and passes each change to the registered TreeListener objects as a
 * TreeEvent. Notifications that carry a full node list replace the whole tree through loadNodes,
 * while single-node notifications add or unlink one child of the root. Every event carries this
 * source and the document, under entries of the keys table filled in by the static initializer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeEventSource implements EventSource 
{	
	private PropertyStore state = new PropertyStore();
	/**
	 * Holds the TreeListener registrations; addListener keeps out a second registration of the
	 * same object.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	
	protected TreeNode7 rootNode = null;
	protected Workspace manager = null;
	protected Document3 context = null;
	
	public PropertyStore getState()
	{
		return this.state;
	}
	
	public Workspace getManager()
	{
		return this.manager;
	}
	
	public Document3 getContext()
	{
		return this.context;
	}
	
	/**
	 * The initial tree is built before any listener can register, so no event is sent for it. When
	 * FlagHolder reports no flags, the shared strings array is swapped for a one-slot array, which
	 * affects every instance.
	 */
	public TreeEventSource(final Document3 context, final Workspace documentManager, final List<Task3> nodes)
	{
		this.context = context;
		this.manager = documentManager;
		this.loadNodes(nodes);
		if (FlagHolder.getFlags() == null)
			setStrings(new String[1]);
	}
	
	public void addListener(final TreeListener listener)
	{
		final TreeListener[] listeners = this.listenerList.getListeners(TreeListener.class);
		// Compares with ==, so a listener added twice is still called only once per event.
		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == listener)
				return;
		}
		this.listenerList.add(TreeListener.class, listener);
	}
	
	public void removeListener(final TreeListener listener)
	{
		this.listenerList.remove(TreeListener.class, listener);
	}
	
	public TreeListener[] getListeners()
	{
		return this.listenerList.getListeners(TreeListener.class);
	}
	
	/** The table showing the tree hears it change. */
	public void setTable(final TreeListener table)
	{
		this.addListener(table);
	}
	
	/**
	 * Passing true makes only the root count nodes, because buildTree builds every child with
	 * false.
	 */
	public TreeNode3 snapshot()
	{
		return this.rootNode.buildTree(true);
	}
	
	public void loadNodes(final List<Task3> nodes)
	{		
		// A fresh data-less root replaces the old one, so the tree is rebuilt from scratch on
		// every call.
		this.rootNode = new TreeNode7(this);
		this.rootNode.setData(null);
		
		if (nodes == null)
			return;
		
		// Each task becomes a direct child of the root in list order, so the loaded tree is one
		// level deep; a null list leaves an empty root. Listeners are told by the calling
		// handlers, not here.
		for (final Task3 a : nodes)
		{
			final TreeNode7 n = new TreeNode7(this);
			n.setData(a);
			this.rootNode.addChild(n);
		}
	}
	
	@Override
	public void onNodesLoaded(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[7]);
		// The cast fails with ClassCastException if the value is not an ArrayList; a missing list
		// leaves the tree and listeners untouched.
		final ArrayList<Task3> newNodes = (ArrayList<Task3>)note.get(TreeEventSource.keys[5]);
		
		if (newNodes == null)
			return;
				
		this.loadNodes(newNodes);
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			// One TreeEvent object is built and the same instance is handed to every listener.
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[2], this);
			event.put(TreeEventSource.keys[7], document);
			for (final TreeListener listener : this.getListeners())
			{
				listener.treeChanged(event);
			}
		}
	}
	
	@Override
	public void onCreate(final Notification note) {}

	@Override
	public void onDelete(final Notification note) {}

	@Override
	public void onVisibilityChanged(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[7]);
		
		// The tree is not touched here; listeners are only told that it changed.
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[2], this);
			event.put(TreeEventSource.keys[7], document);
			for (final TreeListener listener : this.getListeners())
			{
				listener.treeChanged(event);
			}
		}
	}

	@Override
	public void onNodesUpdated(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[7]);
				
		// The tree is not touched; listeners get treeUpdated rather than treeChanged.
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[2], this);
			event.put(TreeEventSource.keys[7], document);
			for (final TreeListener listener : this.getListeners())
			{
				listener.treeUpdated(event);
			}
		}
	}

	@Override
	public void onNodesRestored(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[7]);
		// Same flow as onNodesLoaded, but the list is read under keys[1] instead of keys[5].
		final ArrayList<Task3> newNodes = (ArrayList<Task3>)note.get(TreeEventSource.keys[1]);
		
		if (newNodes == null)
			return;
				
		this.loadNodes(newNodes);
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[2], this);
			event.put(TreeEventSource.keys[7], document);
			for (final TreeListener listener : this.getListeners())
			{
				listener.treeChanged(event);
			}
		}
	}
	
	@Override
	public void onStart(final Notification note) {}

	@Override
	public void onStop(final Notification note) {}

	@Override
	public void onPause(final Notification note) {}

	@Override
	public void onResume(final Notification note) {}

	@Override
	public void onReset(final Notification note) {}

	@Override
	public void onSave(final Notification note) {}

	@Override
	public void onLoad(final Notification note) {}

	@Override
	public void onExport(final Notification note) {}

	@Override
	public void onImport(final Notification note) {}

	@Override
	public void onClear(final Notification note) {}

	@Override
	public void onOpen(final Notification note) {}

	@Override
	public void onClose(final Notification note) {}

	@Override
	public void onRefresh(final Notification note) {}

	@Override
	public void onSelect(final Notification note) {}

	@Override
	public void onNodeAdded(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[7]);
		final Task3 newNode = (Task3)note.get(TreeEventSource.keys[3]);
		
		if (newNode == null)
			return;
				
		// The new task is appended as a direct child of the root, after the existing ones.
		this.rootNode.addChildData(newNode);
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[2], this);
			event.put(TreeEventSource.keys[7], document);
			event.put(TreeEventSource.keys[3], note.get(TreeEventSource.keys[3]));
			for (final TreeListener listener : this.getListeners())
			{
				listener.nodeAdded(event);
			}
		}
	}

	@Override
	public void onNodeRenamed(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[0]);
				
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[4], this);
			event.put(TreeEventSource.keys[7], document);
			event.put(TreeEventSource.keys[6], note.get(TreeEventSource.keys[3]));
			for (final TreeListener listener : this.getListeners())
			{
				listener.nodeRenamed(event);
			}
		}
	}

	@Override
	public void onNodeRemoved(final Notification note)
	{
		final Document3 document = (Document3)note.get(TreeEventSource.keys[7]);
		final Task3 oldNode = (Task3)note.get(TreeEventSource.keys[3]);
		
		if (oldNode == null)
			return;
				
		// removeNode unlinks the root's direct child that holds the task or whose subtree holds
		// it, so for a deeper task that whole child subtree goes. A task not in the tree changes
		// nothing, yet listeners are still told.
		this.rootNode.removeNode(oldNode);
		if (this.getListeners() != null && this.getListeners().length > 0)
		{
			final TreeEvent event = new TreeEvent();
			event.put(TreeEventSource.keys[2], this);
			event.put(TreeEventSource.keys[7], document);
			event.put(TreeEventSource.keys[3], note.get(TreeEventSource.keys[3]));
			for (final TreeListener listener : this.getListeners())
			{
				listener.nodeRemoved(event);
			}
		}
	}
	
	/**
	 * Shared by every instance; class initialization sets it to a five-slot array.
	 */
	private static String[] strings;
	
	public static void setStrings(String[] stringsToUse)
	{
		strings = stringsToUse;
	}
	
	public static String[] getStrings()
	{
		return strings;
	}
	
	private static final String[] keys;
	
	// Decodes the key strings: two packed blocks of length-prefixed chunks, XOR-scrambled
	static
	{
		final String[] decoded = new String[8];
		int count = 0;
		setStrings(new String[5]);
		final String[] blocks = { "", "" };
		// Length of the first chunk in each block; every later chunk's length is the single char
		// stored just before that chunk.
		final int[] firstLengths = { 8, 21 };
		final int[] blockKeys = { 75, 31 };
		final int[] mask = { 72, 10, 53, 48, 17, 76, 9 };
		for (int block = 0; block < blocks.length; block++)
		{
			final String packed = blocks[block];
			int chunkLength = firstLengths[block];
			int pos = 0;
			while (true)
			{
				// An empty block fills every slot from count to the end and ends that block.
				if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
				final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				for (int i = 0; i < chars.length; i++)
				{
					// The mask index starts again at 0 for each chunk; for the first char of a
					// block-0 chunk the XOR value is 75 ^ 72 = 3.
					chars[i] = (char)(chars[i] ^ (blockKeys[block] ^ mask[i % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= packed.length())
					break;
				// The next char is used as the following chunk's length; a length that runs past
				// the block makes substring throw.
				chunkLength = packed.charAt(pos);
				pos++;
			}
		}
		keys = decoded;
	}
}
