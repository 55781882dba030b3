/*
 * Attaches an account element to the controller's schedule as a new Task3, unless the element
 * already carries a value under the STRINGS[0] attribute. The element is first tagged under
 * STRINGS[1] with the current number of schedule items. The new task is then built on a fresh
 * CameraSequence made from the controller's sequence data and bound to the controller's sequence.
 * It joins the schedule list and that sequence and becomes the active item. STRINGS is filled
 * once, in the static initializer, by unmasking chunks of a packed text.
 */
package unnamed;

import java.util.Calendar;
import java.util.List;

public class ScheduleSync {

	static private final String[] STRINGS;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 25;
		int pos = 0;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			decoded[count++] = unmask(packed.substring(pos, pos + chunkLength), 92);
			pos += chunkLength;
			if (pos >= packedLength) {
				break;
			}
			// Each chunk after the first is preceded by one char whose numeric value is that
			// chunk's length.
			chunkLength = packed.charAt(pos);
			pos++;
		}
		STRINGS = decoded;
	}

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int salt;
			switch (pos % 7) {
				case 0:
					salt = 100;
					break;
				case 1:
					salt = 86;
					break;
				case 2:
					salt = 96;
					break;
				case 3:
					salt = 11;
					break;
				case 4:
					salt = 79;
					break;
				case 5:
					salt = 44;
					break;
				default:
					salt = 26;
					break;
			}
			// XOR is its own inverse, so unmasking a result again with the same key and positions
			// restores the input.
			chars[pos] = (char) (chars[pos] ^ (key ^ salt));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	public static void syncScheduleItem(MainFrame4 frame, Account element) {
		if (frame == null) {
			return;
		}
		Document3 controller = frame.getController();
		if (controller == null) {
			return;
		}
		frame.getConfig();
		List<Task3> scheduleItems = controller.getScheduleItems();
		CameraSequence rej = controller.getSequence();
		
		String id=(String)element.getAttribute(STRINGS[0]);
		if (id != null) {
			return;
		}
		
		String synchronizationId = "";
		
		// Both branches of the conditional add nothing, so the id is just the item count as text,
		// e.g. "3" when three items exist.
		synchronizationId = synchronizationId + (synchronizationId.equals("") ? "" : "") + scheduleItems.size() + "";
		element.setAttribute(STRINGS[1], synchronizationId, false);
		
		Task3 scheduleItem = new Task3(new CameraSequence(controller.getSequenceData()));
		scheduleItem.setElement(element);
		Calendar startTime = element.getStartTime();
		scheduleItem.setStartTime(startTime);
		scheduleItem.setSequence(rej);
		
		if (element == null) {
			return;
		}
		
		// The contains check stops a task equal to a listed one from being added twice; the active
		// item is set either way.
		if (!scheduleItems.contains(scheduleItem)) {
			scheduleItems.add(scheduleItem);
			rej.addItem(scheduleItem);
		}
		
		controller.setActiveItem(scheduleItem);
		
	}
	
}
