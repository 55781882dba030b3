/*
 * PageTreeModel turns dialog events into point-listener notifications and keeps a tree of pages
 * for display. The tree has a root with no data and one child per PageNode. Most handlers follow
 * the same path: read the document from the incoming event, return early when no PointListener is
 * registered, build a SequenceEvent carrying this model and that document, and pass it to each
 * listener. onTimeUpdated, onEventI and onEventL also change the tree before notifying. Listeners
 * live in one EventListenerList, and keys for both event maps come from the decoded string table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class PageTreeModel implements DialogListener2 {

	/**
	 * Created once with the object and never reassigned here, so getState always returns the same
	 * instance.
	 */
	private PropertyStore state = new PropertyStore();

	public PropertyStore getState() {
		return state;
	}

	/**
	 * Every add, remove and lookup uses the PointListener.class key, so getListeners sees only
	 * listeners added through addListener.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * The constructor calls buildTree, which assigns this before any early return, so after
	 * construction it is never null; each rebuild replaces it and drops the old nodes.
	 */
	protected Node4 root = null;

	protected Workspace model;

	public Workspace getModel() {
		return model;
	}

	protected Document3 context = null;

	public Document3 getContext() {
		return context;
	}

	public PageTreeModel(Document3 context, Workspace model, List<PageNode> pages) {
		this.context = context;
		this.model = model;
		buildTree(pages);
	}

	/**
	 * Duplicates are found by identity, so adding the same instance twice registers it once, but
	 * an equal and distinct instance is still added.
	 */
	public void addListener(PointListener x) {
		String[] flags = PageItem.getStrings();
		PointListener[] havingALook = listenerList.getListeners(PointListener.class);
		// with flags set, the first entry is visited before the bound check
		for (int i = 0; i < havingALook.length || (i == 0 && flags != null); i++) {
			if (havingALook[i] == x) {
				return;
			}
		}

		listenerList.add(PointListener.class, x);
	}
	public void removeListener(PointListener x) {
		listenerList.remove(PointListener.class, x);
	}

	/**
	 * Each call returns a new array, and a for-each loop evaluates it once, so a listener added
	 * during dispatch is not reached until the next event.
	 */
	public PointListener[] getListeners() {
		return listenerList.getListeners(PointListener.class);
	}

	/**
	 * The top node holds a NodeTransferable with null content, and the root's subtree is appended
	 * beneath it.
	 */
	public TreeNode3 createState() {
		TreeNode3 state = new TreeNode3();
		state.setItem(new NodeTransferable(null));

		if (root != null) {
			root.appendTo(state);
		}

		return state;
	}

	/**
	 * A null list leaves a bare root, and list order fixes child order; a page listed twice gets
	 * two separate child nodes.
	 */
	public void buildTree(List<PageNode> pages) {
		String[] flags = PageItem.getStrings();
		root = new Node4(this);
		root.setData((PageNode) null);

		if (pages == null) {
			return;
		}

		Iterator<PageNode> iterator = pages.iterator();
		// with flags set, the first entry is taken before hasNext is checked
		boolean skipCheck = flags != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			PageNode page = iterator.next();
			Node4 node = new Node4(this);
			node.setData(page);
			root.addChild(node);
		}
	}

	@Override
	public void onTimeChanged(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);

		for (PointListener listener : getListeners()) {
			listener.onPointsChanged(lse);
		}
	}

	@Override
	public void onEventC(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);
		// Copies the event's strings[0] entry into the outgoing strings[2] entry, so listeners get
		// it under a different key.
		lse.put(strings[2], ev.get(strings[0]));

		for (PointListener listener : getListeners()) {
			listener.onPointsChanged(lse);
		}
	}

	@Override
	public void onEventD(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);
		// Same forwarding as onEventC but with another pair of keys, strings[11] in and
		// strings[10] out.
		lse.put(strings[10], ev.get(strings[11]));

		for (PointListener listener : getListeners()) {
			listener.onPointsChanged(lse);
		}
	}

	@Override
	public void onEventV(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);

		for (PointListener listener : getListeners()) {
			listener.onPointsChanged(lse);
		}
	}

	@Override
	public void onEventW(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);

		for (PointListener listener : getListeners()) {
			// Unlike the other handlers, this one calls onPointsCleared.
			listener.onPointsCleared(lse);
		}
	}

	/**
	 * This and the other empty handlers ignore their event; the tree is left as it is and no
	 * listener is told.
	 */
	@Override
	public void onEventM(DialogEvent ev) {
	}

	@Override
	public void onTimeUpdated(DialogEvent ev) {
		String[] flags = PageItem.getStrings();

		Document3 model = (Document3) ev.get(strings[1]);

		@SuppressWarnings("unchecked")
		ArrayList<PageNode> pages = (ArrayList<PageNode>) ev.get(strings[9]);

		// The tree is rebuilt even with no listeners, and it is rebuilt before notifying, so
		// listeners that read it see the new pages.
		buildTree(pages);

		if (getListeners() != null && getListeners().length > 0) {
			SequenceEvent lse = new SequenceEvent();
			lse.put(strings[7], this);
			lse.put(strings[1], model);

			for (PointListener listener : getListeners()) {
				listener.onPointsChanged(lse);
			}
		}
	}

	@Override
	public void onEventI(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);
		PageNode page = (PageNode) ev.get(strings[4]);
		if (page == null) {
			return;
		}

		// A null page returns above with nothing changed; otherwise the tree gains the page before
		// the listener check, so it stays current when nobody listens.
		root.addChildData(page);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);
		lse.put(strings[4], ev.get(strings[4]));

		for (PointListener listener : getListeners()) {
			listener.onPointAdded(lse);
		}
	}

	@Override
	public void onEventL(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		// Here the document is read from strings[8], not strings[1] as elsewhere, and the model is
		// put under strings[6] below.
		Document3 model = (Document3) ev.get(strings[8]);
		PageNode page = (PageNode) ev.get(strings[5]);

		if (page == null) {
			return;
		}

		// The node is removed before notifying, so listeners already see the smaller tree.
		root.removeNode(page);

		if (getListeners() != null && getListeners().length > 0) {
			SequenceEvent lse = new SequenceEvent();
			lse.put(strings[6], this);
			lse.put(strings[1], model);
			lse.put(strings[4], ev.get(strings[4]));

			for (PointListener listener : getListeners()) {
				listener.onPointRemoved(lse);
			}
		}
	}

	@Override
	public void onEventJ(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);
		lse.put(strings[4], ev.get(strings[4]));

		for (PointListener item : getListeners()) {
			item.onPointSelected(lse);
		}
	}

	@Override
	public void onEventK(DialogEvent ev) {
		String[] flags = PageItem.getStrings();
		Document3 model = (Document3) ev.get(strings[1]);
		PageNode page = (PageNode) ev.get(strings[4]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		SequenceEvent lse = new SequenceEvent();
		lse.put(strings[7], this);
		lse.put(strings[1], model);
		// onEventJ forwards the raw strings[4] value, whereas this handler casts it to PageNode
		// and sends it under strings[3]; both call onPointSelected.
		lse.put(strings[3], page);

		for (PointListener item : getListeners()) {
			item.onPointSelected(lse);
		}
	}

	@Override
	public void onEventF(DialogEvent ev) {
	}

	@Override
	public void onEventG(DialogEvent ev) {
	}

	@Override
	public void onEventH(DialogEvent ev) {
	}

	@Override
	public void onEventE(DialogEvent ev) {
	}

	@Override
	public void onEventN(DialogEvent ev) {
	}

	@Override
	public void onEventO(DialogEvent ev) {
	}

	@Override
	public void onEventP(DialogEvent ev) {
	}

	@Override
	public void onEventQ(DialogEvent ev) {
	}

	@Override
	public void onEventR(DialogEvent ev) {
	}

	@Override
	public void onEventS(DialogEvent ev) {
	}

	@Override
	public void onEventT(DialogEvent ev) {
	}

	@Override
	public void onEventU(DialogEvent ev) {
	}

	private static final String[] strings;

	// decodes the string table, which is stored in two parts
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int offset = -1;
		// Each char is XORed with base combined with one of seven keys chosen by index % 7, so
		// index 8 uses the same key as index 1.
		int base = 81;
		boolean secondPart = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			// The char just before each chunk holds its length: offset -1 becomes 0, eight chars
			// are read, then offset 8 holds the next length and is skipped by the increment.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// Whether pending starts true or false, the loop transforms each char once, in index
			// order, before stopping.
			boolean pending = chars.length <= 1;
			while (true) {
				if (pending) {
					int key;
					switch (index % 7) {
					case 0:
						key = 94;
						break;
					case 1:
						key = 29;
						break;
					case 2:
						key = 126;
						break;
					case 3:
						key = 38;
						break;
					case 4:
						key = 116;
						break;
					case 5:
						key = 43;
						break;
					default:
						key = 110;
						break;
					}
					chars[index] = (char) (chars[index] ^ (base ^ key));
					index++;
				}
				if (chars.length <= index) {
					break;
				}
				pending = true;
			}
			// Interning lets equal decoded keys share one instance.
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
			} else if (secondPart) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				chunkLength = '\n';
				offset = -1;
				base = 52;
				secondPart = true;
			}
		}
		strings = decoded;
	}
}
