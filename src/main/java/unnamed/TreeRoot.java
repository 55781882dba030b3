/*
 * Holds the TreeNode6 tree built from a list of Budget2 objects and turns incoming DialogEvents
 * into tree changes and TreeListener callbacks. The constructor, load and loadChildren replace the
 * whole tree through rebuild. insertNode and removeNode edit the tree, while notifyVisit,
 * notifyEdit and notifyInsertNode only forward. Each forwarding method builds a fresh Event that
 * carries this tree and the owner read from the incoming event, then calls every registered
 * listener in turn. flatten exposes the current tree as a counted TreeNode3.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeRoot implements EventSource {
	private PropertyStore store;
	public PropertyStore getStore() {return store;}
	
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced as a whole by each rebuild; its own node is null, so it only groups the top-level
	 * nodes.
	 */
	protected TreeNode6 root = null;	

	protected Workspace document;
	public Workspace getDocument() { return document; }
	
	protected Document3 owner = null;
	public Document3 getOwner() {
		return owner;
	}
	
	public TreeRoot(Document3 owner, Workspace document, List<Budget2> nodes) {
		store = new PropertyStore();
		this.owner = owner;
		this.document = document;
		// The tree is built before the constructor returns, so root is set for flatten and
		// insertNode even when nodes is null.
		rebuild(nodes);
	}

	/**
	 * Registration is checked by identity: a listener that is already present is not added again,
	 * so it is not called twice for one event.
	 */
	public void addListener(TreeListener listener) {
		TreeListener[] listeners = this.listeners
				.getListeners(TreeListener.class);
		for (int i = 0; i < listeners.length; ++i) {
			if (listeners[i] == listener) {
				return;
			}
		}
		this.listeners.add(TreeListener.class, listener);
	}

	public void removeListener(TreeListener listener) {
		this.listeners.remove(TreeListener.class, listener);
	}

	/**
	 * EventListenerList returns a new array on each call, so the dispatch loops below iterate a
	 * snapshot that adding or removing listeners during a callback does not change.
	 */
	public TreeListener[] getListeners() {
		return listeners.getListeners(TreeListener.class);
	}
	
	public TreeNode3 flatten() {
		// Passes true so that node counting happens once, over the whole result.
		return root.collectItems(true);
	}

	/**
	 * Items become direct children of a new root only; deeper structure comes from each Budget2's
	 * own items in collectItems. The previous TreeNode6 objects are dropped, so nodes found
	 * earlier no longer belong to root.
	 */
	public void rebuild(List<Budget2> items) {
		root = new TreeNode6(this);
		root.setNode(null);
		
		if(items != null) {
			Iterator<Budget2> itemI = items.iterator();
			while(itemI.hasNext()) {
				Budget2 node = itemI.next();
				
				TreeNode6 item = new TreeNode6(this);
				item.setNode(node);
				
				root.addChild(item);		
			}
		}		
	}
	
	/**
	 * Event keys filled by the static block below; entry 6 is read as the owner, and entry 3 or 5
	 * is the key for this tree in the events sent out.
	 */
	private static final String[] names;

	static {
		String[] decoded = new String[8];
		// The second call starts at the count returned by the first, so both packed lists land in
		// one array.
		int count = decodeStrings("", '\t', 111, decoded, 0);
		decodeStrings("", '\b', 68, decoded, count);
		names = decoded;
	}
	
	@Override
	public void load(DialogEvent event) {
		// This owner, taken from the event rather than from the owner field, is the one listeners
		// receive.
		Document3 owner = (Document3)event.get(names[6]);		
		
		@SuppressWarnings("unchecked")
		ArrayList<Budget2> data = (ArrayList<Budget2>)event.get(names[1]);
		// Without data, both the tree and the listeners are left untouched.
		if (data == null) {
			return;
		}

		rebuild(data);

		if (getListeners() != null && getListeners().length > 0) {
			Event e = new Event();
			e.put(names[3],this);
			e.put(names[6], owner);

			TreeListener[] listeners = getListeners();
			for (int i = 0, l1 = listeners.length; i < l1; ++i) {
				listeners[i].treeChanged(e);
			}
		}
	}

	@Override
	public void loadChildren(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[6]);		

		@SuppressWarnings("unchecked")
		ArrayList<Budget2> data = (ArrayList<Budget2>)e.get(names[4]);
		if (data == null) {
			return;
		}

		rebuild(data);

		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(names[3], this);
			ev.put(names[6], owner);

			TreeListener[] listeners = getListeners();
			for (int i = 0, l1 = listeners.length; i < l1; ++i) {
				listeners[i].treeChanged(ev);
			}
		}
	}
	
	@Override
	public void peekSelection(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[7]);
	}

	@Override
	public void peekTarget(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[6]);
	}

	@Override
	public void notifyVisit(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[6]);

		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(names[3], this);
			ev.put(names[6], owner);

			TreeListener[] listeners = getListeners();
			for (int i = 0, l = listeners.length; i < l; ++i) {
				listeners[i].treeChanged(ev);
			}
		}
	}

	@Override
	public void notifyEdit(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[6]);

		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			// Edits are sent to treeEdited and use a different key for this tree than the other
			// notifications.
			ev.put(names[5], this);
			ev.put(names[6], owner);

			TreeListener[] listeners = getListeners();
			for (int i = 0, l = listeners.length; i < l; ++i) {
				listeners[i].treeEdited(ev);
			}
		}
	}
	
	@Override
	public void insertNode(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[6]);
		
		// insertNode reads the node under entry 2 while removeNode reads it under entry 0, but
		// both forward entry 2 of the incoming event to listeners.
		Budget2 node = (Budget2)e.get(names[2]);
		if (node == null) {
			return;
		}
		
		// addNode on root makes the inserted node top-level; it is never placed under an existing
		// node.
		root.addNode(node);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(names[3], this);
			ev.put(names[6], owner);
			ev.put(names[2], e.get(names[2]));

			TreeListener[] listeners = getListeners();
			for (int i = 0, l = listeners.length; i < l; ++i) {
				listeners[i].nodeInserted(ev);
			}
		}		
	}
	
	@Override
	public void notifyInsertNode(DialogEvent e) {	
		Document3 owner = (Document3)e.get(names[6]);
		
		// Only notifies listeners; the tree is not changed here.
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(names[3], this);
			ev.put(names[6], owner);
			ev.put(names[2], e.get(names[2]));

			TreeListener[] listeners = getListeners();
			for (int i = 0, l = listeners.length; i < l; ++i) {
				listeners[i].insertNotified(ev);
			}
		}				
	}
	
	@Override
	public void removeNode(DialogEvent e) {
		Document3 owner = (Document3)e.get(names[6]);

		Budget2 node = (Budget2)e.get(names[0]);
		if (node == null) {
			return;
		}
		
		// Searches the whole tree below root, so nested nodes can be removed; an unknown node
		// changes nothing, but listeners are still called.
		root.removeNode(node);

		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(names[3], this);
			ev.put(names[6], owner);
			ev.put(names[2], e.get(names[2]));

			TreeListener[] listeners = getListeners();
			for (int i = 0, l = listeners.length; i < l; ++i) {
				listeners[i].nodeRemoved(ev);
			}
		}						
	}

	@Override
	public void onPhaseK(DialogEvent e) {
	}

	@Override
	public void onPhaseE(DialogEvent e) {
		
	}

	@Override
	public void onPhaseP(DialogEvent e) {
	}

	@Override
	public void onPhaseQ(DialogEvent dialogEvent) {
		
	}

	@Override
	public void onPhaseR(DialogEvent dialogEvent) {
	}

	@Override
	public void onPhaseS(DialogEvent dialogEvent) {
		
	}

	@Override
	public void onPhaseT(DialogEvent dialogEvent) {
		
	}

	@Override
	public void onPhaseU(DialogEvent dialogEvent) {
		
	}

	@Override
	public void onPhaseI(DialogEvent dialogEvent) {
		
	}

	@Override
	public void onPhaseJ(DialogEvent dialogEvent) {
		
	}

	@Override
	public void onPhaseL(DialogEvent dialogEvent) {
	}
	
	

	@Override
	public void onPhaseF(DialogEvent event) {
		
	}

	@Override
	public void onPhaseG(DialogEvent event) {
		
	}

	@Override
	public void onPhaseH(DialogEvent event) {
		
	}

	// Each packed entry is a length char followed by that many masked chars;
	// the length of the first entry is passed in.
	private static int decodeStrings(String packed, int firstLength, int key, String[] out, int count) {
		// Same layout as the TreeNode6 decoder, but this class has its own mask table, so each
		// class's packed data goes with its own masks.
		if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each char is XORed with the key combined with one of seven masks, chosen by
				// position modulo 7.
				chars[j] = (char) (chars[j] ^ (key ^ mask(j % 7)));
				j++;
			} while (j < chars.length);
			// Returning count lets the static block place the second list right after the first.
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
				return 127;
			case 1:
				return 22;
			case 2:
				return 78;
			case 3:
				return 15;
			case 4:
				return 87;
			case 5:
				return 81;
			default:
				return 7;
		}
	}

}
