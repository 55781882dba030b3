/*
 * Represents a span of time shared by overlapping Task3 items, with text accessors for display and
 * a method that paints its items. buildSlots sweeps a task list and pairs each task with the
 * earlier ones whose end its start does not pass. It creates one slot per pair, running from the
 * later task's start to the earlier of the two ends. describe and buildSlots take fixed text from
 * the strings table, which the static initializer fills by unmasking two packed texts. A static
 * mode, set to 25 during class setup, controls how the loops test their bounds.
 */
package unnamed;

import annotations.Exposed;
import geometry.Bounds2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TimeSlot {

	private static final int SECONDS_PER_DAY = 86400;
	private static final int MINUTES_PER_DAY = 1440;
	
	static private final String[] strings;

	static {
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 3;
		// This runs before the mode field's declaration, so that declaration must stay without an
		// initializer, or it would reset the value afterwards.
		setMode(25);
		int key = 58;
		boolean secondPart = false;
		int pos = 0;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			decoded[count++] = unmask(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				pos++;
				continue;
			}
			// The switch to the second text happens once; when that text also runs out, the loop
			// ends.
			if (secondPart) {
				break;
			}
			// the second packed string is masked with another key
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 16;
			key = 62;
			pos = 0;
		}
		strings = decoded;
	}

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int salt;
			switch (pos % 7) {
				case 0:
					salt = 120;
					break;
				case 1:
					salt = 117;
					break;
				case 2:
					salt = 80;
					break;
				case 3:
					salt = 77;
					break;
				case 4:
					salt = 39;
					break;
				case 5:
					salt = 108;
					break;
				default:
					salt = 19;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ salt));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	private String title = "";
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	private boolean allDay = false;
	
	public boolean isAllDay() {
		return this.allDay;
	}
	
	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
	
	public Object getProperty(String str) {
		return AttributeLookup.lookup(str, this);
	}
	
	@Exposed
	public Object getPropertyString(String str) {
		Object value=this.getProperty(str);
		if(value==null) { return new String(""); }
		String result=value.toString();
		return result;
	}
	
	private String description = "";
	
	private Calendar start;
	private Calendar end;

	@Exposed
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlaceholder() {
		return "";
	}
	
	public Calendar getStart() {
		return start;
	}

	public void setStart(Calendar startTime) {
		this.start = startTime;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(Calendar endTime) {
		this.end = endTime;
	}
	
	public String formatStart(String format) {
		// start must be set first; a null start fails here, and a null end fails the same way in
		// formatEnd.
		String result=DateTimeUtil.formatDateWith(start.getTime(),format);
		return result;
	}
	
	public String formatEnd(String format) {
		String result=DateTimeUtil.formatDateWith(end.getTime(), format);
		return result;
	}
	
	public double getDurationDays() {
		long beginTime = start.getTimeInMillis();
		long endTime = end.getTimeInMillis();
		long duration = endTime - beginTime;
		// Integer division drops partial minutes before the day fraction is taken. For example, 36
		// hours is 129,600,000 ms, which becomes 2,160 minutes and then 1.5 days, while 90 seconds
		// counts as 1 minute.
		duration /= 1000 * 60;
		return duration / (double) MINUTES_PER_DAY;
	}
	
	public String getDurationText() {
		double days = getDurationDays();
		return (days + "");
	}
	
	public String getDurationLabel() {
		double days = getDurationDays();
		// The cast truncates toward zero, so 1.5 days is passed on as 1.
		long time = (long) days;
		String result = TimeFormat.formatDuration(time);
		return result;
	}
	
	private ArrayList<Task3> items = new ArrayList<Task3>();
	
	public ArrayList<Task3> getItems() {
		return items;
	}
	
	@Exposed
	public String getFirstItemName() {
		if (items == null) {
			return "";
		}
		// The name accessors return an empty string when the list has fewer items than the
		// position asked for.
		if (items.size() < 1) {
			return "";
		}
		Task3 item = items.get(0);
		return item.getName();
	}

	@Exposed
	public String getSecondItemName() {
		if (items == null) {
			return "";
		}
		if (items.size() < 2) {
			return "";
		}
		Task3 item = items.get(1);
		return item.getName();
	}
	
	@Exposed
	public String getFirstItemOwnerName() {
		if (items == null) {
			return "";
		}
		if (items.size() < 1) {
			return "";
		}
		Task3 item = items.get(0);
		// The item must have an element set, since its name is read with no null check.
		Account element = item.getElement();
		return element.getName();
	}
	
	@Exposed
	public String getSecondItemOwnerName() {
		if (items == null) {
			return "";
		}
		if (items.size() < 2) {
			return "";
		}
		Task3 item = items.get(1);
		Account element = item.getElement();
		return element.getName();
	}
	
	public boolean addItem(Task3 item) {
		// Membership goes by contains, so an equal item is not added twice; the boolean tells
		// whether the list changed.
		if (!items.contains(item)) {
			items.add(item);
			return true;
		}
		return false;
	}

	public boolean removeItem(Task3 item) {
		if (items.contains(item)) {
			items.remove(item);
			return true;
		}
		return false;
	}
	
	public String describe() {
		int nummode=getModeMarker();
		// The text joins table entries around the description, the first two item names, start and
		// end formatted with patterns from the table, and the duration in days, so start and end
		// must both be set.
		String result=strings[10]+description+strings[14];
		result+=strings[5];
		String firstName=this.getFirstItemName();
		result+=strings[6]+firstName+strings[8];
		String secondName=this.getSecondItemName();
		result+=strings[11]+secondName+strings[9];
		result=result+strings[2];
		result+=strings[3];
		String startDate=DateTimeUtil.formatDateWith(start.getTime(), strings[4]);
		String endDate=DateTimeUtil.formatDateWith(end.getTime(), strings[13]);
		result+=strings[1]+startDate+strings[12]+endDate+strings[9];
		double durationDays=getDurationDays();
		result+=strings[7]+durationDays+strings[9];
		if (nummode!=0){ ModeEntry.register(new ModeEntry[2]); }
		return result;
	}
	
	public static List<TimeSlot> buildSlots(List<Task3> items) {
		List<TimeSlot> slots = new ArrayList<TimeSlot>();
		int nummode=getModeMarker();
		// Holds earlier items that may still overlap later ones; an item is dropped once a later
		// start passes its end.
		List<Task3> itemsToCheck = new ArrayList<Task3>();
		// while the marker is set, each loop skips its first bound check
		for (int index=0;(index==0&&nummode!=0)||index<items.size();index++) {
			Task3 itemToCheck=items.get(index);
			if (itemToCheck == null) {
				continue;
			}
			Calendar startTimeCal = itemToCheck.getStartCalendar();
			if (startTimeCal == null) {
				continue;
			}
			long startTime = startTimeCal.getTimeInMillis();
			// Walking a copy lets the loop below remove entries from itemsToCheck without
			// disturbing the list it walks.
			List<Task3> conflicts=new ArrayList<Task3>();
			boolean firstPass = true;
			for (Iterator<Task3> itCheck = itemsToCheck.iterator();(firstPass&&nummode!=0)||itCheck.hasNext();firstPass=false) {
				Task3 checking = itCheck.next();
				conflicts.add(checking);
			}
			for (int conflictIndex=0;(conflictIndex==0&&nummode!=0)||conflictIndex<conflicts.size();conflictIndex++) {
				Task3 conflict=conflicts.get(conflictIndex);
				Calendar endCalC = conflict.getEndCalendar();
				long endTimeC = endCalC.getTimeInMillis();
				// Only a start strictly after the earlier end counts as no overlap, so a start
				// equal to that end still pairs the two. A dropped item gets no slot in the
				// default mode, but with the marker set it falls through and gets one.
				if (startTime > endTimeC) {
					itemsToCheck.remove(conflict);
					if (nummode == 0) {
						continue;
					}
				}
				// create time slot
				TimeSlot timeSlot = new TimeSlot();
				itemToCheck.setSummary(true);
				conflict.setSummary(true);
				timeSlot.addItem(itemToCheck);
				timeSlot.addItem(conflict);
				// Example: A 9:00–11:00, B 10:00–12:00 and C 11:30–13:00, taken in that order,
				// give a slot for B and A from 10:00 to 11:00. A is then dropped, and C and B get
				// a slot from 11:30 to 12:00. Three tasks that all overlap yield one slot per
				// pair.
				timeSlot.setStart(itemToCheck.getStartCalendar());
				
				long endTime = Math.min(conflict.getEndCalendar().getTimeInMillis(), itemToCheck.getEndCalendar().getTimeInMillis());
				Calendar endTimeCal = Calendar.getInstance();
				endTimeCal.setTimeInMillis(endTime);
				
				timeSlot.setEnd(endTimeCal);
				slots.add(timeSlot);
			}
			// Null items and items without a start never reach this line, so they take part in no
			// slot.
			itemsToCheck.add(itemToCheck);
		}
		int i = 0;
		for (Iterator<TimeSlot> it=slots.iterator(); (i==0&&nummode!=0)||it.hasNext(); i++) {
			TimeSlot slot=it.next();
			// Slots are numbered from 0 in creation order, after the table's leading text.
			String itstr=strings[0]+i+"";
			slot.setDescription(itstr);
		}
		return slots;
	}
	
	private static int mode;
	public static void setMode(int n) { mode=n; }
	public static int getMode() { return mode; }
	/**
	 * The marker is 39 only while the mode is 0, so with the mode left at 25 the marker loops run
	 * as plain loops.
	 */
	public static int getModeMarker() { int result=0; if(getMode()==0) { result=39; } return result; }
	
	public boolean paintInto(
			boolean pV,
			Bounds2 contentBounds, 
			Graphics2D graphics,
			Calendar time,
			PaintState laneState,
			HitState bubbleState, int numberOfLanes) {
		int nummode=getMode();
		boolean anyOverlaps = false;
		// while the mode is 0 the first bound check is skipped
		for (int index=0;(index==0&&nummode==0)||index<items.size();index++) {
			Task3 item=items.get(index);
			// Each item draws itself within this slot's start and end, and the returned flag
			// reports an overlap.
			boolean overlap=item.drawRange(pV,contentBounds, graphics, this, bubbleState, time, laneState, numberOfLanes, this.start, this.end);
			if (overlap) {
				anyOverlaps = true;
				ArrayList<TimeSlot> overlaps = bubbleState.overlaps;
				if (overlaps == null) {
					// The overlaps list is created on first need and kept in bubbleState. This
					// slot is added once per overlapping item, so it can appear there several
					// times.
					overlaps = new ArrayList<TimeSlot>();
					bubbleState.overlaps = overlaps;
				}
				overlaps.add(this);
			}
		}
		return anyOverlaps;
	}
	
}
