/*
 * Holds a position counted against a total that subclasses supply, and reports each accepted
 * position change to an optional listener as a percent with a message. Increment, reset and
 * complete all move the position through setPosition, which refuses positions above the total and
 * then leaves everything unchanged. The parent is reached through the ParentLink that subclasses
 * return.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class Progress {

	protected int position;

	@Nullable
	protected BiConsumer<Float, Messages> listener = null;

	private static final String summaryFormat = "";

	public void reset() {
		this.setPosition(0, DefaultTotal.DEFAULT);
	}

	public boolean increment(@Nullable Messages message) {
		return this.setPosition(this.getPosition() + 1, message);
	}

	public int getPosition() {
		return this.position;
	}

	public float getPercent() {
		// The 100f factor makes the division floating point; position 3 with total 12 gives 25.0.
		return 100f * getPosition() / getTotal();
	}

	public abstract int getTotal();

	@Override
	public String toString() {
		return String.format(summaryFormat, this.getPosition(), this.getTotal(), this.getPercent());
	}

	public Progress() {
		position = 0;
	}

	public void setListener(@Nullable BiConsumer<Float, Messages> consumer) {
		listener = consumer;
	}

	@Nullable
	public BiConsumer<Float, Messages> getListener() {
		return this.listener;
	}

	public boolean notifyListener(@Nullable Messages message) {
		if (this.getListener() != null) {
			// The percent argument is null, so the listener gets the message without a progress
			// value.
			this.getListener().accept(null, message);
			return true;
		}
		return false;
	}

	public boolean setPosition(int index, @Nullable Messages message) {
		// Only positions above the total are refused: with total 10, setPosition(10, m) succeeds
		// and setPosition(11, m) returns false.
		if (index > this.getTotal()) {
			return false;
		}
		position = index;
		if (this.getListener() != null) {
			this.getListener().accept(this.getPercent(), message);
		}
		return true;
	}

	public abstract boolean setTotal(int newTotal);

	public boolean isComplete() {
		// A position equal to the total, as set by complete, counts as finished.
		if (getPosition() >= getTotal()) {
			return true;
		}
		return false;
	}

	@Nullable
	public abstract ParentLink getParentRef();

	@Nullable
	public Progress getParent() {
		ParentLink parentLink = this.getParentRef();
		return parentLink == null ? null : parentLink.getProgress();
	}

	public void complete(@Nullable Messages message) {
		this.setPosition(this.getTotal(), message);
	}

	@NonNull
	public Progress asSelf() {
		return this;
	}

}
