/*
 * Holds process-wide tuning values as mutable statics, seeded by the static initializer and
 * overwritten by applySection from a Config section. applySection copies each recognised entry
 * into its field, turns degree angles into radians or cosines, and parses delimited text into
 * group membership, an ascending threshold and rate table, range and angle maps, and four nested
 * sub-sections. Lookup helpers read those tables back with fallbacks, and formatting helpers turn
 * the results into rounded text. Pairing helpers keep a lazily rebuilt index over groupList
 * members keyed by a property, so callers must call markIndexDirty after changing groups before
 * lookups see the change.
 */
package unnamed;

import geometry.Color3f2;
import geometry.Point2d;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and there is no instance state; the static initializer at the end must
 * finish before any method can read the string table or the defaults it assigns.
 */
public class Settings4 {
    public static final double initialRate = 0.03;
    public static final double minRate = 0.01;
    public static final double maxRate = 0.05;
    public static final double stepRate = 0.05;
    public static final double unitScale = 1.0;
    /**
     * rateX, rateY, rateZ and rateW start at 0.03, 0.01, 0.05 and 1.0, and applySection may
     * replace each of them; rateV is assigned only by the static initializer.
     */
    public static double rateX;
    public static double rateY;
    public static double rateZ;
    public static double rateW;
    public static double rateV;
    public static final double unitFactor = 1.0;
    public static final double halfFactor = 0.5;
    public static final double twentyUnits = 20.0;
    /**
     * Constant true, which the methods return or assign wherever they mean yes; isGroupMember, the
     * sectionEnabled family and the index dirty flag all rely on it.
     */
    public static final boolean enabledFlag = true;
    public static final int defaultPasses = 3;
    public static final double thousandUnits = 1000.0;
    /**
     * One degree in radians; radianAngle starts at this value and cosTilt is its cosine.
     */
    public static final double degreesToRadians = Math.PI / 180;
    public static final double smallRate = 0.05;
    /**
     * Set once in the static initializer to cos(1 degree), about 0.99985.
     */
    public static final double cosTilt;
    /**
     * Rebuilt at the end of every applySection call from the unitLength in force at that moment.
     */
    public static TickSet gradientRamp;
    /**
     * Each keyText field is bound to one string table entry in the static initializer, so none of
     * them has its value until the table is built.
     */
    public static final String keyText01;
    public static final String keyText02;
    public static final String keyText03;
    public static final String keyText04;
    public static final String keyText05;
    public static final String keyText06;
    public static final String keyText07;
    public static final String keyText08;
    public static final String keyText09;
    public static final String keyText10;
    public static final String keyText11;
    public static final String keyText12;
    public static final String keyText13;
    public static final String keyText14;
    public static final String keyText15;
    public static final String keyText16;
    public static final String keyText17;
    public static final String keyText18;
    public static final String keyText19;
    public static final String keyText20;
    public static final String keyText21;
    public static final String keyText22;
    public static final String keyText23;
    public static final String keyText24;
    public static final String keyText25;
    public static final String keyText26;
    public static final String keyText27;
    public static final String keyText28;
    public static final String keyText29;
    public static final String keyText30;
    public static final String keyText31;
    public static final String keyText32;
    public static final String keyText33;
    public static final String keyText34;
    public static final String keyText35;
    /**
     * rateTable and thresholdTable are parallel lists: the rate at index i belongs to the
     * threshold at index i. applySection keeps the thresholds ascending, and interpolateRate
     * relies on that order. Both start empty.
     */
    public static List<Double> rateTable;
    public static List<Double> thresholdTable;
    public static double minAngleStep;
    public static double minRangeStep;
    public static boolean autoScaleFlag;
    public static final String keyText36;
    public static final String keyText37;
    public static final String keyText38;
    public static final String keyText39;
    public static final String keyText40;
    public static final String keyText41;
    public static final String keyText42;
    public static final String keyText43;
    public static final String keyText44;
    public static final String keyText45;
    public static final String keyText46;
    public static final String keyText47;
    public static final String keyText48;
    public static final String keyText49;
    public static final String keyText50;
    public static final String keyText51;
    public static final String keyText52;
    public static final String keyText53;
    public static final String keyText54;
    public static final String keyText55;
    public static final int defaultDepth = 18;
    public static final String keyText56;
    public static final String keyText57;
    public static final String keyText58;
    public static final String keyText59;
    public static final String keyText60;
    public static final String keyText61;
    public static final String keyText62;
    public static final String keyText63;
    public static final String keyText64;
    /**
     * The cosLimit fields hold the absolute cosine of an angle, not the angle itself.
     */
    public static double cosLimitA;
    public static double cosLimitB;
    public static double cosLimitC;
    public static double scaleMin;
    public static double scaleMax;
    public static int bufferSize;
    public static boolean wrapFlag;
    public static boolean showFlagA;
    public static boolean showFlagB;
    public static boolean showFlagC;
    public static boolean showFlagD;
    public static int countA;
    public static int countB;
    public static int countC;
    public static int countD;
    public static double weightA;
    public static double weightB;
    public static double weightC;
    public static double weightD;
    public static int sizeA;
    public static int sizeB;
    public static int sizeC;
    public static int sizeD;
    /**
     * Null means grouping was never configured, and then isGroupMember treats every element as a
     * member. Once applySection parses the group entry the map exists, even if it is empty.
     */
    public static Map<String, List<String>> groupMap;
    /**
     * rangePairMap, rangeMap and valueMap are keyed by lowercase text; their lookups lowercase the
     * key before reading.
     */
    public static Map<String, RangePair> rangePairMap;
    public static Map<String, Point2d> rangeMap;
    public static Map<String, Double> valueMap;
    public static double toleranceA;
    public static double toleranceB;
    /**
     * Half-width of the interval that rangeFor returns for keys with no entry in rangePairMap.
     */
    private static double defaultSpan;
    /**
     * A single shared object. rangeForKey hands it out directly, and applySection either edits its
     * coordinates in place or replaces it.
     */
    private static Point2d defaultRange;
    public static double limitA;
    public static double speedA;
    public static double speedB;
    public static double speedC;
    public static double speedD;
    public static double gainA;
    public static double gainB;
    public static double gainC;
    public static double gainD;
    public static double gainE;
    public static double gainF;
    public static double gainG;
    public static double gainH;
    public static double gainI;
    public static double gainJ;
    public static double gainK;
    public static double gainL;
    public static double gainM;
    public static double gainN;
    public static double gainO;
    public static double gainP;
    public static double gainQ;
    public static double gainR;
    public static double gainS;
    public static double gainT;
    public static double gainU;
    public static double gainV;
    public static double gainW;
    public static double gainX;
    public static double gainY;
    /**
     * Stored in radians. angleFor returns it for null or unknown keys.
     */
    public static double defaultAngle;
    public static double radianAngle;
    public static double limitB;
    public static double limitC;
    public static double angleC;
    public static double limitD;
    public static double unitLength;
    public static int sampleCount;
    public static String nameA;
    public static String nameB;
    public static String nameC;
    public static String nameD;
    public static String nameE;
    public static String nameF;
    public static int repeatCount;
    public static boolean loopFlag;
    public static double tinyRate;
    public static boolean flagA;
    public static double timeA;
    public static double timeB;
    public static double marginA;
    public static double marginB;
    public static int frameRate;
    public static double marginC;
    public static double durationA;
    public static double ratioA;
    public static int levelA;
    public static int levelB;
    public static int levelC;
    public static int levelD;
    public static double offsetA;
    public static double offsetB;
    public static int maxItems;
    public static Color highlightColor;
    public static String[] listA;
    /**
     * Each section Config stays null until applySection first fills it; the accessor families read
     * them crosswise, as noted at those accessors.
     */
    public static Config sectionA;
    public static String[] listB;
    public static Config sectionB;
    public static String[] listC;
    public static Config sectionC;
    public static String[] listD;
    public static Config sectionD;
    public static boolean flagB;
    public static boolean flagC;
    public static double epsilon;
    /**
     * The Config passed to the latest applySection call; sectionValueByKey reads it directly.
     */
    public static Config currentSection;
    public static String[] labelsA;
    public static final String keyText65;
    public static final String keyText66;
    public static final String keyText67;
    public static final String keyText68;
    public static String[] labelsB;
    public static boolean flagD;
    public static boolean debugFlag;
    public static boolean flagE;
    /**
     * Source for rebuildIndex and elementsByKey; null entries are skipped.
     */
    public static List<Controller3> groupList;
    /**
     * Maps a member key to a two-slot array of the members sharing that key; rebuildIndex fills it
     * and findPairedElement reads it.
     */
    private static Map<String, BaseShape[]> lookupIndex;
    /**
     * True when lookupIndex may be stale. Only markIndexDirty and class initialisation set it, and
     * only a completed rebuildIndex clears it.
     */
    private static boolean indexDirty;

