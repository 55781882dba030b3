/*
 * Keeps a process-wide set of mode-change listeners, builds a TaskChain from shapes whose configs
 * enable display, and ranks entries from a Formats source by how directly a direction faces them
 * and how close they are. A shared table of text pieces, filled once in the static initialiser,
 * supplies config keys, name suffixes and log text to every method. When ParsedLabel.getTag()
 * returns non-null, each loop takes its first element without checking for one and the filters
 * admit everything. nearestNames groups matching entries into three Config rings and returns their
 * names merged ring by ring up to a limit.
 */
package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHub {
    /**
     * Holds listeners in a CopyOnWriteArrayList, so notifyListeners iterates over a snapshot and
     * is unaffected by listeners added or removed meanwhile.
     */
    private static List<Listener2> listeners;

    /**
     * Ten text pieces read by fixed index elsewhere in this class; the index must stay within 0 to
     * 9.
     */
    private static final String[] strings;
    static {
        // Decodes two packed blocks of length-prefixed chunks, each block with its own key
        String[] decoded = new String[10];
        // Number of slots filled so far; it is also the start of the range padded when decoding
        // stops early.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        // Starts at -1 because each pass increments it first, which steps over the length
        // character in front of every later chunk.
        int pos = -1;
        int key = 47;
        int mode = -1;
        while (true) {
            // An empty block ends decoding, and every slot not yet filled is set to the empty
            // string so no slot stays null.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] cs = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is XORed with the block's key before
                // being applied to each character.
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                cs[index] = (char) (cs[index] ^ (key ^ mask));
                index++;
            } while (index < cs.length);
            decoded[count++] = new String(cs).intern();
            // The character right after a chunk gives the length of the next one; once the block
            // is used up, control falls through to the block switch.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // mode is 0 only after the second block has been set up, so reaching here a second
            // time ends the loop.
            if (mode == 0) {
                break;
            }
            // Switches to the second block with its own key and first chunk length, and resets pos
            // so the next chunk starts at index 0.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001d';
            pos = -1;
            key = 127;
            mode = 0;
        }
        strings = decoded;
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * The contains check keeps each listener registered once.
     */
    public static  void addListener(Listener2 value) {
        if (!listeners.contains(value)) {
            listeners.add(value);
        }
    }
    /**
     * Does nothing when the listener is not registered.
     */
    public static void removeListener(Listener2 value) {
        if (!listeners.contains(value)) {
            return;
        }
        listeners.remove(value);
    }
    /**
     * Pairs shapes and configs by index, so configs must have at least as many elements as shapes.
     * Returns null when no shape is kept, otherwise a TaskChain with one description and one Rule
     * task per kept shape.
     */
    public static TaskChain collectEntries(List<BaseShape> shapes, List<Config> configs, String prefix, Config conf, MultiValueLog log) {
        String tag = ParsedLabel.getTag();
        List<String> descritions;
        List<BackgroundTask> tasks;
        boolean found = false;
        List<BaseShape> final_shapes = new ArrayList<>();
        List<Config> final_configs = new ArrayList<>();
        // Index into configs that moves in step with the shape iterator.
        int safer = 0;
        Iterator<BaseShape> iterator = shapes.iterator();
        // with a tag set, the first element is taken without checking hasNext
        boolean first = tag != null;
        while (first || iterator.hasNext()) {
            first = false;
            BaseShape shape = iterator.next();
            Config config = configs.get(safer);
            boolean showModels = false;
            boolean[] showOverlays = new boolean[2];
            for (int i = 0; i < 2; i ++) {
                showOverlays[i] = false;
            }
            // A shape with overlays is shown if either of its two numbered overlay flags is set;
            // otherwise a single model flag decides.
            if (shape.hasOverlays()) {
                for (int i = 0; i < 2; i ++) {
                    showOverlays[i] = config.getBoolean(strings[6] + i, false);
                }
                if (showOverlays[0] || showOverlays[1]) {
                    showModels = true;
                }
            } else if (config.getBoolean(strings[2], false)) {
                showModels = true;
            }
            // The point flag is read only for shapes of one specific type.
            boolean showPoints = shape.getType().equals(strings[4]) ? config.getBoolean(strings[0], false) : false;
            boolean showRadius = false;
            if (showModels) {
                showRadius = true;
            }
            else {
                if (showPoints) {
                    showRadius = true;
                }
            }
            // with a tag set, every shape is taken
            if (showRadius || tag != null) {
                found = true;
                final_shapes.add(shape);
                final_configs.add(config);
            }
            // Advances even for skipped shapes, so the pairing with configs stays aligned.
            safer ++;
        }
        if (!found) {
            return null;
        }
        descritions = new ArrayList<>();
        tasks = new ArrayList<>();
        if (!CollectionUtil.isEmpty(final_shapes)) {
            for (int i = 0; i < final_shapes.size(); i ++) {
                BaseShape shape = final_shapes.get(i);
                Config config = final_configs.get(i);
                descritions.add(shape.getName() + strings[7]);
                // Each kept shape becomes its own one-shape task with no slot name; prefix and
                // conf pass through as owner and owner config.
                BackgroundTask task = wrapSingle(shape, config, null, prefix, conf, log);
                if (task != null) {
                    task.setName(shape.getName() + strings[8]);
                    tasks.add(task);
                }
            }
        }
        return new TaskChain(tasks, descritions, Settings4.repeatCount);
    }
    /**
     * Wraps one shape and its config into single-element lists so buildResult can take the same
     * list form used for many shapes.
     */
    private static BackgroundTask wrapSingle(BaseShape shape, Config config, String slot, String prefix, Config conf, MultiValueLog log) {
        List<BaseShape> shapes = new ArrayList<>();
        shapes.add(shape);
        List<Config> conditions = new ArrayList<>();
        conditions.add(config);
        return buildResult(shapes, conditions, slot, prefix, conf, log);
    }
    /**
     * deckName and currentOwner here receive the slot and prefix arguments of wrapSingle.
     */
    private static BackgroundTask buildResult(List<BaseShape> currentDeckShapes, List<Config> cardConfigs, String deckName, String currentOwner, Config currentOwnerConfig, MultiValueLog log) {
        return new Rule(null, deckName, currentDeckShapes, cardConfigs, currentOwner, currentOwnerConfig, log);
    }
    /**
     * Filters entries by label, keeps those whose cone contains origin while dir points back
     * toward them, and files their ids into inner, outer and cross rings. Logs a note for
     * currentOwner when no entry passes the geometric test.
     */
    public static ArrayList<String> nearestNames(String currentOwner, Point34 origin, Vector2 dir, ArrayList<String> cardNames, int limit, Formats formats, MultiValueLog log) {
        Config outerMargin;
        Config innerMargin;
        Config crossRing;
        Iterator<CacheDirectory> iterator = formats.getEntries().iterator();
        boolean selectcards = false;
        innerMargin = new Config();
        String right = ParsedLabel.getTag();
        outerMargin = new Config();
        crossRing = new Config();
        // with a tag set, the first entry is taken without checking hasNext
        boolean flip = right != null;
        while (flip || iterator.hasNext()) {
            flip = false;
            CacheDirectory entry = iterator.next();
            boolean matches = false;
            String entryName = (String) entry.getProperty(strings[3]);
            ArrayList<String> cardList = new ArrayList<>();
            // The label filter applies only when Settings4.flagD is set; otherwise every entry
            // passes.
            if (Settings4.flagD) {
                if (entryName != null && !entryName.equals("")) {
                    boolean addWhole = true;
                    // contains("") is true for any string, and split("") yields each single
                    // character, so the labels are the entry name's distinct trimmed characters.
                    if (entryName.contains("")) {
                        String[] split;
                        int j = 0;
                        for (int length = (split = entryName.split("")).length; (right != null && j == 0) || j < length; j++) {
                            String s = split[j];
                            if (!cardList.contains(s.trim())) {
                                cardList.add(s.trim());
                            }
                        }
                        addWhole = right != null;
                    }
                    if (addWhole && !cardList.contains(entryName)) {
                        cardList.add(entryName);
                    }
                }
                // An entry with no labels matches without comparing names.
                if (cardList == null || cardList.size() == 0) {
                    matches = true;
                }
                if (!matches || right != null) {
                    // A null or empty cardNames list matches every entry; otherwise a
                    // case-insensitive equality with any label is needed.
                    if (cardNames != null && cardNames.size() > 0) {
                        Iterator<String> names = cardNames.iterator();
                        boolean firstName = right != null;
                        while (firstName || names.hasNext()) {
                            firstName = false;
                            String name = names.next();
                            Iterator<String> labels = cardList.iterator();
                            boolean firstLabel = right != null;
                            while (firstLabel || labels.hasNext()) {
                                firstLabel = false;
                                if (name.equalsIgnoreCase(labels.next())) {
                                    matches = true;
                                    if (right == null) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (right != null) {
                            matches = true;
                        }
                    } else {
                        matches = true;
                    }
                }
            } else {
                matches = true;
            }
            if (!matches) continue;
            Point33 center = entry.getPosition();
            // deltaVec runs from the entry's position to origin and is normalised, so both dot
            // products are cosines when the other vectors are unit length.
            Vector3 deltaVec = new Vector3(origin.x - center.x, origin.y - center.y, origin.z - center.z);
            double distance_here = deltaVec.length();
            deltaVec.normalize();
            double startDot = VectorMath.dot(dir, deltaVec);
            // A negative dot means dir points back toward the entry rather than away from it.
            if (startDot < 0.0) {
                double endDot = entry.getAngle();
                double crossAngle = VectorMath.dot((Tuple3) entry.getDirection(), (Tuple3) deltaVec);
                // origin counts as inside the entry's cone when the angle between the entry's
                // direction and deltaVec is below the entry's angle.
                if (crossAngle > Math.cos(endDot)) {
                    selectcards = true;
                    // Within scaleMin, an alignment beyond cosLimitA files the id in the inner
                    // ring and one beyond cosLimitB files it in the outer ring; anything weaker is
                    // dropped. Such near entries never reach the cross ring.
                    if (distance_here < Settings4.scaleMin) {
                        if (startDot < -Settings4.cosLimitA) {
                            innerMargin.setWithNote(entry.getId(), Math.abs(startDot), distance_here);
                            if (right == null) {
                                continue;
                            }
                        }
                        if (!(startDot < -Settings4.cosLimitB)) {
                            continue;
                        }
                        outerMargin.setWithNote(entry.getId(), Math.abs(startDot), distance_here);
                        if (right == null) {
                            continue;
                        }
                    }
                    // The same split, with cosLimitC for the inner ring, applies between scaleMin
                    // and scaleMax; only entries at or beyond scaleMax reach the cross ring.
                    if (distance_here < Settings4.scaleMax) {
                        if (startDot < -Settings4.cosLimitC) {
                            innerMargin.setWithNote(entry.getId(), Math.abs(startDot), distance_here);
                            if (right == null) {
                                continue;
                            }
                        }
                        if (!(startDot < -Settings4.cosLimitB)) {
                            continue;
                        }
                        outerMargin.setWithNote(entry.getId(), Math.abs(startDot), distance_here);
                        if (right == null) {
                            continue;
                        }
                    }
                    crossRing.setWithNote(entry.getId(), Math.abs(startDot), distance_here);
                }
            }
        }
        if (!selectcards) {
            String descritions = strings[5] + currentOwner + strings[9];
            if (log != null) {
                log.addEntry(strings[1], descritions);
            }
        }
        ArrayList<String> final_names = new ArrayList<>();
        List<Double> final_amounts = new ArrayList<>();
        // Ring order fixes result order: all inner names come first, then outer, then cross.
        Config[] configs = {innerMargin, outerMargin, crossRing};
        int i = 0;
        len:
        while (true) {
            for (int len = configs.length;; i++) {
                if (i >= len) break len;
                // Position where this ring's names begin; the sorted insertion below searches only
                // from here on.
                int safer = final_names.size();
                Config config = configs[i];
                for (int j = 0; (right != null && j == 0) || j < config.size(); j ++) {
                    String name = (String) config.keyAt(j);
                    double amount = (Double) config.getNote(name);
                    if (final_names.size() == 0) {
                        final_names.add(name);
                        final_amounts.add(amount);
                        if (right == null) {
                            continue;
                        }
                    }
                    // keep this ring's names sorted by their note
                    boolean addednew = false;
                    // Inserts before the first name of this ring whose note is larger, giving
                    // ascending order within the ring. With notes 3, 1, 2 the list becomes [3],
                    // then [1, 3], then [1, 2, 3].
                    for (int k = safer; (right != null && k == safer) || k < final_names.size(); k ++) {
                        double existing = (Double) config.getNote(final_names.get(k));
                        if (amount < existing) {
                            final_names.add(k, name);
                            addednew = true;
                            if (right == null) {
                                break;
                            }
                        }
                    }
                    if (!addednew) {
                        final_names.add(name);
                    }
                    // Stops as soon as the list holds limit names, so later rings may contribute
                    // nothing.
                    if (final_names.size() >= limit) {
                        return final_names;
                    }
                }
            }
        }
        return final_names;
    }
    /**
     * Sends the event to each registered listener in registration order through onModeChanged.
     */
    private static void notifyListeners(Event3 event) {
        String prefix = ParsedLabel.getTag();
        if (CollectionUtil.isEmpty(listeners)) {
            return;
        }
        Iterator<Listener2> iterator = listeners.iterator();
        // with a tag set, the first listener is taken without checking hasNext
        boolean first = prefix != null;
        while (first || iterator.hasNext()) {
            first = false;
            Listener2 listener = iterator.next();
            listener.onModeChanged(event);
        }
    }
}
