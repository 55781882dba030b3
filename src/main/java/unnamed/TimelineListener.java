package unnamed;

/** Hears the 4D playback clock: the time moving, the playback's state changing and the track played changing. */
public interface TimelineListener {

    /** The clock's time changed: the range's start and the current time, in ms. */
    void onTimeChanged(long start, long time);

    void onStateChanged(PlaybackState oldState, PlaybackState newState);

    void onTrackChanged(CameraSequence track);
}
