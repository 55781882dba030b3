/*
 * Holds the list of trips and a matching list of TripNode wrappers, and builds a TreeNode3 with
 * one child per node under an empty root. setTrips replaces both lists together, so their entries
 * correspond by index. findTripsFor searches the trips by segment.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TripTree {
    /**
     * Stays null until setTrips runs; before that, buildTree returns a root with no children.
     */
    protected List<TripNode> nodes=null;
    protected Workspace parent;
    public List<TripNode> getNodes() {
        return nodes;
    }
    public Workspace getParent() {
        return parent;
    }
    protected List<Item5> trips=new ArrayList<Item5>();
    public List<Item5> getTrips() {
        return trips;
    }
    public TripTree(Workspace workspace) {
        this.parent=workspace;
    }
    private static final String debugMessage;

    
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			if (pos >= chars.length) break;
			chars[pos] ^= 76 ^ mask(pos);
			pos++;
		} while (pos < chars.length);
		debugMessage = new String(chars).intern();
	}

	private static int mask(int i) {
		switch (i % 7) {
		case 0:
			return 104;
		case 1:
			return 69;
		case 2:
			return 28;
		case 3:
			return 35;
		case 4:
			return 16;
		case 5:
			return 121;
		default:
			return 5;
		}
	}
    private PropertyStore context=new PropertyStore();
    public PropertyStore getContext() {
        return context;
    }

    /**
     * The root's item wraps a null node; each child wraps one TripNode, in list order.
     */
    public TreeNode3 buildTree() {
        Log.v.debug(debugMessage);
        TreeNode3 root=new TreeNode3();
        String[] current=Item5.getKeys();
        NodeTransferable transferable;
        transferable=new NodeTransferable(null);
        root.setItem(transferable);
        if (nodes!=null) {
            // while keys are set, the first hasNext() check is skipped
            Iterator<TripNode> iterator=nodes.iterator();
            for (boolean checked = current == null; !checked || iterator.hasNext(); checked = true) {
                TripNode node=iterator.next();
                TreeNode3 child=new TreeNode3();
                root.addChild(child);
                transferable=new NodeTransferable(node);
                child.setItem(transferable);
            }
        }
        return root;
    }
    /**
     * The old node list is cleared before it is replaced, which also empties any list a caller got
     * earlier from getNodes. A null argument leaves both lists empty.
     */
    public void setTrips(List<Item5> trips) {
        String[] current=Item5.getKeys();
        if (nodes!=null) this.nodes.clear();
        this.trips.clear();
        nodes=new ArrayList<TripNode>();
        if (trips!=null) {
            Iterator<Item5> iterator=trips.iterator();
            for (boolean checked = current == null; !checked || iterator.hasNext(); checked = true) {
                Item5 trip=iterator.next();
                TripNode node=new TripNode(this,trip);
                nodes.add(node);
                this.trips.add(trip);
            }
        }
    }
    /**
     * Returns null for a null segment. Otherwise returns every trip whose segments contain it,
     * found by equals; the list may be empty.
     */
    public List<Item5> findTripsFor(Task2 segment) {
        String[] current=Item5.getKeys();
        if (segment==null) return null;
        List<Item5> result=new ArrayList<Item5>();
        for (int i = 0; (i==0&&current!=null) || i < trips.size(); i++) {
            Item5 item = trips.get(i);
            if (item.getSegments().contains(segment)) {
                result.add(item);
            }
        }
        return result;
    }
}
