/*
 * Represents a trip: two or more segments (Task2) linked through shared Link entries, with a
 * start, an end, a comment and a selection flag. buildTrips walks a segment list in order and
 * keeps the segments that are still active. For each new segment it calls findOverlaps against
 * every active one, and that call makes one Item5 for each matching pair of child links. paint
 * hands drawing to each segment and records hits in a HitResult2. The static keys array is shared
 * with TripTree, and whether it is null changes how every sweep loop here and there is checked.
 */
package unnamed;

import annotations.Exposed;
import geometry.Bounds2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Item5 implements ConfigNode {
	private String label = "";

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * Delegates to AttributeLookup with this trip as the target object.
	 */
	public Object evaluate(String lookupKey) {
		return AttributeLookup.lookupAttribute(lookupKey, this);
	}
	@Exposed public Object evaluateAsString(String lookupKey) {
		Object object=evaluate(lookupKey);
		// A null lookup becomes an empty string, so this method never returns null.
		if (object==null) return  new String("");
		return object.toString();
	}
	private String comment = "";
	/**
	 * Both stay null until set; formatStart, formatEnd, getDurationDays and describe dereference
	 * them, so they must be set before those calls.
	 */
	private Calendar start = null;
	private Calendar end = null;
	@Exposed
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	@Exposed
	public String getSummary() {
		return "";
	}
	public String getHint() {
		return "";
	}

	@Exposed
	public String getHintFor(String key) {
		return "";
	}

	@Exposed
	public String getNote(String key) {
		return "";
	}
	public Calendar getStart() {
		return start;
	}
	public void setStart(Calendar start) {
		this.start = start;
	}
	public Calendar getEnd() {
		return end;
	}
	public void setEnd(Calendar end) {
		this.end = end;
	}
	public String formatStart(String format){
		return DateTimeUtil.formatDateWith(start.getTime(), format);
	}

	public String formatEnd(String format){
		return DateTimeUtil.formatDateWith(end.getTime(), format);
	}
	private static final int SECONDS_PER_DAY = 86400;
	private static final int MINUTES_PER_DAY = 1440;
	/**
	 * The millisecond gap is cut to whole minutes, then divided by 1440 minutes per day. For
	 * example, 36 hours is 129,600,000 ms, which is 2160 minutes and gives 1.5; a 90-second gap
	 * keeps 1 minute. If end is before start, the result is negative.
	 */
	public double getDurationDays() {
		long duration = end.getTimeInMillis()-start.getTimeInMillis();
		duration /= 1000*60;
		return (double)duration/(double)MINUTES_PER_DAY;
	}
	public String getDurationText() {
		return getDurationDays()+"";
	}
	@Exposed
	public  String formatDuration() {
		// The cast drops the fraction, so 1.5 days is passed as 1.
		return TimeFormat.formatDuration((long)getDurationDays());
	}
	private ArrayList<Task2> segments = new ArrayList<Task2>();

	/**
	 * Returns the live list, so callers that change it change this trip.
	 */
	public ArrayList<Task2> getSegments() {
		return segments;
	}
	@Exposed
	public String getFirstSegmentText() {
		if (segments==null||segments.size()<1) return "";
		return segments.get(0).getName();
	}
	@Exposed
	public String getSecondSegmentText() {
		if (segments==null||segments.size()<2) return "";
		return segments.get(1).getName();
	}
	private ArrayList<Link> items = new ArrayList<Link>();

	public ArrayList<Link> getItems() {
		return items;
	}
	@Exposed public String getFirstItemText() {
		if (items==null||items.size()<1) return "";
		return items.get(0).getNode().getText();
	}

	@Exposed
	public String getSecondItemText() {
		if (items==null||items.size()<2) return "";
		return items.get(1).getNode().getText();
	}
	/**
	 * Duplicates are found with contains (equals); returns whether the list changed.
	 */
	public boolean addItem(Link item) {
		if (!items.contains(item)) {
			items.add(item);
			return true;
		} else return false;
	}
	public boolean removeItem(Link item) {
		if (items.contains(item)) {
			items.remove(item);
			return true;
		} else return false;
	}
	public boolean addSegment(Task2 segment) {
		if (!segments.contains(segment)) {
			segments.add(segment);
			return true;
		} else return false;
	}
	public boolean removeSegment(Task2 item) {
		if (segments.contains(item)) {
			segments.remove(item);
			return true;
		} else return false;
	}
	/**
	 * The result is true if any segment's drawLink reports a hit. The hitTrips list is created
	 * lazily, and this trip is added once per hitting segment, so it can appear several times.
	 */
	public boolean paint(boolean draw, Bounds2 space, Graphics2D g2, Calendar startEpoch, PaintState storage, HitResult2 result, int currentTreeRow) {
		String[] current=getKeys();
		boolean hit=false;
		// while keys are set, the first bounds check of a loop is skipped
		for (int i=0;(i==0&&current!=null)||i<segments.size();i++) {
			Task2 citem=segments.get(i);
			if (citem.drawLink(draw, space, g2, this, result, startEpoch, storage, currentTreeRow, start, end)) {
				hit=true;
				ArrayList<Item5> hitTrips=result.hitTrips;
				if (hitTrips==null) {
					hitTrips=new ArrayList<Item5>();
					result.hitTrips=hitTrips;
				}
				hitTrips.add(this);
			}
		}
		return hit;
	}
	/**
	 * Static and shared by all trips and by TripTree; the static initializer sets it to null.
	 */
	private static String[] keys;
	/**
	 * Joins fixed pieces from the strings table with the comment, the segment and link texts, the
	 * formatted times and the duration. strings[0] and strings[5] serve as the date patterns. When
	 * keys are set, it also replaces the Config3 instances with a one-element array.
	 */
	public String describe() {
		String[] current=getKeys();
		String output="";
		output += strings[1]+comment+strings[8];
		output += strings[2];
		output += strings[12]+getFirstSegmentText()+strings[13];
		output += strings[3]+getSecondSegmentText()+strings[10];
		output += strings[11];
		output += strings[3]+getFirstItemText()+strings[10];
		output += strings[3]+getSecondItemText()+strings[10];
		output += strings[14];
		output += strings[4]+DateTimeUtil.formatDateWith(start.getTime(), strings[0])+strings[6]+DateTimeUtil.formatDateWith(end.getTime(), strings[5])+strings[10];
		output += strings[7]+getDurationDays()+strings[10];
		if (current!=null)
			Config3.setInstances(new Config3[1]);
		return output;
	}
	
    /**
     * Pairs every child link of a with every child link of b. A pair matches when it is the same
     * reference or the first node matches the second node's name. Each match flags both segments
     * and yields a new trip holding both segments and both links. Returns null, not an empty list,
     * when nothing matches.
     */
    public static List<Item5> findOverlaps(Task2 a, Task2 b) {
        String[] current=getKeys();
        List<Item5> result=null;
        for (int i=0;i<a.getChildren().size();i++) {
            Link firstItem=a.getChildren().get(i);
            for (int j=0;(j==0&&current!=null)||j<b.getChildren().size();j++) {
                Link secondItem=b.getChildren().get(j);
                if (firstItem==secondItem||firstItem.getNode().matches(secondItem.getNode().getName())) {
                    Item5 newItem=new Item5();
                    a.setFlagged(true);
                    b.setFlagged(true);
                    newItem.addSegment(a);
                    newItem.addSegment(b);
                    newItem.addItem(firstItem);
                    newItem.addItem(secondItem);
                    // The trip starts at b's start; in buildTrips, b is the segment currently
                    // being visited.
                    newItem.setStart(b.getStart());
                    // Despite its name, this holds the earlier of the two end times, which becomes
                    // the trip end. For example, ends at 10:00 and 12:00 give 10:00.
                    long startTime=Math.min(a.getEnd().getTimeInMillis(), b.getEnd().getTimeInMillis());
                    Calendar end = Calendar.getInstance();
                    end.setTimeInMillis(startTime);
                    newItem.setEnd(end);
                    if (result==null) {
                        result=new ArrayList<Item5>();
                    }
                    result.add(newItem);
                }
            }
        }
        return result;
    }
    public static List<Item5> buildTrips(List<Task2> segments) {
        String[] current=getKeys();
        List<Item5> trips = new ArrayList<Item5>();
        List<Task2> active = new ArrayList<Task2>();
        Iterator<Task2> segmentIterator = segments.iterator();
        // Clears every flag first, so after the sweep only segments found in an overlap stay
        // flagged.
        for (boolean checked = current == null; !checked || segmentIterator.hasNext(); checked = true)
            segmentIterator.next().setFlagged(false);
        for (int i=0;(i==0&&current!=null)||i<segments.size();i++) {
            Task2 childTask = segments.get(i);
            // A snapshot of active is taken so that removing expired entries from active inside
            // the inner loop does not disturb the iteration.
            List<Task2> checkSegments = new ArrayList<Task2>();
            long segmentStart = childTask.getStart().getTimeInMillis();
            
            Iterator<Task2> activeIterator = active.iterator();
            for (boolean checked = current == null; !checked || activeIterator.hasNext(); checked = true) {
                checkSegments.add(activeIterator.next());
            }
            
            for (int j = 0; (j==0&&current!=null) || j < checkSegments.size(); j++) {
                Task2 activeTask = checkSegments.get(j);
                long activeEnd = activeTask.getEnd().getTimeInMillis();
                // The comparison is strict, so a segment that starts exactly when an active one
                // ends (both at 10:00) is still kept and compared.
                if (segmentStart>activeEnd) {
                    active.remove(activeTask);
                    // The expired segment is always dropped from active, but it skips the overlap
                    // check only when keys are null.
                    if (current==null)
                        continue;
                }
                List<Item5> newTrips=null;
                
                newTrips = findOverlaps(activeTask, childTask);
                if (newTrips!=null&&newTrips.size()>0) {
                    trips.addAll(newTrips);
                }
            }
            // The segment joins active only after the comparisons, so it is never compared with
            // itself.
            active.add(childTask);
        }
        // Numbers the trips from 0 in list order, appending the counter to strings[9] as each
        // comment.
        int counter=0;
        Iterator<Item5> tripIterator = trips.iterator();
        for (boolean checked = current == null; !checked || tripIterator.hasNext(); checked = true) {
        	tripIterator.next().setComment(strings[9]+counter+"");
        	counter++;
        }
        // With no current Config3 instance, keys becomes non-null, which changes how later loops
        // in this class and in TripTree are checked.
        if (Config3.getCurrentInstance()==null) 
            setKeys(new String[3]);
        return trips;
    }

	public static void setKeys(String[] k){
		keys = k;
	}
	public static String[] getKeys(){
		return keys;
	}

	// ---------------------------------------------------------------
	// BEGIN ENCRYPTED STRINGS
	// ---------------------------------------------------------------
	private static final String strings[];
	 
	static {
		// Builds the 15-entry table read by describe and buildTrips. It first resets keys to null,
		// then decodes chunks in two passes, each pass with its own key.
		final String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int length = data.length();
		setKeys(null);
		int chunkLength = 16;
		int index = -1;
		int key = 87;
		boolean lastPart = false;
		while (true) {
			// Fills the slots from count onward, so no table entry is left null.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				// Each char is XORed with the pass key and a mask that depends on its position.
				chars[pos] ^= key ^ mask(pos);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < length) {
				// the next chunk's length is stored in front of it
				chunkLength = data.charAt(index);
				continue;
			}
			// The second pass runs once; lastPart stops the loop after it.
			if (lastPart)
				break;
			data = "";
			length = data.length();
			chunkLength = 4;
			index = -1;
			key = 58;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Cycles through seven values by position modulo 7, so position 7 reuses the value for
	 * position 0.
	 */
	private static int mask(int i) {
		switch (i % 7) {
		case 0:
			return 67;
		case 1:
			return 17;
		case 2:
			return 85;
		case 3:
			return 5;
		case 4:
			return 85;
		case 5:
			return 15;
		default:
			return 78;
		}
	}
	// ---------------------------------------------------------------
	// END ENCRYPTED STRINGS
	// ---------------------------------------------------------------
}
