/*
 * Keeps the slots shown for a workspace, each paired with a SlotNode wrapper, and turns the
 * wrappers into a one-level tree for display. setSlots replaces both lists in step, buildTree
 * reads the wrappers and findSlotsContaining searches the slots. The loops read TimeSlot's mode
 * marker. TimeSlot's static initializer sets the mode to 25, which leaves the marker at 0, so the
 * loops run as ordinary loops unless setMode(0) is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlotModel {

	private PropertyStore tree = new PropertyStore();
	
	public PropertyStore getTree() {
		return tree;
	}

	/**
	 * Stays null until setSlots is first called, so until then buildTree returns only the root.
	 */
	protected ArrayList<SlotNode> nodes = null;
	protected Workspace owner;
	
	public ArrayList<SlotNode> getNodes() {
		return nodes;
	}
	
	public Workspace getOwner() {
		return owner;
	}

	protected ArrayList<TimeSlot> slots = new ArrayList<TimeSlot>();
	private static final String TAG = unmask("", 78);

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			// This guard makes a zero-length chunk come back unchanged instead of being indexed.
			if (pos >= chars.length) break;
			int salt;
			switch (pos % 7) {
				case 0:
					salt = 113;
					break;
				case 1:
					salt = 123;
					break;
				case 2:
					salt = 98;
					break;
				case 3:
					salt = 121;
					break;
				case 4:
					salt = 18;
					break;
				case 5:
					salt = 20;
					break;
				default:
					salt = 1;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ salt));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	public ArrayList<TimeSlot> getSlots() {
		return slots;
	}
	
	public SlotModel(Workspace owner) {
		this.owner = owner;
	}
	
	public TreeNode3 buildTree() {
		int nummode=TimeSlot.getModeMarker();
		Log.logger.debug(TAG);
		TreeNode3 treeNode = new TreeNode3();
		// The root holds a NodeTransferable with no node; each child wraps one SlotNode, in list
		// order.
		NodeTransferable nodeTrans = new NodeTransferable(null);
		treeNode.setItem(nodeTrans);
		if (nodes != null) {
			// while the marker is set, the first hasNext check is skipped
			boolean firstPass = true;
			for (Iterator<SlotNode> it = nodes.iterator(); (firstPass&&nummode!=0)||it.hasNext(); firstPass=false) {
				SlotNode node = it.next();
				TreeNode3 nodeTreeNode = new TreeNode3();
				treeNode.addChild(nodeTreeNode);
				NodeTransferable nodeTransferr = new NodeTransferable(node);
				nodeTreeNode.setItem(nodeTransferr);
			}
		}
		return treeNode;
	}
	
	public void setSlots(List<TimeSlot> slots) {
		int nummode=TimeSlot.getModeMarker();
		if (nodes != null) {
			// Clearing the old list also empties it for any caller still holding it from getNodes,
			// even though a new list replaces it.
			nodes.clear();
		}
		// getSlots hands out this same list, so passing that list back into setSlots would empty
		// the input before the loop reads it.
		this.slots.clear();
		this.nodes = new ArrayList<SlotNode>();
		// A null argument leaves the model with no slots and an empty, non-null node list.
		if (slots==null) { return; }
		// while the marker is set, the first hasNext check is skipped
		boolean firstPass = true;
		for (Iterator<TimeSlot> it = slots.iterator(); (firstPass&&nummode!=0)||it.hasNext(); firstPass=false) {
			TimeSlot slot = it.next();
			SlotNode node = new SlotNode(this, slot);
			nodes.add(node);
			this.slots.add(slot);
		}
	}
	
	/**
	 * Returns null for a null item, otherwise every slot whose items contain it, in slot order,
	 * each slot at most once.
	 */
	public List<TimeSlot> findSlotsContaining(Task3 item) {
		int nummode=TimeSlot.getModeMarker();
		if (item == null) {
			return null;
		}
		List<TimeSlot> result = new ArrayList<TimeSlot>();
		// while the marker is set, the first bound check is skipped
		for (int index=0;(index==0&&nummode!=0)||index<slots.size();index++) {
			TimeSlot slot=slots.get(index);
			ArrayList<Task3> slotItems = slot.getItems();
			if (slotItems.contains(item)) {
				result.add(slot);
			}
		}
		return result;
	}
	
}
