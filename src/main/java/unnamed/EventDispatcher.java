/*
 * Keeps a tree of links in step with dialog events and relays each event to registered
 * DialogListener objects. The constructor and onLoad build a fresh root SceneNode2 through
 * setNodes, and onLinkAdded and onLinkRemoved edit that root, so rootNode must exist before those
 * handlers or toTree run. Each relaying handler copies the session and selected event values into
 * a new DialogEventData under entries of the static keys table and calls one listener method per
 * registered listener. Many lifecycle callbacks are accepted and do nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class EventDispatcher implements DialogListener2 {

	private PropertyStore registry;

	public PropertyStore getRegistry() {
		return registry;
	}

	/**
	 * Holds DialogListener entries only; every add, remove and lookup in this class uses
	 * DialogListener.class as the type.
	 */
	private final EventListenerList listenerList;

	protected SceneNode2 rootNode;
	
	protected Workspace context;

	public SceneNode2 getRootNode() {
		return rootNode;
	}

	public Workspace getContext() {
		return context;
	}

	protected Document3 session;

	public Document3 getSession() {
		return session;
	}

	/**
	 * Fields are set to defaults first and then to the arguments; setNodes runs last, so a null
	 * nodes list still leaves a non-null, childless rootNode.
	 */
	public EventDispatcher(Document3 session, Workspace context, List<Link> nodes) {
		
		this.registry = new PropertyStore();
		
		this.listenerList = new EventListenerList();
		
		this.rootNode = null;
		
		this.context = null;
	
		this.session = null;
		
		this.session = session;
		this.context = context;
		
		setNodes(nodes);
	}

	/**
	 * Duplicates are checked by identity (==), so the same listener object is stored at most once
	 * and notified once per event, while two equal but distinct objects are both kept.
	 */
	public void addListener(DialogListener listener) {
		
		DialogListener[] listeners = listenerList.getListeners(DialogListener.class);

		for(int pass1 = 0; pass1<listeners.length;pass1++) {		
			if(listeners[pass1] == listener) { 
				return;
			}
		}
		
		listenerList.add(DialogListener.class, listener);
	}

	public void removeListener(DialogListener listener) {
		listenerList.remove(DialogListener.class, listener);
	}
	
	/**
	 * EventListenerList hands back a new array on each call, so each handler loop works on a
	 * snapshot, and a listener added or removed during dispatch does not change the loop already
	 * running.
	 */
	public DialogListener[] getListeners() {
		return listenerList.getListeners(DialogListener.class);
	}
	
	public TreeNode3 toTree() {
		
		TreeNode3 value = rootNode.toTreeNode(true);
		
		return value;
	}
	
	/**
	 * Replaces the whole tree rather than merging, so any nodes added earlier through onLinkAdded
	 * are dropped. The root carries a null item, and children follow the list's iteration order;
	 * for a list [a, b] the root gets two children holding a then b.
	 */
	public void setNodes(List<Link> nodes) {
		
		rootNode = new SceneNode2(this);
		rootNode.setItem((Link) null);
		
		if(nodes!=null) {		
			for(Iterator<Link> iterator = nodes.iterator();
				iterator.hasNext();) {
				
				Link node = iterator.next();
				
				SceneNode2 child = new SceneNode2(this);
				child.setItem(node);
				
				rootNode.addChild(child);
			}
		}
	} 

	
	@Override
	public void onOpen(DialogEvent event) {
		
		// The session is read from the event and passed on as it is; a missing entry yields null
		// in the relayed data rather than an error.
		final Document3 session = (Document3) event.get(keys[4]);
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();	
			data.put(keys[5], this);
			data.put(keys[4],  session);
			
			for(DialogListener listener:getListeners()) {
				listener.contentChanged(data);			
			}
		}
	}

	@Override
	public void onClose(DialogEvent event) {
		
		final Document3 session = 
				(Document3) event.get(keys[4]);
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();	
			data.put(keys[5], this);
			data.put(keys[4],  session);
			// Besides the session, the close handler forwards one more event value, read under
			// keys[10] and stored under keys[6].
			data.put(keys[6], event.get(keys[10]));
			
			for(DialogListener listener:getListeners()) {
				listener.contentChanged(data);			
			}
		}
	}



	@Override
	public void onSave(DialogEvent event) {
		
		// Unlike the other handlers, this one reads the session under keys[3], stores the
		// dispatcher under keys[0], and forwards the event value from keys[8] under keys[7].
		final Document3 session = (Document3)
				event.get(keys[3]);
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();	
			data.put(keys[0], this);
			data.put(keys[4],  session);
			data.put(keys[7], event.get(keys[8]));
			
			for(DialogListener listener:getListeners()) {
				listener.contentChanged(data);			
			}
		}
	}
	
	
	
	@Override
	public void onLinkAdded(DialogEvent event) {
		
		final Document3 session = 
				(Document3) event.get(keys[4]);
		
		// The link is looked up by the literal name "link"; when it is null the method returns
		// before touching the tree, so listeners hear nothing about it.
		final Link link = (Link) event.get("link");

		if(link==null) { 
			return;
		}
		
		rootNode.addItem(link);
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();
			data.put(keys[5], this);
			data.put(keys[4], session);
			// The forwarded value is fetched again from the event rather than reusing the local
			// link, but both come from the same "link" entry.
			data.put(keys[1], event.get("link"));
			
			for(DialogListener listener:getListeners()) {
				listener.nodeAdded(data);
			}
		}
	}

	@Override
	public void onSelect(DialogEvent event) {

		final Document3 session = 
				(Document3) event.get(keys[4]);
				
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();	
			data.put(keys[5], this);
			data.put(keys[4], session);
			data.put(keys[1], event.get(keys[1]));
			
			for(DialogListener listener:getListeners()) {
				listener.nodeSelected(data);			
			}
		}	
	}

	@Override
	public void onLinkRemoved(DialogEvent event) {
		
		final Document3 session = (Document3) event.get(keys[4]);
		
		// A null node ends the method early, so neither the tree nor any listener sees the event.
		// The value relayed to listeners is the event's keys[1] entry, not this node.
		final Link node = (Link) event.get("node");
		
		if(node==null) {
			return;
			
		}		
		rootNode.removeItem(node);		
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();
			data.put(keys[5], this);
			data.put(keys[4], session);
			data.put(keys[1], event.get(keys[1]));
			
			for(DialogListener listener:getListeners()) {
				listener.nodeRemoved(data);
			}
		}
		
	}



	@Override
	public void onRefresh(DialogEvent event) {
		
		final Document3 session = (Document3) event.get(keys[4]);
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();		
			data.put(keys[5], this);
			data.put(keys[4],  session);
			
			for(DialogListener listener:getListeners()) {
				listener.contentChanged(data);			
			}
		}	
	}

	@Override
	public void onReset(DialogEvent event) {
		
		final Document3 session = (Document3) event.get(keys[4]);
		
		if(getListeners()!=null && getListeners().length > 0) {
			
			DialogEventData data = new DialogEventData();		
			data.put(keys[5], this);
			data.put(keys[4],  session);
			
			for(DialogListener listener : getListeners()) {
				listener.contentReset(data);			
			}
		}
	}

	@Override
	public void onLoad(DialogEvent event) {
		
		final Document3 session = (Document3) event.get(keys[4]);
		
		@SuppressWarnings("unchecked")
		final ArrayList<Link> values = (ArrayList<Link>)event.get("nodes");
		
		setNodes(values);
			
		if(getListeners()!=null && getListeners().length > 0) {	
			
			DialogEventData data = new DialogEventData();	
			data.put(keys[5], this);
			data.put(keys[4],  session);
			
			DialogListener listener = null;
			
			for(DialogListener element:getListeners()){
				listener = element;
				listener.contentChanged(data);	
			}
		}
	}

	/**
	 * These callbacks have empty bodies, so none of them changes the tree or notifies any
	 * listener.
	 */
	@Override
	public void onStart(DialogEvent event) {}

	@Override
	public void onStop(DialogEvent event) {}

	@Override
	public void onPause(DialogEvent event) {}

	@Override
	public void onResume(DialogEvent event) {}

	@Override
	public void onFinish(DialogEvent event) {}

	@Override
	public void onCancel(DialogEvent event) {}

	@Override
	public void onFailure(DialogEvent event) {}

	@Override
	public void onChange(DialogEvent event) {}

	@Override
	public void onUpdate(DialogEvent event) {}

	@Override
	public void onValidate(DialogEvent event) {}

	@Override
	public void onSubmit(DialogEvent event) {}

	@Override
	public void onDismiss(DialogEvent event) {}

	@Override
	public void onApply(DialogEvent event) {}

	@Override
	public void onExit(DialogEvent event) {}


	
	private static final String[] keys;

	// The keys are stored as two packed, XOR-masked strings of length-prefixed parts.
	static {
		// All eleven slots are filled before keys is assigned, either from decoded parts or with
		// the fill on an empty packed string.
		String[] values = new String[11];
		int count = 0;
		String packed = "";
		int length = packed.length();
		// The first part's length comes from this starting value instead of a prefix; after each
		// part, the next char holds the length of the part that follows.
		int partLength = '\t';
		int seed = 27;
		boolean lastBlock = false;
		int start = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(values, count, values.length, ""); break; }
			// start points at the prefix char, or at -1 at the start of a block, so incrementing
			// it moves to the first char of the part.
			start++;
			values[count++] = decode(packed.substring(start, start + partLength), seed);
			start += partLength;
			if (start < length) {
				partLength = packed.charAt(start);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first block ends, the loop switches once to the second block with its own
			// first length and seed; lastBlock makes the following end of data stop the loop.
			packed = "";
			length = packed.length();
			partLength = 7;
			seed = 83;
			lastBlock = true;
			start = -1;
		}
		keys = values;
	}

	/**
	 * Each char is XORed with seed ^ mask, with mask cycling every seven positions. For example,
	 * with seed 27 at index 8, 8 % 7 is 1, so mask is 39 and the char is XORed with 27 ^ 39, which
	 * is 60.
	 */
	private static String decode(String part, int seed) {
		char[] chars = part.toCharArray();
		int index = 0;
		// The do-while touches index 0 before testing length, so an empty part throws
		// ArrayIndexOutOfBoundsException rather than returning an empty string.
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 31;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 82;
				break;
			case 4:
				mask = 29;
				break;
			case 5:
				mask = 61;
				break;
			default:
				mask = 102;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		// Interning makes equal decoded keys share one String instance.
		return new String(chars).intern();
	}

}
