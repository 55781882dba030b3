/*
 * Counter with a starting total of at least 1 whose total can later be changed only to a value
 * above the current position; it has no parent link.
 */
package unnamed;

public class BoundedProgress extends Progress {
	protected int maximum;
	private static final String errorMessage = "";

	@Override
	public int getTotal() {
		return this.maximum;
	}

	@Override
	public boolean setTotal(int total) {
		// With position 5, totals of 5 or lower are refused and the old total stays.
		if (total <= this.getPosition()) {
			return false;
		}
		this.maximum = total;
		return true;
	}

	public BoundedProgress(int total) {
		if (total < 1) {
			throw new IllegalArgumentException(errorMessage);
		}
		this.maximum = total;
	}

	@Override
	public ParentLink getParentRef() {
		return null;
	}

}
