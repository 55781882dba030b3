package unnamed;

/** Event of a scene tool to its Listener2s: the shape it is about and the state of its detection. */
public class Event3 {
	private final BaseShape shape;
	private final DetectionState state;

	public Event3(BaseShape shape, DetectionState state) {
		this.shape = shape;
		this.state = state;
	}

	public BaseShape getShape() {
		return shape;
	}

	public DetectionState getState() {
		return state;
	}
}
