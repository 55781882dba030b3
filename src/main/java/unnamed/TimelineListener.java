package unnamed;

/** Hears the 4D playback clock: the time moving, the playback's state changing and the track played changing. */
public interface TimelineListener {

    /** The clock's time changed: the range's start and the current time, in ms. */
    default void onTimeChanged(long start, long time) {
        accepts(start, time);
    }

    /** The clock's time changed (the same as {@link #onTimeChanged}): whether the listener took it. */
    default boolean accepts(long start, long time) {
        return false;
    }

    /** Whether the listener only watches the clock (changes nothing the clock plays). */
    default boolean isReadOnly() {
        return false;
    }

    void onStateChanged(PlaybackState oldState, PlaybackState newState);

    default void onTrackChanged(CameraSequence track) {
        onTimelineEvent(track);
    }

    /** The track played changed (the same as {@link #onTrackChanged}). */
    default void onTimelineEvent(TimelineListener track) {
    }
}
