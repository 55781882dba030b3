/*
 * Holds a named group of integer ids, optional lists of start and end ids, and an untyped payload.
 * The add methods create lists lazily, so any list may be null until first used. hasStart and
 * hasEnd treat a null list, an empty list or -1 in the first position as absent. The copy
 * constructor duplicates the lists but shares the payload.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class IndexGroup {
	public List<Integer>        ids;
	public List<Integer>        startIds, endIds;
	public String               name;
	private Object              payload;


	public Object getPayload() {
		return payload;
	}

	public void setPayload(final Object payload) {
		this.payload = payload;
	}

	public IndexGroup() {
	}

	/**
	 * Each non-null list is copied into a new ArrayList, so later adds to either group do not
	 * affect the other; null lists stay null.
	 */
	public IndexGroup(@NonNull final IndexGroup copy) {
		if (copy.ids != null) {
			ids = new ArrayList<>();
			for (final int i : copy.ids) {
				ids.add(i);
			}
		}

		if (copy.startIds != null) {
			startIds = new ArrayList<>();
			for (final int i : copy.startIds) {
				startIds.add(i);
			}
		}

		if (copy.endIds != null) {
			endIds = new ArrayList<>();
			for (final int i : copy.endIds) {
				endIds.add(i);
			}
		}

		name = copy.name;
		// Only the reference is copied, so both groups share one payload object.
		payload = copy.getPayload();
	}

	/**
	 * Stores the given lists without copying, so changes made through the caller's references show
	 * up here.
	 */
	public IndexGroup(final List<Integer> ids, final List<Integer> startIds,
	                  final List<Integer> endIds, final String name) {
		this.ids = ids;
		this.startIds = startIds;
		this.endIds = endIds;
		this.name = name;
	}

	public void addId(final int id) {
		if (ids == null) {
			ids = new ArrayList<>();
		}
		ids.add(id);
	}


	public void addEndId(final int cid) {
		if (endIds == null) {
			endIds = new ArrayList<>();
		}
		endIds.add(cid);
	}

	public void addStartId(final int id) {
		if (startIds == null) {
			startIds = new ArrayList<>();
		}
		startIds.add(id);
	}

	public boolean hasStart() {
		// -1 in the first slot means no start even when the list has more entries, e.g. [-1, 7]
		// gives false.
		if (startIds == null || startIds.isEmpty() || startIds.get(0) == -1) {
			return false;
		}
		return true;
	}

	public boolean hasEnd() {
		if (endIds == null || endIds.isEmpty() || endIds.get(0) == -1) {
			return false;
		}
		return true;
	}

	public String getName() {
		return name;
	}
}
