package unnamed;

/** Where a detection on a shape stands, told to the scene views through Event3. */
public enum DetectionState {
	DETECTION_STARTED, DETECTION_FINISHED
}
