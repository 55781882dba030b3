/*
 * Immutable record of where and how a context menu was requested: an optional component, the
 * ItemLists provider that supplies entries, a point and the Shift state. The convenience
 * constructors derive these from a MouseEvent, from coordinates or from defaults. The with...
 * methods return new records holding a copied Point instead of sharing the caller's. invoke asks
 * MenuFactory for a menu built from this context and hands it to PopupShower at the point, while
 * fetch returns the provider's items for this context. A static enabled flag is read by every
 * construction and toggled by positionBelow.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Objects;

public record MouseContext(@Nullable Component component, @NonNull ItemLists provider, @NonNull Point point, boolean shiftDown) {
	/**
	 * Shared by all instances; it starts false, because the static initializer only rewrites it
	 * when it is already true.
	 */
	private static boolean enabled;

	/**
	 * Provider and point are checked for null but point is stored as given, so callers of this
	 * form share their Point with the record; while enabled is true, each construction registers a
	 * new four-slot Config3 array.
	 */
	public MouseContext(@Nullable Component component, @NonNull ItemLists provider, @NonNull Point point, boolean shiftDown) {
		boolean disabled = MouseContext.isDisabled();
		Objects.requireNonNull(provider);
		Objects.requireNonNull(point);
		this.component = component;
		this.provider = provider;
		this.point = point;
		this.shiftDown = shiftDown;
		if (!disabled) {
			Config3.register(new Config3[4]);
		}
	}

	public Collection<ListItem> fetch() {
		return this.provider().getItems(this);
	}

	public MouseContext(@NonNull ItemLists provider, Point point) {
		// This form also keeps the caller's Point rather than copying it, and defaults to no
		// component and no Shift.
		this(null, provider, point, false);
	}

	public MouseContext(@Nullable Component component, @NonNull ItemLists provider, int x, int y) {
		this(component, provider, new Point(x, y), false);
	}

	public MouseContext(@Nullable Component component, @NonNull ItemLists provider, Point point) {
		// The point is copied here, so later changes to the caller's Point do not reach the
		// record.
		this(component, provider, new Point(point), false);
	}

	public MouseContext(@Nullable Component component, @NonNull ItemLists provider) {
		// A new Point is at (0, 0).
		this(component, provider, new Point(), false);
	}

	public MouseContext(@NonNull ItemLists provider, @NonNull MouseEvent e, @Nullable Component component) {
		// The given component is used instead of the event's own source component.
		this(component, provider, e.getPoint(), e.isShiftDown());
	}

	public MouseContext(@NonNull ItemLists provider, @NonNull MouseEvent e) {
		this(e.getComponent(), provider, e.getPoint(), e.isShiftDown());
	}

	public MouseContext withShift(boolean newShift) {
		return new MouseContext(this.component(), this.provider(), new Point(this.point()), newShift);
	}

	public MouseContext shifted() {
		return this.withShift(true);
	}

	public void dispatch(boolean shouldShiftAfter) {
		MouseContext m;
		// A copy is shown with Shift set to shouldShiftAfter; this record itself is left
		// unchanged.
		m = this.withShift(shouldShiftAfter);
		m.invoke();
	}

	public void invoke() {
		PopupShower.show(MenuFactory.createContext(this), this.component(), this.point().x, this.point().y);
	}

	public MouseContext positionBelow(Component component) {
		boolean modeSnapshot = MouseContext.isEnabled();
		// The new point sits one component height below the current y: y 10 with a component 25
		// pixels tall gives 35. Component must not be null, since its height is read.
		MouseContext result = new MouseContext(component, this.provider(), new Point(this.point().x, this.point().y + component.getHeight()), this.shiftDown());
		// Only when Config3.getCurrent() returns null is the enabled flag flipped, relative to its
		// value before the new record was built.
		if (Config3.getCurrent() != null) {
			return result;
		}
		MouseContext.setEnabled(!modeSnapshot);
		return result;
	}

	public MouseContext withProvider(ItemLists newProvider) {
		return new MouseContext(this.component(), newProvider, new Point(this.point()), this.shiftDown());
	}

	public MouseContext withPoint(Point newPoint) {
		return new MouseContext(this.component(), this.provider(), new Point(newPoint), this.shiftDown());
	}

	@Nullable
	public Component component() {
		return this.component;
	}

	@NonNull
	public ItemLists provider() {
		return this.provider;
	}

	@NonNull
	public Point point() {
		return this.point;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		// isDisabled is simply the negation of enabled.
		if (MouseContext.isEnabled()) {
			return false;
		}
		return true;
	}

	static {
		if (MouseContext.isEnabled()) {
			MouseContext.setEnabled(true);
		}
	}
}
