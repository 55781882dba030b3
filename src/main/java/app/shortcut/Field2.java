package app.shortcut;

import java.util.List;

/** One part of a {@link Shortcut}: a set of modifier keys and mouse buttons, loaded from and written as text. */
public interface Field2 extends shortcut.Hotkey {
	String toText();

	boolean load(String text);

	boolean hasOtherFlags();

	void reset();

	void setShift(boolean pressed);

	void setCtrl(boolean pressed);

	void setMeta(boolean pressed);

	void setAlt(boolean pressed);

	void setAltGraph(boolean pressed);

	boolean isShift();

	boolean isCtrl();

	boolean isMeta();

	boolean isAlt();

	boolean isAltGraph();

	/** Whether every part describes something (a part with nothing set is incomplete). */
	static boolean areComplete(List<Field2> parts) {
		return parts.stream().noneMatch(p -> p.toText().isEmpty());
	}
}
