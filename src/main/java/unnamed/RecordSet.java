/*
 * Holds a named list of IndexGroup records with a visibility flag. The copy constructor
 * deep-copies each group through IndexGroup's copy constructor. totalSize adds up each group's id
 * count minus two.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RecordSet {
	public String name;
	public boolean visible;
	public List<IndexGroup> records;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Empties the current list before replacing it, so a list obtained earlier from getRecords is
	 * emptied too and no longer tracks this set.
	 */
	public void clearRecords() {
		records.clear();
		records = new ArrayList<>();
	}

	public RecordSet(final String name) {
		this.name = name;
		records = new ArrayList<>();
	}

	public RecordSet(final RecordSet copy) {
		// A null source yields a set named "" with an empty record list.
		this(copy == null ? "" : copy.name);

		if (copy != null) {
			for (final IndexGroup g : copy.records) {
				records.add(new IndexGroup(g));
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void addRecord(final IndexGroup record) {
		records.add(record);
	}

	/**
	 * Returns the live list, so changes made by the caller alter this set.
	 */
	public List<IndexGroup> getRecords() {
		return records;
	}

	public int totalSize() {
		if (records == null) return 0;

		int s = 0;
		for (IndexGroup r : records) {
			// Each group adds its id count minus two, e.g. groups with 5 and 4 ids give 3 + 2 = 5;
			// every group must have a non-null ids list.
			s += r.ids.size() - 2;
		}

		return s;
	}

	static {
		if (getGuard() != null) {
			setGuard(new int[2]);
		}
	}

	private static int[] guard;

	public static void setGuard(int[] guard) {
		RecordSet.guard = guard;
	}

	public static int[] getGuard() {
		return guard;
	}
}
