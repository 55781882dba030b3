/*
 * Keeps a list of ExportRecord objects together with a matching list of TreeNode5 wrappers, one
 * per record, both rebuilt by setRecords. toTree turns the wrappers into a TreeNode3 tree under a
 * root holding NodeTransferable(null), and findRecords picks records whose group is a given
 * Reference. Until setRecords runs, children is null and records is empty, so toTree returns a
 * root with no children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordGroup {

	private PropertyStore registry;
	
	public PropertyStore getRegistry() {
		return registry;
	}
	
	protected ArrayList<TreeNode5> children;
	public ArrayList<TreeNode5> getChildren() {
		return children;
	}
	
	protected Workspace context;	

	public Workspace getContext() {
		return context;
	}
	
	protected ArrayList<ExportRecord> records;
	public ArrayList<ExportRecord> getRecords() {
		return records;
	}

	/**
	 * Only records and registry are created here; children stays null until setRecords is called.
	 */
	public RecordGroup(Workspace context) {

		this.registry = new PropertyStore();
		
		this.context = null;
		
		this.children = null;
		
		this.records = new ArrayList<ExportRecord>();
		
		this.children = null;
		
		this.records = new ArrayList<ExportRecord>();
		
		this.context = context;
	}


	/**
	 * Each child is attached to the root before its item is set, and children appear in the same
	 * order as the TreeNode5 list, which matches the record order.
	 */
	public TreeNode3 toTree() {
		
		TreeNode3 value = null;
		
		String[] keys = ExportRecord.getKeys();

		Log.logger.debug(RecordGroup.label);
		
		value = new TreeNode3();
		
		NodeTransferable userObject = new NodeTransferable(null);
		value.setItem(userObject);
		
		if(children!=null) {		
			for(Iterator<TreeNode5> iterator = 
					children.iterator();iterator.hasNext();) {
				
				TreeNode5 currentChild = iterator.next();
				
				TreeNode3 child = new TreeNode3();
				value.addChild(child);

				userObject = new NodeTransferable(currentChild);
				child.setItem(userObject);
			}
		}
		return value;
	}
	
	public void setRecords(List<ExportRecord> value) {
		
		String[] keys = ExportRecord.getKeys();
		
		// The old children list is cleared in place, so a caller that kept the list from
		// getChildren sees it emptied; the old records list is replaced but not cleared.
		if(children!=null) {			
			children.clear();
		}
		
		records = new ArrayList<ExportRecord>();
		
		children = new ArrayList<TreeNode5>();
		
		// Both lists grow in step, so children.get(i) wraps records.get(i); a null argument leaves
		// both lists empty.
		if(value!=null) {		
			for(Iterator<ExportRecord> iterator = value.iterator();
				iterator.hasNext();){
				
				ExportRecord current = iterator.next();			
				TreeNode5 child = new TreeNode5(current);
					
				children.add(child);
				records.add(current);
			}
		}		
	}
	
	public List<ExportRecord> findRecords(Reference group) {
		
		String[] keys = ExportRecord.getKeys();
		
		// A null group gives null rather than an empty list, so callers must check for it.
		if(group == null) {
			return null;
		}
		
		List<ExportRecord> value = new ArrayList<ExportRecord>();

		for(int pass1 = 0; pass1 < records.size(); pass1++) {		
			
			ExportRecord current = records.get(pass1);
			
			// Groups are matched by identity, so an equal but distinct Reference object finds
			// nothing.
			if(current.getGroup() == group) {
				value.add(current);
			}
		}
		return value;
	}
	
	private static final String label;

	// The label is stored XOR-masked and decoded once at class load.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			// The check comes first so an empty char array exits before the body indexes position
			// 0, which the do-while would otherwise do.
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 9;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 86;
				break;
			default:
				mask = 70;
				break;
			}
			// Each char is XORed with 46 ^ mask, with mask cycling every seven positions; for
			// example, at index 0 mask is 104, so the XOR value is 46 ^ 104, which is 70.
			chars[index] = (char) (chars[index] ^ (46 ^ mask));
			index++;
		} while (index < chars.length);
		label = new String(chars).intern();
	}
		
}