    /**
     * Returns the rate for the first threshold in ascending thresholdTable that is at least pos,
     * taken from the same index in rateTable; a pos above every threshold gets the last rate. With
     * thresholds [1, 5] and rates [0.02, 0.04], pos 0.5 gives 0.02, pos 3 gives 0.04 and pos 9
     * also gives 0.04. The tables must not be empty, because with no rates the final get(-1)
     * throws IndexOutOfBoundsException.
     */
    public static double interpolateRate(double pos) {
        int i = 0;
        for (double threshold : thresholdTable) {
            // The test is inclusive: a pos equal to a threshold takes that threshold's rate.
            if (pos <= threshold) {
                return rateTable.get(i);
            }
            i++;
        }
        return rateTable.get(rateTable.size() - 1);
    }

    /**
     * Builds an interval centred on zero whose half-width is the interpolated rate, so a rate of
     * 0.04 yields (-0.04, 0.04); formatRange prints such intervals in its symmetric form.
     */
    public static Point2d makeSymmetricRange(double scale) {
        double s = interpolateRate(scale);
        return new Point2d(-s, s);
    }

    /**
     * Removes every occurrence of the first marker text and then of the second from t; t must not
     * be null.
     */
    public static String stripMarkers(String t) {
        return t.replace(stringTable[285], "").replace(stringTable[99], "");
    }

    /**
     * hasTagB through hasTagI are plain substring tests of t against one table entry each. They
     * are case-sensitive and throw NullPointerException on a null t.
     */
    public static boolean hasTagB(String t) {
        return t.contains(stringTable[261]);
    }

    public static boolean hasTagC(String t) {
        return t.contains(stringTable[304]);
    }

    public static boolean hasTagD(String t) {
        return t.contains(stringTable[277]);
    }

    public static boolean hasTagE(String t) {
        return t.contains(stringTable[371]);
    }

    public static boolean hasTagF(String t) {
        return t.contains(stringTable[87]);
    }

    public static boolean hasTagG(String t) {
        return t.contains(stringTable[198]);
    }

    public static boolean hasTagH(String t) {
        return t.contains(stringTable[156]);
    }

    public static boolean hasTagI(String t) {
        return t.contains(stringTable[127]);
    }

    /**
     * Compares elementId against the group's member ids ignoring case. With no groupMap at all
     * every element counts as a member, while an unknown group or a group with an empty list
     * matches nothing.
     */
    private static boolean isGroupMember(String group, String elementId) {
        // This shortcut stops applying as soon as applySection parses the group entry, even when
        // that yields no groups.
        if (groupMap == null) return enabledFlag;
        List<String> members = groupMap.get(group);
        if (CollectionUtil.isEmpty(members)) return false;
        for (String id : members) {
            if (id.equalsIgnoreCase(elementId)) return enabledFlag;
        }
        return false;
    }

    /**
     * A null element is never a member, even when groupMap is null.
     */
    public static boolean isElementInGroup(String group, BaseShape element) {
        if (element == null) return false;
        return isGroupMember(group, element.getElementId());
    }

