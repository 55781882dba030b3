package unnamed;

/**
 * The display's colour filters: red, green and blue can each be on (ColorFilterPanel's toggles);
 * while the display is inactive (no file open in the viewer) no filter applies.
 */
public final class DisplayState {
	private static final DisplayState INSTANCE = new DisplayState();

	private boolean redFilter;
	private boolean greenFilter;
	private boolean blueFilter;

	private DisplayState() {
	}

	public static DisplayState getInstance() {
		return INSTANCE;
	}

	public boolean isInactive() {
		return Session2.getInstance().getOpenFile() == null;
	}

	public boolean isRedFilter() {
		return redFilter;
	}

	public void setRedFilter(boolean on) {
		redFilter = on;
	}

	public boolean isGreenFilter() {
		return greenFilter;
	}

	public void setGreenFilter(boolean on) {
		greenFilter = on;
	}

	public boolean isBlueFilter() {
		return blueFilter;
	}

	public void setBlueFilter(boolean on) {
		blueFilter = on;
	}
}
