/*
 * Drives playback for a camera-sequence timeline. A single-thread scheduler calls run every period
 * milliseconds. While the state is PLAY, run moves the playhead calendar forward or backward by
 * speed-scaled elapsed time, pauses once the playhead leaves the range, and reports the new time
 * to each registered TimelineListener. Seeks, state changes and track changes reach listeners
 * through the same list, and every pass iterates over a copy of it. Tracks are attached through
 * tryAttachTrack, which works only while stopped and then resets the range and playhead through
 * setRange and notifyPlayhead; notifyPlayhead also forces the STOP state.
 */
package unnamed;

import annotations.NonNull;

import lombok.Getter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PlaybackClock implements Runnable {

    /**
     * Wall-clock millisecond mark of the last tick that advanced the clock. Ticks whose scaled
     * elapsed time stays below 1 leave it untouched, so short intervals add up until together they
     * cross that threshold.
     */
    private double lastUpdateTime = System.currentTimeMillis();
    private double accumulatedTime = 0;
    private long period = 0;

    private List<TimelineListener> listeners = new ArrayList<>();

    /**
     * Listeners are notified from a snapshot, so a callback that adds or removes listeners does
     * not disturb the ArrayList iteration already in progress.
     */
    private List<TimelineListener> copyListeners(){
        return new ArrayList<>(this.listeners);
    }

    private CameraSequence currentTrack;
    public CameraSequence getTrack(){ return this.currentTrack; }

    @Getter
    private Calendar referenceCalendar = Calendar.getInstance();

    /**
     * Seeks by making the given date the new start reference and reporting start and playhead to
     * each listener; a failing listener is logged and skipped. It then forces STOP, which fires a
     * state event only if the clock was not already stopped. Both callers set the playhead first,
     * so listeners see start and playhead equal.
     */
    private void notifyPlayhead(Date date){
        this.startCalendar.setTime(date);
        for(TimelineListener sub : this.copyListeners()) {
            try {
                sub.onTimeChanged(this.startCalendar.getTimeInMillis(), this.playheadCalendar.getTimeInMillis());
            } catch (Exception e) {
                Log.LOGGER.error(e.getMessage());
            }
        }
        this.transitionTo(PlaybackState.STOP);
    }

    /**
     * startCalendar is the start value reported to listeners and the point that stop() rewinds to.
     * The range calendars bound where PLAY may move the playhead, and their setters copy
     * millisecond values, so later changes to a passed calendar do not move the range.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar playheadCalendar = Calendar.getInstance();
    private void setPlayheadTime(Date date){this.playheadCalendar.setTime(date);}
    private Calendar rangeStart = Calendar.getInstance();
    private void setRangeStart(Calendar calendar){this.rangeStart.setTimeInMillis(calendar.getTimeInMillis());}
    private Calendar rangeEnd = Calendar.getInstance();
    private void setRangeEnd(Calendar calendar){this.rangeEnd.setTimeInMillis(calendar.getTimeInMillis());}

    private PlaybackState direction = PlaybackState.FORWARD;
    /**
     * Multiplier combined with timeUnit in run to scale wall-clock time; it is not range-checked
     * here.
     */
    private int speed = 1;
    public void setSpeed(int value){ this.speed = value; }
    private Currency timeUnit = Currency.MILLISECONDS;
    public void setTimeUnit(Currency value){ this.timeUnit = value; }

    private PlaybackState state = PlaybackState.STOP;

    /**
     * Supplies the worker thread name, the window title, the log text and the messages returned by
     * tryAttachTrack, filled once at class load.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[8];
        int count = decode("", 13, 25, decoded, 0);
        decode("", 29, 38, decoded, count);
        labels = decoded;
    }

    // Splits the packed text into length-prefixed segments and unmasks each one with the key
    private static int decode(String packed, int firstLength, int key, String[] target, int index){
        // When packed is empty, every slot from index to the end is filled and the array length is
        // returned instead of a segment count.
        if (packed.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
        int length = firstLength;
        int position = 0;
        // Each pass takes one segment of the current length and unmasks it, then reads the next
        // segment's length from the single character that follows; the loop returns once the
        // position reaches the end of the text.
        while(true){
            char[] chars = packed.substring(position, position + length).toCharArray();
            for(int k = 0; k < chars.length; k++){
                int mask;
                // The mask cycles with period seven over the character's offset inside its segment
                // and is combined with the per-call key.
                switch(k % 7){
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[k] = (char)(chars[k] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if(position >= packed.length()) return index;
            length = packed.charAt(position);
            position++;
        }
    }

    private void setState(PlaybackState state){
        this.state = state;
    }

    /**
     * A failing listener is logged and does not stop the remaining listeners from hearing about
     * the change.
     */
    private void fireStateChange(PlaybackState oldState, PlaybackState playbackEventType){
        for(TimelineListener sub : this.copyListeners()){
            try{
                sub.onStateChanged(oldState, playbackEventType);
            }catch(Exception e){
                Log.LOGGER.error(e.getMessage());
            }
        }
    }

    /**
     * Unlike the other notifiers, this loop does not catch listener exceptions, so one throwing
     * listener keeps the later ones from receiving the track.
     */
    public void refreshTracks(){
        for(TimelineListener sub : this.copyListeners()){
            sub.onTrackChanged(this.currentTrack);
        }
    }

    @Getter
    private final TimerWindow window;

    public boolean isWindowVisible(){ return this.window.isVisible(); }

    public void showWindow(){ this.window.setVisible(true); }

    public void play(){
        this.transitionTo(PlaybackState.PLAY);
    }

    /**
     * Only a real change fires: asking for the current state returns without notifying, so
     * repeated pause or stop calls stay quiet.
     */
    private void transitionTo(PlaybackState state){
        if(this.state == state) return;

        PlaybackState oldState = this.state;
        this.setState(state);
        this.fireStateChange(oldState, this.state);
    }

    public void pause(){
        this.transitionTo(PlaybackState.PAUSE);
    }

    /**
     * Listeners get the STOP event before the playhead is rewound to the start reference, and the
     * rewind itself sends no time event.
     */
    public void stop(){
        this.transitionTo(PlaybackState.STOP);
        this.playheadCalendar.setTime(this.startCalendar.getTime());
    }

    /**
     * Direction only sets the sign of the step in run; it neither changes state nor notifies
     * listeners.
     */
    public void playBackward(){
        this.direction = PlaybackState.BACKWARD;
    }

    public void playForward(){
        this.direction = PlaybackState.FORWARD;
    }

    public void setPosition(@NonNull Date date){
        this.setPlayheadTime(date);
        this.notifyPlayhead(date);
    }

    public void addListener(@NonNull TimelineListener toAdd){
        List<TimelineListener> temp = new ArrayList<>();
        temp.add(toAdd);
        this.addListeners(temp);
    }

    /**
     * A listener already present by equals is skipped, so registering twice does not double its
     * notifications. Notification follows registration order.
     */
    public void addListeners(@NonNull List<TimelineListener> toAdd){
        for(TimelineListener timelineListnener : toAdd){
            if(!this.listeners.contains(timelineListnener))
                this.listeners.add(timelineListnener);
        }
    }

    public void removeListener(@NonNull TimelineListener toRemove){
        List<TimelineListener> temp = new ArrayList<>();
        temp.add(toRemove);
        this.removeListeners(temp);
    }

    public void removeListeners(@NonNull List<TimelineListener> toRemove){
        for(TimelineListener timelineListnener : toRemove){
            if(this.listeners.contains(timelineListnener))
                this.listeners.remove(timelineListnener);
        }
    }

    // this should be run every "this.period" milliseconds
    @Override
    public void run() {
        // The wall-clock gap since the last advancing tick is scaled by the Conversion of timeUnit
        // and speed into seconds. For example, with a factor of 0.25 and ticks every 2 ms, the
        // first tick sees 0.5 and does nothing. The next sees 4 × 0.25 = 1 and advances.
        double currentTime = System.currentTimeMillis();
        double timeElapsed = (currentTime - lastUpdateTime) * new Conversion<>(
                this.timeUnit, this.speed).convertTo(Currency.SECONDS).doubleValue();

        if(timeElapsed >= 1){
            this.lastUpdateTime = currentTime;
            this.accumulatedTime += timeElapsed;

            if(this.state == PlaybackState.PLAY){
                // The scaled amount is added to the playhead as milliseconds and truncated to a
                // long; direction sets its sign.
                this.playheadCalendar.setTimeInMillis((long)(this.playheadCalendar.getTimeInMillis() +
                        ((this.direction == PlaybackState.FORWARD) ? (timeElapsed) : (-timeElapsed))));

                long time = this.playheadCalendar.getTimeInMillis();
                // Leaving the range in either direction pauses, but the out-of-range time is still
                // reported to listeners in this same tick, after the pause event.
                if(time > this.rangeEnd.getTimeInMillis() || time < this.rangeStart.getTimeInMillis()){
                    this.transitionTo(PlaybackState.PAUSE);
                }

                for(TimelineListener subscriber : this.copyListeners()){
                    try{
                        subscriber.onTimeChanged(this.startCalendar.getTimeInMillis(), time);
                    }catch(Exception e){
                        Log.LOGGER.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Scheduling starts with zero delay before the window is built, so run may already execute on
     * the scheduler thread while the constructor is still running; run does not touch the window.
     */
    public PlaybackClock(long period, Map<String, String> schedules,
                         Map<String, String> playlists){
        this.period = period;
        Executors.newSingleThreadScheduledExecutor(runnable -> {
                    Thread t = new Thread(runnable);
                    t.setName(labels[6]);
                    return t;
                }).scheduleAtFixedRate(
                this, 0, this.period, TimeUnit.MILLISECONDS);
        this.window = new TimerWindow(this, labels[0], schedules, playlists);
    }

    /**
     * Removing and then re-adding the track keeps it in the listener list at most once, and each
     * element's timing is reset before the track hears time events again. onAttached runs only
     * after the track is current.
     */
    public void setTrack(CameraSequence track){
        Log.LOGGER.debug(labels[3]);
        track.setAttached(true);
        removeListener(track);
        for(Task3 element : track.getElements()){
            element.resetTiming();
        }
        this.addListener(track);
        this.currentTrack = track;
        track.onAttached();
    }

    /**
     * currentTrack is cleared whatever track is passed, even one that is not current.
     */
    public void releaseTrack(@NonNull CameraSequence track){
        track.setAttached(false);
        this.removeListener(track);
        this.currentTrack = null;
        track.onDetached();
    }

    /**
     * Returns null on success and otherwise a message. When the clock is not stopped, the message
     * is chosen by flag (true adds, false removes) and joined to a common suffix. When adding, it
     * reports an overlap with the given tracks or an element lacking an element or schedule. Both
     * successful paths end in setRange, which rewinds the playhead and forces STOP.
     */
    public String tryAttachTrack(@NonNull CameraSequence track, boolean flag,
                                 List<CameraSequence> tracks, Calendar start, Calendar end){
        if(this.state != PlaybackState.STOP)
            return (flag ? labels[1] : labels[2]) +
                    labels[7];
        if(!flag){ // Remove
            this.releaseTrack(track);
            this.setRange(tracks, start, end);
        }else{ // Add
            if (!CollectionUtil.isEmpty((Collection) track.findOverlapping(tracks))) {
                return labels[4];
            } else {
                for (Task3 item : track.getElements()) {
                    Task3 element = item;
                    if (element.getElement() == null || element.getSchedule() == null) return labels[5];
                }
                this.setTrack(track);
                this.setRange(tracks, start, end);
            }
        }
        return null;
    }

    /**
     * An empty track list collapses the range to the current start reference at both ends, so a
     * later PLAY pauses on its first advancing tick, whatever the direction. Otherwise the given
     * calendars are copied. The playhead then jumps to the range start, which also becomes the new
     * start reference.
     */
    public void setRange(List<CameraSequence> tracks, Calendar start, Calendar end){
        this.setRangeStart(tracks.size() == 0 ? this.startCalendar : start);
        this.setRangeEnd(tracks.size() == 0 ? this.startCalendar : end);
        this.setPlayheadTime(this.rangeStart.getTime());
        this.notifyPlayhead(this.rangeStart.getTime());
    }

    /** The window of the clock's controls. */
    public TimerWindow getWindow(){ return this.window; }

    /** A view repainted as the clock's time moves. */
    public void addView(javax.swing.JComponent view){
        // A null view is ignored. Each call registers a new anonymous listener that the caller
        // never holds, so it cannot later be removed through removeListener.
        if(view == null) return;
        this.addListener(new TimelineListener(){
            @Override public void onTimeChanged(long start, long time){ view.repaint(); }
            @Override public void onStateChanged(PlaybackState oldState, PlaybackState newState){ view.repaint(); }
            @Override public void onTrackChanged(CameraSequence track){ view.repaint(); }
        });
    }

    /** The registry refreshed as the clock's time moves. */
    public void addRegistry(Registry2 registry){
        // The registry is refreshed only on time changes; state and track events are ignored.
        this.addListener(new TimelineListener(){
            @Override public void onTimeChanged(long start, long time){ registry.refresh(); }
            @Override public void onStateChanged(PlaybackState oldState, PlaybackState newState){ }
            @Override public void onTrackChanged(CameraSequence track){ }
        });
    }

    /** A reporter told of the clock's time and state. */
    public void addStatusReporter(TimelineListener reporter){
        this.addListener(reporter);
    }
}