    /**
     * Collects the name of every group whose id list contains name. Unlike isGroupMember the test
     * is case-sensitive, because List.contains uses equals. The result is null rather than empty
     * when no groups are configured, so callers must check for null, and HashMap iteration gives
     * the names in no fixed order.
     */
    public static List<String> groupsContaining(String name) {
        if (groupMap == null) return null;
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
            String key = entry.getKey();
            List<String> val = entry.getValue();
            if (!CollectionUtil.isEmpty(val) && val.contains(name)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Makes the next findPairedElement rebuild lookupIndex. Call it after groupList or any
     * member's key properties change, since nothing else sets the flag.
     */
    public static void markIndexDirty() {
        indexDirty = enabledFlag;
    }

    /**
     * Rebuilds lookupIndex from scratch, but only when it is flagged dirty. Each member of each
     * non-null group is keyed by its primary property, or by a fallback property when the primary
     * is missing and the fallback differs from the member's name; members with neither are
     * skipped. The first member seen for a key fills slot 0 and every later one overwrites slot 1,
     * so when three members share a key only the first and the last are kept.
     */
    public static void rebuildIndex() {
        if (!indexDirty) return;
        // Clearing first drops keys whose members have gone.
        lookupIndex.clear();
        for (Controller3 group : groupList) {
            if (group == null) continue;
            List<BaseShape> members = group.getMembers();
            if (CollectionUtil.isEmpty(members)) continue;
            for (BaseShape m : members) {
                String key = (String) m.getProperty(stringTable[101]);
                if (key == null) {
                    key = (String) m.getProperty(stringTable[119]);
                    // A fallback equal to the member's own name counts as no key.
                    if ((key != null) && key.equals(m.getName())) {
                        key = null;
                    }
                }
                if (key == null) continue;
                BaseShape[] entry = lookupIndex.get(key);
                if (entry == null) {
                    entry = new BaseShape[2];
                    entry[0] = null;
                    entry[1] = null;
                    lookupIndex.put(key, entry);
                }
                if (entry[0] == null) {
                    entry[0] = m;
                } else {
                    entry[1] = m;
                }
            }
        }
        // The flag is cleared only after a complete pass. If a property is not a String the cast
        // throws, the flag stays set, and the next call rebuilds again from a cleared map.
        indexDirty = false;
    }

    /**
     * Returns the other element that shares block's key in lookupIndex, rebuilding the index first
     * if it is dirty. The key comes from a primary property, or from a fallback unless that equals
     * the block's name; a block with no key gives null. If block sits in slot 0 the result is slot
     * 1, which is null when the key had a single member; if block is in neither slot, slot 0 is
     * returned.
     */
    public static BaseShape findPairedElement(BaseShape block) {
        if (block == null) return null;
        if (indexDirty) {
            rebuildIndex();
        }

        String key = (String) block.getProperty(stringTable[291]);
        if (key == null) {
            key = (String) block.getProperty(stringTable[78]);
            if ((key != null) && key.equals(block.getName())) {
                key = null;
            }
        }
        if (key == null) return null;

        BaseShape[] pair = lookupIndex.get(key);
        if (pair == null) return null;

        // The comparison is by reference, not equals, so a distinct object with equal contents
        // counts as the other element.
        if (pair[0] != block) {
            return pair[0];
        }
        if (pair[1] != block) {
            return pair[1];
        }
        // Reached only when both slots hold block itself, for example when the same object is
        // listed in two groups.
        return null;
    }

    /**
     * Scans every member of every non-null group for an exact, case-sensitive match of the primary
     * property against key, without using lookupIndex. It returns null rather than an empty list
     * when nothing matches, and a member listed in two groups appears twice.
     */
    public static List<BaseShape> elementsByKey(String key) {
        List<BaseShape> res = null;
        for (Controller3 group : groupList) {
            if (group == null) continue;
            List<BaseShape> items = group.getMembers();
            if (CollectionUtil.isEmpty(items)) continue;
            for (BaseShape item : items) {
                String val = (String) item.getProperty(stringTable[291]);
                if ((val != null) && (val.equals(key))) {
                    if (res == null) {
                        res = new ArrayList<BaseShape>();
                    }
                    res.add(item);
                }
            }
        }
        return res;
    }

    /**
     * Makes config the current section and copies each recognised entry into its static field;
     * absent entries leave the previous value, so repeated calls layer sections on top of one
     * another. Values are cast to Double, Integer, Boolean or String, so an entry of another type
     * throws ClassCastException and a null value throws NullPointerException on unboxing, leaving
     * every later field unchanged. config must not be null.
     */
    public static void applySection(Config config) {
        currentSection = config;
        if (currentSection.has(stringTable[138])) {
            offsetB = (Double) currentSection.get(stringTable[130]);
        }
        if (currentSection.has(stringTable[314])) {
            // Stored as the absolute cosine, so 50 and 130 degrees both store about 0.643.
            cosLimitB = Math.abs(Math.cos(((Double) currentSection.get(stringTable[287])) * Math.PI / 180));
        }
        if (currentSection.has(stringTable[202])) {
            cosLimitC = Math.abs(Math.cos(((Double) currentSection.get(stringTable[29])) * Math.PI / 180));
        }
        if (currentSection.has(stringTable[26])) {
            cosLimitA = Math.abs(Math.cos(((Double) currentSection.get(stringTable[271])) * Math.PI / 180));
        }
        if (currentSection.has(stringTable[82])) {
            scaleMax = (Double) currentSection.get(stringTable[339]);
        }
        if (currentSection.has(stringTable[286])) {
            scaleMin = (Double) currentSection.get(stringTable[207]);
        }
        if (currentSection.has(stringTable[75])) {
            wrapFlag = (Boolean) currentSection.get(stringTable[360]);
        }
        if (currentSection.has(stringTable[58])) {
            // Integer entries must be stored as Integer objects; a Double or Long fails the cast
            // even when its value is whole.
            bufferSize = (Integer) currentSection.get(stringTable[61]);
        }
        if (currentSection.has(stringTable[357])) {
            defaultSpan = (Double) currentSection.get(stringTable[192]);
        }
        if (currentSection.has(stringTable[334])) {
            double tolerance = (Double) currentSection.get(stringTable[337]);
            // This edits the shared defaultRange object in place, so a Point2d that rangeForKey
            // returned earlier as the default changes too; a later range-map entry can replace
            // defaultRange with a new object.
            defaultRange.x = (-tolerance);
            defaultRange.y = (tolerance);
        }
        if (currentSection.has(stringTable[90])) {
            // Degrees become radians, so 0.5 degrees becomes about 0.008727.
            defaultAngle = ((Double) currentSection.get(stringTable[367])) * Math.PI / 180;
        }
        if (currentSection.has(stringTable[247])) {
            radianAngle = ((Double) currentSection.get(stringTable[239])) * Math.PI / 180;
        }
        if (currentSection.has(stringTable[122])) {
            limitA = (Double) currentSection.get(stringTable[62]);
        }
        if (currentSection.has(stringTable[22])) {
            limitB = (Double) currentSection.get(stringTable[95]);
        }
        if (currentSection.has(stringTable[293])) {
            limitC = (Double) currentSection.get(stringTable[74]);
        }
        if (currentSection.has(stringTable[121])) {
            angleC = ((Double) currentSection.get(stringTable[359])) * Math.PI / 180;
        }
        if (currentSection.has(stringTable[374])) {
            limitD = (Double) currentSection.get(stringTable[14]);
        }
        if (currentSection.has(stringTable[13])) {
            toleranceA = (Double) currentSection.get(stringTable[206]);
        }
        if (currentSection.has(stringTable[203])) {
            toleranceB = (Double) currentSection.get(stringTable[281]);
        }
        if (currentSection.has(stringTable[20])) {
            unitLength = (Double) currentSection.get(stringTable[161]);
        }
        if (currentSection.has(stringTable[134])) {
            speedA = (Double) currentSection.get(stringTable[332]);
        }
        if (currentSection.has(stringTable[330])) {
            speedB = (Double) currentSection.get(stringTable[254]);
        }
        if (currentSection.has(stringTable[273])) {
            speedC = (Double) currentSection.get(stringTable[153]);
        }
        if (currentSection.has(stringTable[186])) {
            speedD = (Double) currentSection.get(stringTable[275]);
        }
        if (currentSection.has(stringTable[231])) {
            nameA = (String) currentSection.get(stringTable[205]);
        }
        if (currentSection.has(stringTable[92])) {
            repeatCount = (Integer) currentSection.get(stringTable[208]);
        }
        if (currentSection.has(stringTable[148])) {
            tinyRate = (Double) currentSection.get(stringTable[311]);
        }
        if (currentSection.has(stringTable[135])) {
            marginA = (Double) currentSection.get(stringTable[301]);
        }
        if (currentSection.has(stringTable[306])) {
            marginB = (Double) currentSection.get(stringTable[30]);
        }
        if (currentSection.has(stringTable[28])) {
            // These reads pass a fallback: flagA falls back to false, while timeA and timeB fall
            // back to their current values.
            flagA = currentSection.getBoolean(stringTable[97], false);
        }
        if (currentSection.has(stringTable[55])) {
            timeA = currentSection.getDouble(stringTable[210], timeA);
        }
        if (currentSection.has(stringTable[42])) {
            timeB = currentSection.getDouble(stringTable[7], timeB);
        }
        if (currentSection.has(stringTable[251])) {
            frameRate = (Integer) currentSection.get(stringTable[333]);
        }
        if (currentSection.has(stringTable[179])) {
            marginC = (Double) currentSection.get(stringTable[272]);
        }
        if (currentSection.has(stringTable[331])) {
            durationA = (Double) currentSection.get(stringTable[305]);
        }
        if (currentSection.has(stringTable[223])) {
            ratioA = (Double) currentSection.get(stringTable[139]);
        }
        if (currentSection.has(stringTable[246])) {
            levelA = (Integer) currentSection.get(stringTable[182]);
        }
        if (currentSection.has(stringTable[137])) {
            levelB = (Integer) currentSection.get(stringTable[351]);
        }
        if (currentSection.has(stringTable[103])) {
            levelC = (Integer) currentSection.get(stringTable[56]);
        }
        if (currentSection.has(stringTable[335])) {
            levelD = (Integer) currentSection.get(stringTable[362]);
        }
        if (currentSection.has(stringTable[66])) {
            offsetA = (Double) currentSection.get(stringTable[3]);
        }
        if (currentSection.has(stringTable[353])) {
            // getTyped is given a green Color3f2 of 0.5882353 as its default, which differs from
            // the 0.5 green set at class initialisation.
            Color3f2 color2 = currentSection.getTyped(stringTable[31], Color3f2.class, new Color3f2(0f, 0.5882353f, 0f));
            highlightColor = new Color(color2.getX(), color2.getY(), color2.getZ());
        }
        if (currentSection.has(stringTable[88])) {
            maxItems = (Integer) currentSection.get(stringTable[106]);
        }
        if (currentSection.has(stringTable[113])) {
            loopFlag = (Boolean) currentSection.get(stringTable[354]);
        }
        if (currentSection.has(stringTable[280])) {
            gainA = (Double) currentSection.get(stringTable[204]);
        }
        if (currentSection.has(stringTable[199])) {
            gainB = (Double) currentSection.get(stringTable[302]);
        }
        if (currentSection.has(stringTable[214])) {
            gainC = (Double) currentSection.get(stringTable[108]);
        }
        if (currentSection.has(stringTable[76])) {
            gainD = (Double) currentSection.get(stringTable[232]);
        }
        if (currentSection.has(stringTable[309])) {
            gainE = (Double) currentSection.get(stringTable[89]);
        }
        if (currentSection.has(stringTable[209])) {
            gainF = (Double) currentSection.get(stringTable[216]);
        }
        if (currentSection.has(stringTable[146])) {
            gainG = (Double) currentSection.get(stringTable[213]);
        }
        if (currentSection.has(stringTable[294])) {
            gainH = (Double) currentSection.get(stringTable[240]);
        }
        if (currentSection.has(stringTable[212])) {
            gainI = (Double) currentSection.get(stringTable[355]);
        }
        if (currentSection.has(stringTable[68])) {
            gainJ = (Double) currentSection.get(stringTable[318]);
        }
        if (currentSection.has(stringTable[98])) {
            gainK = (Double) currentSection.get(stringTable[110]);
        }
        if (currentSection.has(stringTable[114])) {
            gainL = (Double) currentSection.get(stringTable[41]);
        }
        if (currentSection.has(stringTable[376])) {
            gainM = (Double) currentSection.get(stringTable[43]);
        }
        if (currentSection.has(stringTable[235])) {
            gainN = (Double) currentSection.get(stringTable[80]);
        }
        if (currentSection.has(stringTable[342])) {
            gainO = (Double) currentSection.get(stringTable[105]);
        }
        if (currentSection.has(stringTable[158])) {
            gainP = (Double) currentSection.get(stringTable[295]);
        }
        if (currentSection.has(stringTable[363])) {
            gainQ = (Double) currentSection.get(stringTable[27]);
        }
        if (currentSection.has(stringTable[255])) {
            gainR = (Double) currentSection.get(stringTable[268]);
        }
        if (currentSection.has(stringTable[25])) {
            gainS = (Double) currentSection.get(stringTable[162]);
        }
        if (currentSection.has(stringTable[5])) {
            gainT = (Double) currentSection.get(stringTable[10]);
        }
        if (currentSection.has(stringTable[368])) {
            gainU = (Double) currentSection.get(stringTable[141]);
        }
        if (currentSection.has(stringTable[215])) {
            gainV = (Double) currentSection.get(stringTable[131]);
        }
        if (currentSection.has(stringTable[299])) {
            gainW = (Double) currentSection.get(stringTable[303]);
        }
        if (currentSection.has(stringTable[165])) {
            gainX = (Double) currentSection.get(stringTable[177]);
        }
        if (currentSection.has(stringTable[120])) {
            gainY = (Double) currentSection.get(stringTable[236]);
        }
        if (currentSection.has(stringTable[170])) {
            flagD = (Boolean) currentSection.get(stringTable[336]);
        }
        if (currentSection.has(stringTable[164])) {
            rateX = (Double) currentSection.get(stringTable[327]);
        }
        if (currentSection.has(stringTable[145])) {
            rateY = (Double) currentSection.get(stringTable[94]);
        }
        if (currentSection.has(stringTable[100])) {
            rateZ = (Double) currentSection.get(stringTable[258]);
        }
        if (currentSection.has(stringTable[274])) {
            rateW = (Double) currentSection.get(stringTable[11]);
        }
        if (currentSection.has(stringTable[123])) {
            minAngleStep = (Double) currentSection.get(stringTable[37]);
        }
        if (currentSection.has(stringTable[194])) {
            minRangeStep = (Double) currentSection.get(stringTable[284]);
        }
        if (currentSection.has(stringTable[361])) {
            // The four show flags fall back to true; flagA, flagC and flagE fall back to false.
            showFlagA = currentSection.getBoolean(stringTable[201], enabledFlag);
        }
        if (currentSection.has(stringTable[125])) {
            showFlagB = currentSection.getBoolean(stringTable[171], enabledFlag);
        }
        if (currentSection.has(stringTable[72])) {
            showFlagC = currentSection.getBoolean(stringTable[242], enabledFlag);
        }
        if (currentSection.has(stringTable[244])) {
            showFlagD = currentSection.getBoolean(stringTable[370], enabledFlag);
        }
        if (currentSection.has(stringTable[220])) {
            countA = (Integer) currentSection.get(stringTable[325]);
        }
        if (currentSection.has(stringTable[372])) {
            countB = (Integer) currentSection.get(stringTable[267]);
        }
        if (currentSection.has(stringTable[343])) {
            countC = (Integer) currentSection.get(stringTable[278]);
        }
        if (currentSection.has(stringTable[84])) {
            countD = (Integer) currentSection.get(stringTable[226]);
        }
        if (currentSection.has(stringTable[218])) {
            weightA = (Double) currentSection.get(stringTable[253]);
        }
        if (currentSection.has(stringTable[4])) {
            weightB = (Double) currentSection.get(stringTable[144]);
        }
        if (currentSection.has(stringTable[248])) {
            weightC = (Double) currentSection.get(stringTable[340]);
        }
        if (currentSection.has(stringTable[290])) {
            weightD = (Double) currentSection.get(stringTable[195]);
        }
        if (currentSection.has(stringTable[296])) {
            sizeA = (Integer) currentSection.get(stringTable[172]);
        }
        if (currentSection.has(stringTable[282])) {
            sizeB = (Integer) currentSection.get(stringTable[59]);
        }
        if (currentSection.has(stringTable[128])) {
            sizeC = (Integer) currentSection.get(stringTable[126]);
        }
        if (currentSection.has(stringTable[319])) {
            sizeD = (Integer) currentSection.get(stringTable[91]);
        }
        if (currentSection.has(stringTable[12])) {
            flagC = currentSection.getBoolean(stringTable[262], false);
        }
        if (currentSection.has(stringTable[57])) {
            epsilon = (Double) currentSection.get(stringTable[221]);
        }
        if (currentSection.has(stringTable[276])) {
            flagE = currentSection.getBoolean(stringTable[283], false);
        }
        // Rebuilds groupMap from a list of entries. Each entry must split into exactly two parts,
        // and each part into exactly a name and a value. The part starting with the group prefix
        // supplies the group name, and the one starting with the ids prefix supplies the member
        // ids. Entries lacking either are skipped, and a repeated group name replaces the earlier
        // one. The new map is installed even when no entry survives, which switches isGroupMember
        // from matching everything to matching nothing.
        if (currentSection.has(stringTable[228])) {
            groupMap = new HashMap<String, List<String>>();
            String raw = (String) currentSection.get(stringTable[168]);
            String[] g = raw.split("");
            if (g != null) {
                for (String pair : g) {
                    if (CollectionUtil.isNullOrEmpty(pair)) continue;
                    String[] parts = pair.split("");
                    if ((parts == null) || ((parts.length != 2))) continue;
                    String gn = null;
                    String ids = null;
                    for (int i = 0; i < 2; i++) {
                        String part = parts[i].trim();
                        if (!part.contains("")) continue;
                        if (part.toLowerCase().startsWith(stringTable[21])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[116]))) {
                                gn = v[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[160])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[188]))) {
                                ids = v[1].trim();
                            }
                        }
                    }
                    if (CollectionUtil.isNullOrEmpty(gn) || CollectionUtil.isNullOrEmpty(ids)) {
                        continue;
                    }
                    if (!ids.contains("")) {
                        ids += "";
                    }
                    String[] names = ids.split("");
                    if ((names == null) || (names.length == 0)) {
                        continue;
                    }
                    List<String> values = new ArrayList<String>();
                    for (String n : names) {
                        // Ids are trimmed but keep their case; isGroupMember ignores case while
                        // groupsContaining does not.
                        values.add(n.trim());
                    }
                    if (!CollectionUtil.isEmpty(values)) {
                        groupMap.put(gn, values);
                    }
                }
            }
        }
        // Splits the label list into parallel arrays: labelsA takes each entry's name and labelsB
        // its display text. The display text defaults to one fixed table entry and is replaced
        // only when the entry contains the marker and its second half starts with the prefix,
        // which is then cut off. Entries without the marker become names unchanged.
        if (currentSection.has(stringTable[111])) {
            String raw = (String) currentSection.get(stringTable[154]);
            String[] g = raw.split("");
            labelsA = new String[g.length];
            labelsB = new String[g.length];
            for (int i = 0; i < labelsB.length; i++) labelsB[i] = stringTable[175];
            for (int i = 0; i < labelsA.length; i++) {
                String part = g[i].trim();
                if (part.contains(stringTable[321])) {
                    String[] v = part.split(stringTable[328]);
                    labelsA[i] = v[0].trim();
                    if (v[1].trim().startsWith(stringTable[265])) {
                        labelsB[i] = v[1].substring(stringTable[238].length()).trim();
                    }
                } else {
                    labelsA[i] = part;
                }
            }
            // BaseShape receives these new arrays by reference, so a later call with this entry
            // swaps in fresh arrays instead of editing the ones already published. The first name
            // becomes BaseShape's default.
            BaseShape.valueNames = labelsA;
            BaseShape.valueLabels = labelsB;
            BaseShape.defaultValueName = labelsA[0];
        }
        // The four groups below fill sectionA, sectionB, sectionC and sectionD in the same
        // pattern: a split list, text handed to loadString, a list of parsed blocks, and a single
        // parsed child block. The first three steps of each group create the Config on first use.
        if (currentSection.has(stringTable[6])) {
            if (sectionA == null) sectionA = new Config();
            sectionA.set(stringTable[15], ((String) currentSection.get(stringTable[176])).split(""));
        }
        if (currentSection.has(stringTable[241])) {
            if (sectionA == null) sectionA = new Config();
            sectionA.loadString((String) currentSection.get(stringTable[32]));
        }
        if (currentSection.has(stringTable[260])) {
            if (sectionA == null) sectionA = new Config();
            String raw = (String) currentSection.get(stringTable[341]);
            // A missing value skips the block list rather than throwing.
            if (raw != null) {
                ArrayList<Config> list = TextParser.parseBlocks(raw);
                sectionA.set(stringTable[279], list);
            }
        }
        if (currentSection.has(stringTable[266])) {
            Config local = TextParser.parseBlock((String) currentSection.get(stringTable[1]));
            sectionA.set(stringTable[96], local);
        }
        if (currentSection.has(stringTable[174])) {
            listA = ((String) currentSection.get(stringTable[369])).split("");
        }
        if (currentSection.has(stringTable[132])) {
            if (sectionB == null) sectionB = new Config();
            sectionB.set(stringTable[15], ((String) currentSection.get(stringTable[112])).split(""));
        }
        if (currentSection.has(stringTable[193])) {
            if (sectionB == null) sectionB = new Config();
            sectionB.loadString((String) currentSection.get(stringTable[77]));
        }
        if (currentSection.has(stringTable[259])) {
            if (sectionB == null) sectionB = new Config();
            String raw = (String) currentSection.get(stringTable[157]);
            if (raw != null) {
                ArrayList<Config> list = TextParser.parseBlocks(raw);
                sectionB.set(stringTable[279], list);
            }
        }
        if (currentSection.has(stringTable[256])) {
            Config local = TextParser.parseBlock((String) currentSection.get(stringTable[229]));
            sectionB.set(stringTable[96], local);
        }
        if (currentSection.has(stringTable[200])) {
            listB = ((String) currentSection.get(stringTable[51])).split("");
        }
        if (currentSection.has(stringTable[24])) {
            if (sectionC == null) sectionC = new Config();
            sectionC.set(stringTable[15], ((String) currentSection.get(stringTable[352])).split(""));
        }
        if (currentSection.has(stringTable[46])) {
            if (sectionC == null) sectionC = new Config();
            sectionC.loadString((String) currentSection.get(stringTable[189]));
        }
        if (currentSection.has(stringTable[19])) {
            if (sectionC == null) sectionC = new Config();
            String raw = (String) currentSection.get(stringTable[289]);
            if (raw != null) {
                ArrayList<Config> list = TextParser.parseBlocks(raw);
                sectionC.set(stringTable[279], list);
            }
        }
        if (currentSection.has(stringTable[326])) {
            Config local = TextParser.parseBlock((String) currentSection.get(stringTable[63]));
            sectionC.set(stringTable[96], local);
        }
        if (currentSection.has(stringTable[117])) {
            listC = ((String) currentSection.get(stringTable[64])).split("");
        }
        if (currentSection.has(stringTable[136])) {
            if (sectionD == null) sectionD = new Config();
            sectionD.set(stringTable[15], ((String) currentSection.get(stringTable[85])).split(""));
        }
        if (currentSection.has(stringTable[196])) {
            if (sectionD == null) sectionD = new Config();
            sectionD.loadString((String) currentSection.get(stringTable[0]));
        }
        if (currentSection.has(stringTable[150])) {
            if (sectionD == null) sectionD = new Config();
            String raw = (String) currentSection.get(stringTable[181]);
            if (raw != null) {
                ArrayList<Config> list = TextParser.parseBlocks(raw);
                sectionD.set(stringTable[279], list);
            }
        }
        if (currentSection.has(stringTable[315])) {
            Config local = TextParser.parseBlock((String) currentSection.get(stringTable[8]));
            sectionD.set(stringTable[96], local);
        }
        if (currentSection.has(stringTable[35])) {
            listD = ((String) currentSection.get(stringTable[234])).split("");
        }
        // Seven ticks at -30, -10, -1, 0, 1, 10 and 30 times unitLength, computed after unitLength
        // may have changed above; with the default of 0.001 they run from -0.03 to 0.03. This runs
        // on every call, whatever the section contains.
        float zeroPoint = -30.0f * (float) unitLength;
        float zeroPoint2 = -10.0f * (float) unitLength;
        float zeroPoint3 = -(float) unitLength;
        float originValue = 0;
        float zeroPoint5 = (float) unitLength;
        float zeroPoint6 = 10.0f * (float) unitLength;
        float zeroPoint7 = 30.0f * (float) unitLength;
        gradientRamp = new TickSet(zeroPoint, zeroPoint2, zeroPoint3, originValue, zeroPoint5, zeroPoint6, zeroPoint7);
        // Replaces the threshold and rate table. Each entry needs both a threshold part and a rate
        // part; a value still at positive infinity means that part was not found and the entry is
        // skipped, so an explicit infinite value is dropped as well. Double.parseDouble throws
        // NumberFormatException on bad text, and because both lists were already cleared, this
        // leaves a partial table.
        if (currentSection.has(stringTable[316])) {
            thresholdTable.clear();
            rateTable.clear();
            String raw = (String) currentSection.get(stringTable[133]);
            String[] rateArr = raw.split("");
            if (rateArr != null) {
                for (String pair : rateArr) {
                    if (CollectionUtil.isNullOrEmpty(pair)) continue;
                    String[] parts = pair.split("");
                    if ((parts == null) || ((parts.length != 2))) continue;
                    double t = Double.POSITIVE_INFINITY;
                    double r = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < 2; i++) {
                        String part = parts[i].trim();
                        if (!part.contains("")) continue;
                        if (part.toLowerCase().startsWith(stringTable[190])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[245]))) {
                                t = Double.parseDouble(v[1].trim());
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[211])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[81]))) {
                                r = Double.parseDouble(v[1].trim());
                            }
                        }
                    }
                    if ((t == Double.POSITIVE_INFINITY) || (r == Double.POSITIVE_INFINITY))
                        continue;
                    // keep the thresholds sorted ascending, rates in step
                    int pos = -1;
                    // Finds the first existing threshold strictly greater than t, so a new
                    // threshold goes after any equal ones. With thresholds [1, 5], t = 3 gives pos
                    // 1 and the table becomes [1, 3, 5]; t = 7 leaves pos at -1 and is appended.
                    int idx = 0;
                    for (double threshold : thresholdTable) {
                        if (t < threshold) {
                            pos = idx;
                            break;
                        }
                        idx++;
                    }
                    if (pos == -1) {
                        thresholdTable.add(t);
                        rateTable.add(r);
                    } else {
                        // The rate is inserted at the same index so the two lists stay parallel
                        // for interpolateRate.
                        thresholdTable.add(pos, t);
                        rateTable.add(pos, r);
                    }
                }
            }
        }
        // Rebuilds rangePairMap under lowercase keys. The value part holds one or two points split
        // by a second separator, each point written as x and y separated by a space. A single
        // point is used for both ends, so 0.1 0.2 gives the pair ((0.1, 0.2), (0.1, 0.2)). Bad
        // numbers throw NumberFormatException and too few coordinates throw
        // ArrayIndexOutOfBoundsException.
        if (currentSection.has(stringTable[364])) {
            rangePairMap.clear();
            String raw = (String) currentSection.get(stringTable[373]);
            String[] att = raw.split("");
            if (att != null) {
                for (String pair : att) {
                    if (CollectionUtil.isNullOrEmpty(pair)) continue;
                    String[] parts = pair.split("");
                    if ((parts == null) || ((parts.length != 2))) continue;
                    String key = null;
                    RangePair val = null;
                    for (int i = 0; i < 2; i++) {
                        String part = parts[i].trim();
                        if (!part.contains("")) continue;
                        if (part.toLowerCase().startsWith(stringTable[39])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[345]))) {
                                key = v[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[81])) {
                            String[] v = part.split("");
                            String[] pts = v[1].split(stringTable[118]);
                            Point2d aPt = null;
                            Point2d bPt = null;
                            // split(" ") needs exactly one space between x and y; a double space
                            // leaves an empty middle token, which parseDouble rejects.
                            String[] firstCoords = pts[0].trim().split(" ");
                            double ax = Double.parseDouble(firstCoords[0].trim());
                            double ay = Double.parseDouble(firstCoords[1].trim());
                            aPt = new Point2d(ax, ay);
                            if (pts.length == 1) {
                                bPt = aPt;
                            } else {
                                String[] secondCoords = pts[1].trim().split(" ");
                                double sx = Double.parseDouble(secondCoords[0].trim());
                                double sy = Double.parseDouble(secondCoords[1].trim());
                                bPt = new Point2d(sx, sy);
                            }
                            val = new RangePair(aPt, bPt);
                        }
                    }
                    if (!CollectionUtil.isNullOrEmpty(key) && ((val != null))) {
                        rangePairMap.put(key.toLowerCase(), val);
                    }
                }
            }
        }
        // Rebuilds rangeMap the same way but with a single point per key. One reserved key,
        // matched ignoring case, sets defaultRange instead of entering the map.
        if (currentSection.has(stringTable[17])) {
            rangeMap.clear();
            String raw = (String) currentSection.get(stringTable[347]);
            String[] elemArr = raw.split("");
            if (elemArr != null) {
                for (String pair : elemArr) {
                    if (CollectionUtil.isNullOrEmpty(pair)) continue;
                    String[] parts = pair.split("");
                    if ((parts == null) || ((parts.length != 2))) continue;
                    String key = null;
                    Point2d val = null;
                    for (int i = 0; i < 2; i++) {
                        String part = parts[i].trim();
                        if (!part.contains("")) continue;
                        if (part.toLowerCase().startsWith(stringTable[345])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[345]))) {
                                key = v[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[81])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[81]))) {
                                String[] xy = v[1].trim().split(" ");
                                val = new Point2d(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
                            }
                        }
                    }
                    if (!CollectionUtil.isNullOrEmpty(key) && ((val != null))) {
                        if (stringTable[312].equalsIgnoreCase(key)) {
                            // This installs a new defaultRange object; points returned earlier by
                            // rangeForKey keep the old one.
                            defaultRange = val;
                        } else {
                            rangeMap.put(key.toLowerCase(), val);
                        }
                    }
                }
            }
        }
        // Rebuilds valueMap from degree values, storing radians via VectorMath.toRadians. Unlike
        // the other lists, a key without a value part is still stored, with 0.0. One reserved key
        // sets defaultAngle instead of entering the map.
        if (currentSection.has(stringTable[60])) {
            valueMap.clear();
            String raw = (String) currentSection.get(stringTable[129]);
            String[] avArr = raw.split("");
            if (avArr != null) {
                for (String pair : avArr) {
                    if (CollectionUtil.isNullOrEmpty(pair)) continue;
                    String[] parts = pair.split("");
                    if ((parts == null) || ((parts.length != 2))) continue;
                    String key = null;
                    double val = 0.0;
                    for (int i = 0; i < 2; i++) {
                        String part = parts[i].trim();
                        if (!part.contains("")) continue;
                        if (part.toLowerCase().startsWith(stringTable[345])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[345]))) {
                                key = v[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[81])) {
                            String[] v = part.split("");
                            if ((v.length == 2) && (v[0].trim().equalsIgnoreCase(stringTable[81]))) {
                                val = VectorMath.toRadians(Double.parseDouble(v[1].trim()));
                            }
                        }
                    }
                    if (CollectionUtil.isNullOrEmpty(key)) continue;
                    if (stringTable[142].equalsIgnoreCase(key)) {
                        defaultAngle = val;
                    } else {
                        valueMap.put(key.toLowerCase(), val);
                    }
                }
            }
        }
    }

    /**
     * Looks up the angle for key and returns it in degrees rounded to three decimals. Math.round(d
     * * 1000) is multiplied by 1000 as a long and then divided by 1000.0 twice, so 12.34567
     * degrees becomes 12346, then 12346000, then 12346.0 and finally 12.346.
     */
    public static String formatAngleDegrees(String key) {
        double t = angleFor(key);
        double d = VectorMath.toDegrees(t);
        return String.valueOf(1000L * Math.round(d * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Looks key up in valueMap ignoring case and returns radians; a null or unknown key gives
     * defaultAngle.
     */
    public static double angleFor(String key) {
        if (key == null) return defaultAngle;
        key = key.toLowerCase();
        if (valueMap.containsKey(key)) {
            return valueMap.get(key);
        }
        return defaultAngle;
    }

    /**
     * Looks up the pair for key ignoring case and picks one end by label. A null or unknown key
     * returns a new symmetric interval of half-width defaultSpan, (-0.02, 0.02) by default. Labels
     * are compared by reference against interned table strings, so an equal literal or interned
     * text matches, but text built at run time does not. Any other label returns null.
     */
    public static Point2d rangeFor(String label, String key) {
        key = key != null ? key.toLowerCase() : "";
        RangePair pair = rangePairMap.get(key);
        if (pair == null) {
            return new Point2d(-defaultSpan, defaultSpan);
        }
        if ((label == stringTable[257]) || (label == stringTable[233])) {
            return pair.getFirst();
        }
        if ((label == stringTable[320])) {
            return pair.getSecond();
        }
        return null;
    }

    /**
     * Looks key up in rangeMap ignoring case. A null or unknown key returns the shared
     * defaultRange object itself, so callers must not modify it.
     */
    public static Point2d rangeForKey(String key) {
        if (key == null) {
            return defaultRange;
        }
        key = key.toLowerCase();
        if (!rangeMap.containsKey(key)) {
            return defaultRange;
        }
        return rangeMap.get(key);
    }

    /**
     * The sectionA accessors return null when that section was never configured, except
     * sectionDepth, which gives defaultDepth 18, and sectionEnabled, which gives true. Each cast
     * throws ClassCastException if the stored value has another type.
     */
    public static String[] sectionLabels() {
        if (sectionA == null) return null;
        return (String[]) sectionA.get(stringTable[151]);
    }

    /**
     * The depth is stored as text, and Integer.parseInt throws NumberFormatException for
     * non-numeric text.
     */
    public static int sectionDepth() {
        if (sectionA == null) return defaultDepth;
        if (sectionA.has(stringTable[366])) {
            return Integer.parseInt((String) sectionA.get(stringTable[366]));
        }
        return defaultDepth;
    }

    /**
     * Returns false only when the entry equals one fixed word ignoring case; any other text, or no
     * entry, means enabled.
     */
    public static boolean sectionEnabled() {
        if (sectionA == null) return enabledFlag;
        if (sectionA.has(stringTable[167])) {
            if (((String) sectionA.get(stringTable[167])).equalsIgnoreCase(stringTable[107])) {
                return false;
            }
        }
        return enabledFlag;
    }

    public static String sectionNameA() {
        if (sectionA == null) return null;
        return (String) sectionA.get(stringTable[324]);
    }

    public static ArrayList<Config> sectionListA() {
        if (sectionA == null) return null;
        // The cast is unchecked, so a list holding other element types fails only when an element
        // is read.
        return (ArrayList<Config>) sectionA.get(stringTable[279]);
    }

    public static Config sectionChildA() {
        if (sectionA == null) return null;
        return (Config) sectionA.get(stringTable[115]);
    }

    /**
     * Despite the B suffix these accessors read sectionC; the C accessors read sectionD, and the D
     * accessors read sectionB.
     */
    public static String[] sectionLabelsB() {
        if (sectionC == null) return null;
        return (String[]) sectionC.get(stringTable[15]);
    }

    public static int sectionDepthB() {
        if (sectionC == null) return defaultDepth;
        if (sectionC.has(stringTable[366])) {
            return Integer.parseInt((String) sectionC.get(stringTable[366]));
        }
        return defaultDepth;
    }

    public static boolean sectionEnabledB() {
        if (sectionC == null) return enabledFlag;
        if (sectionC.has(stringTable[109])) {
            if (((String) sectionC.get(stringTable[167])).equalsIgnoreCase(stringTable[147])) {
                return false;
            }
        }
        return enabledFlag;
    }

    public static String sectionNameB() {
        if (sectionC == null) return null;
        return (String) sectionC.get(stringTable[140]);
    }

    public static ArrayList<Config> sectionListB() {
        if (sectionC == null) return null;
        return (ArrayList<Config>) sectionC.get(stringTable[185]);
    }

    public static Config sectionChildB() {
        if (sectionC == null) return null;
        return (Config) sectionC.get(stringTable[96]);
    }

    public static String[] sectionLabelsC() {
        if (sectionD == null) return null;
        return (String[]) sectionD.get(stringTable[15]);
    }

    public static int sectionDepthC() {
        if (sectionD == null) return defaultDepth;
        if (sectionD.has(stringTable[366])) {
            return Integer.parseInt((String) sectionD.get(stringTable[366]));
        }
        return defaultDepth;
    }

    public static boolean sectionEnabledC() {
        if (sectionD == null) return enabledFlag;
        if (sectionD.has(stringTable[167])) {
            if (((String) sectionD.get(stringTable[167])).equalsIgnoreCase(stringTable[107])) {
                return false;
            }
        }
        return enabledFlag;
    }

    public static String sectionNameC() {
        if (sectionD == null) return null;
        return (String) sectionD.get(stringTable[324]);
    }

    public static ArrayList<Config> sectionListC() {
        if (sectionD == null) return null;
        return (ArrayList<Config>) sectionD.get(stringTable[279]);
    }

    public static Config sectionChildC() {
        if (sectionD == null) return null;
        return (Config) sectionD.get(stringTable[96]);
    }

    public static String[] sectionLabelsD() {
        if (sectionB == null) return null;
        return (String[]) sectionB.get(stringTable[15]);
    }

    public static int sectionDepthD() {
        if (sectionB == null) return defaultDepth;
        if (sectionB.has(stringTable[23])) {
            return Integer.parseInt((String) sectionB.get(stringTable[366]));
        }
        return defaultDepth;
    }

    public static boolean sectionEnabledD() {
        if (sectionB == null) return enabledFlag;
        if (sectionB.has(stringTable[167])) {
            if (((String) sectionB.get(stringTable[167])).equalsIgnoreCase(stringTable[107])) {
                return false;
            }
        }
        return enabledFlag;
    }

    public static String sectionNameD() {
        if (sectionB == null) return null;
        return (String) sectionB.get(stringTable[324]);
    }

    public static ArrayList<Config> sectionListD() {
        if (sectionB == null) return null;
        return (ArrayList<Config>) sectionB.get(stringTable[279]);
    }

    public static Config sectionChildD() {
        if (sectionB == null) return null;
        return (Config) sectionB.get(stringTable[96]);
    }

    /**
     * Converts radianAngle to degrees and rounds to three decimals with the same long arithmetic
     * as formatAngleDegrees; the default of one degree prints 1.0.
     */
    public static String formatAngleText() {
        double a = radianAngle * 180.0 / Math.PI;
        return String.valueOf(1000L * Math.round(a * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatRangeFor(String label, String key) {
        Point2d pt = rangeFor(label, key);
        return formatRange(pt);
    }

    public static String formatRangeForKey(String key) {
        Point2d pt = rangeForKey(key);
        return formatRange(pt);
    }

    /**
     * Prints values scaled by 1000 and rounded to whole numbers. A symmetric interval, where x
     * equals -y, is printed once as a magnitude between two fixed texts, so (-0.05, 0.05) gives
     * 50. Otherwise both ends are printed around a separator, so (-0.01, 0.03) gives -10 and 30. A
     * null point gives an empty result, which is how rangeFor's unmatched labels print.
     */
    public static String formatRange(Point2d pt) {
        if (pt == null) return "";
        if (pt.x == -pt.y) {
            // Multiplying the rounded long by 1000 and dividing by 1000F leaves round(|x| * 1000),
            // held as a float and then cast to int; values whose scaled magnitude exceeds 2^24
            // lose exact digits in the float step.
            String s = String.valueOf((int) (1000L * Math.round(Math.abs(pt.x) * 1000.0) / 1000.0F));
            return stringTable[230] + s + stringTable[102];
        } else {
            String xText = String.valueOf((int) (1000L * Math.round(pt.x * 1000.0) / 1000.0F));
            String yText = String.valueOf((int) (1000L * Math.round(pt.y * 1000.0) / 1000.0F));
            return xText + stringTable[298] + yText + stringTable[143];
        }
    }

    public static String formatLimitA() {
        return formatNumber(limitA);
    }

    public static String formatLimitB() {
        return formatNumber(limitB);
    }

    public static String formatLimitC() {
        return formatNumber(limitC);
    }

    /**
     * Formats the interpolated rate at val as a symmetric interval; a rate of 0.04 prints 40
     * between the symmetric-form texts.
     */
    public static String formatDouble(double val) {
        Point2d pt = makeSymmetricRange(val);
        return formatRange(pt);
    }

    public static String formatLimitD() {
        return formatNumber(limitD);
    }

    /**
     * e must not be null.
     */
    public static String formatElement(BaseShape e) {
        return formatNumber(e.getValue());
    }

    public static String formatToleranceB() {
        return formatNumber(toleranceB);
    }

    public static String formatUnitLength() {
        return formatNumber(unitLength);
    }

    /**
     * Prints num scaled by 1000 and rounded to an int, followed by a fixed suffix: 0.005 gives 5
     * and 0.0126 gives 13. Either infinity gives an empty result, while NaN gives 0 because
     * Math.round(NaN) is 0.
     */
    public static String formatNumber(double num) {
        if ((num == Double.POSITIVE_INFINITY) || (num == Double.NEGATIVE_INFINITY)) return "";
        String s = "";
        s = (int) (1000L * Math.round(num * 1000.0) / 1000.0) + stringTable[143];
        return s;
    }

    /**
     * Converts angleC to degrees and rounds to three decimals; its initial value is the same as
     * defaultAngle's.
     */
    public static String formatAngleC() {
        double a = angleC * 180.0 / Math.PI;
        return String.valueOf(1000L * Math.round(a * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * The ByKey dispatchers compare key with equals against table entries and fall back to the
     * sectionA variant for any other key; a null key throws NullPointerException.
     */
    public static String[] sectionLabelsByKey(String key) {
        if (key.equals(stringTable[70])) {
            return sectionLabelsB();
        } else if (key.equals(stringTable[49])) {
            return sectionLabelsD();
        }
        return sectionLabels();
    }

    public static boolean sectionEnabledByKey(String key) {
        if (key.equals(stringTable[70])) {
            return sectionEnabledB();
        } else if (key.equals(stringTable[49])) {
            return sectionEnabledD();
        }
        return sectionEnabled();
    }

    public static int sectionDepthByKey(String key) {
        if (key.equals(stringTable[159])) {
            return sectionDepthB();
        } else if (key.equals(stringTable[49])) {
            return sectionDepthD();
        }
        return sectionDepth();
    }

    public static String sectionNameByKey(String key) {
        if (key.equals(stringTable[70])) {
            return sectionNameB();
        } else if (key.equals(stringTable[49])) {
            return sectionNameD();
        }
        return sectionNameA();
    }

    public static ArrayList<Config> sectionListByKey(String key) {
        if (key.equals(stringTable[70])) {
            return sectionListB();
        } else if (key.equals(stringTable[49])) {
            return sectionListD();
        }
        return sectionListA();
    }

    public static Config sectionChildByKey(String key) {
        if (key.equals(stringTable[34])) {
            return sectionChildB();
        } else if (key.equals(stringTable[225])) {
            return sectionChildD();
        }
        return sectionChildA();
    }

    /**
     * Reads currentSection itself, not any sub-section, and casts the value to String.
     */
    public static String sectionValueByKey(String key) {
        if (key.equals(stringTable[70])) {
            return (String) currentSection.get(stringTable[71]);
        } else if (key.equals(stringTable[49])) {
            return (String) currentSection.get(stringTable[40]);
        }
        return (String) currentSection.get(stringTable[375]);
    }

    /**
     * Filled once by the static initializer below, which the JVM runs before any static method of
     * this class executes.
     */
    private static final String[] stringTable;

    static {
        // 377 slots, covering the highest index this class reads, 376.
        String[] strArray = new String[377];
        int stringIndex = 0;
        String value = "";
        int len = "".length();
        // mask is the length of the next chunk to take from value, val is the current block's key,
        // and state is -1 while the first block is read and 0 during the second.
        int mask = 26;
        int idx = -1;
        int val = 122;
        int state = -1;
        while (true) {
            // When the current source text is empty, every slot not yet filled gets an empty
            // string and the loop ends.
            if (value.isEmpty()) { java.util.Arrays.fill(strArray, stringIndex, strArray.length, ""); break; }
            idx++;
            // idx starts at -1 and is stepped past each length character, so the first chunk
            // begins at position 0 and later chunks start just after their length character.
            char[] ch = value.substring(idx, idx + mask).toCharArray();
            int secretIdx = 0;
            // every chunk is xor-decoded at least once, whatever its length
            do {
                int salt;
                // The mixing value cycles with period seven over the character position and is
                // combined with the block key by XOR before it is applied.
                switch (secretIdx % 7) {
                    case 0:
                        salt = 127;
                        break;
                    case 1:
                        salt = 48;
                        break;
                    case 2:
                        salt = 10;
                        break;
                    case 3:
                        salt = 57;
                        break;
                    case 4:
                        salt = 108;
                        break;
                    case 5:
                        salt = 126;
                        break;
                    default:
                        salt = 20;
                        break;
                }
                ch[secretIdx] = (char) (ch[secretIdx] ^ (val ^ salt));
                secretIdx++;
            } while (secretIdx < ch.length);
            // Interned, so equal strings share one object; rangeFor compares labels with these
            // entries by reference.
            strArray[stringIndex++] = new String(ch).intern();
            idx += mask;
            // The character after each chunk holds the next chunk's length; reaching the end of
            // the text finishes the current block.
            if (idx < len) {
                mask = value.charAt(idx);
                continue;
            }
            // A state of 0 means the second block has just finished, so the table is complete.
            if (state == 0) {
                break;
            }
            // move on to the second block, which uses another key
            value = "";
            len = "".length();
            mask = 28;
            idx = -1;
            val = 104;
            state = 0;
        }
        stringTable = strArray;
        // Each keyText constant is bound to its table entry here; Java requires every static final
        // field without an initializer to be assigned exactly once in this block.
        keyText08 = stringTable[350];
        keyText29 = stringTable[36];
        keyText30 = stringTable[124];
        keyText56 = stringTable[270];
        keyText24 = stringTable[338];
        keyText62 = stringTable[178];
        keyText44 = stringTable[300];
        keyText66 = stringTable[323];
        keyText40 = stringTable[297];
        keyText12 = stringTable[67];
        keyText17 = stringTable[307];
        keyText01 = stringTable[313];
        keyText18 = stringTable[356];
        keyText46 = stringTable[322];
        keyText49 = stringTable[93];
        keyText07 = stringTable[50];
        keyText26 = stringTable[308];
        keyText33 = stringTable[348];
        keyText36 = stringTable[197];
        keyText22 = stringTable[222];
        keyText47 = stringTable[69];
        keyText11 = stringTable[173];
        keyText09 = stringTable[183];
        keyText13 = stringTable[288];
        keyText38 = stringTable[346];
        keyText50 = stringTable[219];
        keyText53 = stringTable[18];
        keyText10 = stringTable[9];
        keyText37 = stringTable[53];
        keyText04 = stringTable[38];
        keyText59 = stringTable[250];
        keyText05 = stringTable[358];
        keyText19 = stringTable[86];
        keyText58 = stringTable[152];
        keyText61 = stringTable[73];
        keyText06 = stringTable[48];
        keyText43 = stringTable[224];
        keyText21 = stringTable[47];
        keyText32 = stringTable[329];
        keyText55 = stringTable[65];
        keyText20 = stringTable[184];
        keyText65 = stringTable[264];
        keyText27 = stringTable[227];
        keyText03 = stringTable[263];
        keyText39 = stringTable[344];
        keyText68 = stringTable[45];
        keyText02 = stringTable[187];
        keyText14 = stringTable[155];
        keyText45 = stringTable[163];
        keyText51 = stringTable[217];
        keyText57 = stringTable[54];
        keyText42 = stringTable[44];
        keyText31 = stringTable[252];
        keyText34 = stringTable[310];
        keyText63 = stringTable[180];
        keyText48 = stringTable[243];
        keyText25 = stringTable[83];
        keyText67 = stringTable[104];
        keyText52 = stringTable[292];
        keyText15 = stringTable[33];
        keyText23 = stringTable[52];
        keyText35 = stringTable[349];
        keyText54 = stringTable[365];
        keyText41 = stringTable[269];
        keyText16 = stringTable[169];
        keyText60 = stringTable[317];
        keyText28 = stringTable[249];
        keyText64 = stringTable[237];

        // Initial values of the adjustable rates, which applySection may overwrite.
        rateX = 0.03;
        rateY = 0.01;
        rateZ = 0.05;
        rateW = 1.0;
        rateV = 0.05;

        // degreesToRadians is one degree, so cosTilt is about 0.99985.
        cosTilt = Math.cos(degreesToRadians);
        rateTable = new ArrayList<>();
        thresholdTable = new ArrayList<>();
        minAngleStep = 0.01;
        minRangeStep = 0.01;
        autoScaleFlag = enabledFlag;

        // 0.8726646259971648 radians is 50 degrees and 0.3490658503988659 is 20 degrees; they are
        // stored as absolute cosines, as applySection stores them, giving about 0.643, 0.643 and
        // 0.940.
        cosLimitA = Math.abs(Math.cos(0.8726646259971648));
        cosLimitB = Math.abs(Math.cos(0.8726646259971648));
        cosLimitC = Math.abs(Math.cos(0.3490658503988659));

        scaleMin = 5.0;
        scaleMax = 10.0;
        bufferSize = 8192;
        wrapFlag = false;
        showFlagA = enabledFlag;
        showFlagB = enabledFlag;
        showFlagC = enabledFlag;
        showFlagD = enabledFlag;
        countA = 1;
        countB = 1;
        countC = 1;
        countD = 1;
        weightA = 0.65;
        weightB = 0.65;
        weightC = 0.65;
        weightD = 0.65;
        sizeA = 5;
        sizeB = 5;
        sizeC = 5;
        sizeD = 5;
        // Null until applySection parses a group entry, so isGroupMember starts by accepting every
        // element.
        groupMap = null;
        rangePairMap = new HashMap<>();
        rangeMap = new HashMap<>();
        valueMap = new HashMap<>();
        toleranceA = 0.01;
        toleranceB = 0.01;
        defaultSpan = 0.02;
        // Shared default returned by rangeForKey; applySection may edit or replace it.
        defaultRange = new Point2d(-0.05, 0.05);

        limitA = 0.05;
        speedA = 0.02;
        speedB = 0.02;
        speedC = 0.02;
        speedD = 0.02;
        gainA = 1.5;
        gainB = 1.5;
        gainC = 0.8;
        gainD = 0.8;
        gainE = 1.5;
        gainF = 2.5;
        gainG = 0.8;
        gainH = 2.0;
        gainI = 1.5;
        gainJ = 1.5;
        gainK = 0.8;
        gainL = 0.8;
        gainM = 1.5;
        gainN = 1.5;
        gainO = 1.5;
        gainP = 1.5;
        gainQ = 1.5;
        gainR = 1.5;
        gainS = 1.5;
        gainT = 1.5;
        gainU = 2.0;
        gainV = 1.3;
        gainW = 0.8;
        gainX = 0.8;
        gainY = 1.0;

        // angleC below copies this initial value of defaultAngle.
        defaultAngle = 0.010000736613927507;
        radianAngle = degreesToRadians;
        limitB = 0.05;
        limitC = 0.005;
        angleC = defaultAngle;
        limitD = 0.01;
        // unitScale / 1000 gives 0.001, which the gradientRamp ticks and formatUnitLength use.
        unitLength = unitScale / 1000;
        sampleCount = 100;
        nameA = stringTable[166];
        nameB = stringTable[149];
        nameC = stringTable[16];
        nameD = stringTable[191];
        nameE = stringTable[79];
        nameF = stringTable[2];
        // defaultPasses is 3.
        repeatCount = defaultPasses;
        loopFlag = enabledFlag;
        tinyRate = 0.003;
        flagA = false;

        timeA = 5.0;
        timeB = 20.0;
        marginA = 0.1;
        marginB = 0.015;
        frameRate = 60;
        marginC = 0.1;
        durationA = 4.0;
        ratioA = 0.5;
        levelA = 5;
        levelB = 2;
        levelC = 5;
        levelD = 2;
        offsetA = 0.05;
        offsetB = 0.1;
        maxItems = 100;

        // A green of 0.5 per component.
        highlightColor = new Color(0f, 0.5f, 0f);

        listA = null;
        // All four sub-sections start null, so their accessors return their fallbacks until
        // applySection fills them.
        sectionA = null;
        listB = null;
        sectionB = null;
        listC = null;
        sectionC = null;
        listD = null;
        sectionD = null;

        flagB = enabledFlag;
        flagC = enabledFlag;
        epsilon = 0.002;
        // An empty Config, so sectionValueByKey has a section to read before the first
        // applySection.
        currentSection = new Config();
        labelsA = null;
        labelsB = null;

        flagD = enabledFlag;
        // Sampled once at class initialisation, so later changes to the debug feature are not seen
        // here.
        debugFlag = Feature.DebugMode.isActive();
        flagE = false;
        groupList = new ArrayList<Controller3>();
        lookupIndex = new HashMap<String, BaseShape[]>();
        // Starts dirty, so the first findPairedElement builds the index.
        indexDirty = enabledFlag;
    }
}
