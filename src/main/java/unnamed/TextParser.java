/*
 * Parses arrays of text entries and whole strings into lists, arrays and Config objects,
 * recognising entry names by fixed indices in a key table that is decoded once when the class
 * loads. parseNameArray and parseValueArray wrap parseNames and parseValues. buildConfig combines
 * parseBlocks, parseBlock and Config.loadString into one Config, and extractConfig feeds it parts
 * read from an existing Config. Each parse method returns null when given null.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TextParser {

   private TextParser() {

   }

   /**
    * Decoded key table that the parsers compare entry names against.
    */
   private static final String[] keys;

   public static final String KEY_ONE;
   public static final String KEY_TWO;
   public static final String KEY_THREE;

   static {
      // decodes the key table from two encoded parts
      final String[] decoded = new String[26];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // Length of the first chunk of the first part; each later length is the char just before its
      // chunk.
      char chunkLength = '\b';
      int pos = -1;
      int key = 18;
      boolean lastPart = false;
      while (true) {
         // With empty data, the slots not yet decoded become empty strings and decoding stops.
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         pos++;
         final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0:
                  mask = 118;
                  break;
               case 1:
                  mask = 113;
                  break;
               case 2:
                  mask = 83;
                  break;
               case 3:
                  mask = 67;
                  break;
               case 4:
                  mask = 104;
                  break;
               case 5:
                  mask = 28;
                  break;
               default:
                  mask = 33;
                  break;
            }
            // Each char is XORed with key ^ mask, and the mask cycles with position, so index 7
            // reuses index 0's mask.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         // Decoding ends after the second part; after the first part, the state below is reset to
         // read the second part with its own first length and key.
         if (lastPart) {
            break;
         }
         data = "";
         dataLength = "".length();
         chunkLength = '\u0010';
         pos = -1;
         key = 57;
         lastPart = true;
      }
      keys = decoded;
      KEY_ONE = keys[6];
      KEY_TWO = keys[4];
      KEY_THREE = keys[24];
   }


   /**
    * Collects the values of entries named keys[9]. Each string loses its tabs and is trimmed, then
    * split into segments, and each segment is split into parts. The first trimmed part is the
    * name, and the other parts, rejoined in order and trimmed, form the value. Segments with fewer
    * than two parts are skipped, and an empty array gives an empty list.
    */
   public static List<String> parseValues(@Nullable String[] strarr) {
      final String marker = BaseTree.getMarker();
      if (strarr == null) return null;
      final List<String> dests = new ArrayList<String>();
      for (int i = 0; i < strarr.length; i++) {
         String strg = strarr[i].replace("\t", "").trim();
         String[] spl = strg.split("");
         for (int j = 0; j < spl.length; j++) {
            String string = spl[j].trim();
            String[] ss = string.split("");
            if (ss.length >= 2) {
               String s0 = ss[0].trim();
               String s1 = ss[1];
               if (ss.length > 2) {
                  for (int k = 2; k < ss.length; k++) {
                     s1 += "" + ss[k];
                  }
               }
               s1 = s1.trim();
               // When keys[16] plus the value is a known message, the translated text is added,
               // followed by the raw value only when BaseTree has no marker. Otherwise only the
               // raw value is added.
               if (keys[9].equals(s0)) {
                  String value = keys[16] + s1;
                  if (Messages.exists(value)) {
                     dests.add(new Messages(value).toString());
                     if (marker == null) dests.add(s1);
                  } else {
                     dests.add(s1);
                  }
               }
            }
         }
      }
      return dests;
   }

   /**
    * Uses the same segment handling as parseValues, but keeps the raw value of each keys[8] entry
    * without a message lookup.
    */
   public static List<String> parseNames(@Nullable String[] strarr) {
      final String marker = BaseTree.getMarker();
      if (strarr == null) return null;
      final List<String> dests = new ArrayList<String>();
      for (int i = 0; i < strarr.length; i++) {
         String strg = strarr[i].replace("\t", "").trim();
         String[] spl = strg.split("");
         for (int j = 0; j < spl.length; j++) {
            String string = spl[j].trim();
            String[] ss = string.split("");
            if (ss.length >= 2) {
               String s0 = ss[0].trim();
               StringBuilder s1 = new StringBuilder();
               s1.append(ss[1]);
               if (ss.length > 2) {
                  for (int k = 2; k < ss.length; k++) {
                     s1.append("" + ss[k]);
                  }
               }
               String s2 = s1.toString().trim();
               if (keys[8].equals(s0)) {
                  dests.add(s2);
               }
            }
         }
      }
      return dests;
   }


   /**
    * Returns parseNames' result as an array in the same order, with each item trimmed again.
    */
   public static String[] parseNameArray(@Nullable String[] strarr) {
      final String marker = BaseTree.getMarker();
      if (strarr == null) return null;
      List<String> dests = parseNames(strarr);
      String[] sarr = new String[dests.size()];
      int i = 0;
      for (String s : dests) {
         sarr[i++] = s.trim();
      }
      return sarr;
   }

   /**
    * Array form of parseValues, with each item trimmed again.
    */
   public static String[] parseValueArray(@Nullable String[] strarr) {
      final String marker = BaseTree.getMarker();
      if (strarr == null) return null;
      List<String> dests = parseValues(strarr);
      String[] sarr = new String[dests.size()];
      int i = 0;
      for (String s : dests) {
         sarr[i++] = s.trim();
      }
      return sarr;
   }


   /**
    * Builds a Config of integers from segments split on keys[20], counting only segments with
    * exactly two parts. A keys[15] segment sets the current key, which starts at null for each
    * input string. A keys[7] segment stores Integer.parseInt of its value under that key, so a
    * non-numeric value throws NumberFormatException. For example, a keys[15] segment with value a
    * followed by a keys[7] segment with value 3 stores 3 under a.
    */
   public static Config parseIndexed(@Nullable String[] strarr) {
      final String marker = BaseTree.getMarker();
      if (strarr == null) return null;
      final Config cnf = new Config();
      for (int i = 0; i < strarr.length; i++) {
         String strg = strarr[i].replace("\t", "").trim();
         String[] spl = strg.split("");
         String key = null;
         int value = -1;
         for (int j = 0; j < spl.length; j++) {
            String[] ss = spl[j].trim().split(keys[20]);
            if (ss.length == 2) {
               String s0 = ss[0].trim();
               String s1 = ss[1].trim();
               if (keys[15].equals(s0)) {
                  key = s1;
                  // With no marker, this segment falls through, so its own value is parsed and
                  // stored under itself.
                  if (marker != null) continue;
               } else if (!keys[7].equals(s0)) {
                  continue;
               }
               value = Integer.parseInt(s1);
               cnf.set(key, Integer.valueOf(value));
            }
         }
      }
      return cnf;
   }

   /**
    * String counterpart of parseIndexed: keys[8] sets the current key, a keys[0] segment stores
    * its trimmed value under that key, and other names are ignored.
    */
   public static Config parseMapped(@Nullable String[] strarr) {
      final String marker = BaseTree.getMarker();
      if (strarr == null) return null;
      final Config cnf = new Config();
      for (int i = 0; i < strarr.length; i++) {
         String strg = strarr[i].replace("\t", "").trim();
         String[] spl = strg.split("");
         String key = null;
         String value = null;
         for (int j = 0; j < spl.length; j++) {
            String[] ss = spl[j].trim().split("");
            if (ss.length == 2) {
               String s0 = ss[0].trim();
               String s1 = ss[1].trim();
               if (keys[8].equals(s0)) {
                  key = s1;
                  // With no marker, the keys[8] segment also stores its value under itself.
                  if (marker != null) continue;
               } else if (!keys[0].equals(s0)) {
                  continue;
               }
               cnf.set((Object) key, (Object) s1);
            }
         }
      }
      return cnf;
   }

   /**
    * Reads a whole text as an ordered list of blocks, turning newlines into spaces and dropping
    * tabs first. A keys[22] entry starts a block that holds its name under keys[12] and an empty
    * Config under keys[17]. Later keys[13] entries add their name/value pairs to that inner Config
    * of the latest block.
    */
   public static ArrayList<Config> parseBlocks(String strg) {
      if (strg == null) return null;
      final ArrayList<Config> blocks = new ArrayList<Config>();
      strg = strg.replace("\n", " ").replace("\t", "");
      String blockName = null;
      Config current = null;
      String[] out = strg.split("");
      for (int i = 0; i < out.length; i++) {
         String[] line = out[i].split("");
         for (int j = 0; j < line.length; j++) {
            String[] v = line[j].split("");
            String k = v[0].trim();
            String entryValue = null;
            if (v.length > 1) {
               entryValue = v[1];
               for (int m = 2; m < v.length; m++) {
                  entryValue += "" + v[m];
               }
               entryValue = entryValue.trim();
            }
            // Entries with only a name part have a null value and are ignored.
            if (entryValue != null) {
               if (keys[22].equals(k)) {
                  blockName = entryValue;
                  Config block = new Config();
                  block.set(keys[17], new Config());
                  blocks.add(block);
                  block.set((Object) keys[12], (Object) blockName);
                  current = block;
               } else if (keys[13].equals(k)) {
                  String[] others = entryValue.split("");
                  for (int m = 0; m < others.length; m++) {
                     String kk = others[m].trim();
                     String[] ep = kk.split("");
                     String kv = ep[0].trim();
                     String vv = null;
                     // Pairs without a value part are skipped.
                     if (ep.length > 1) {
                        vv = ep[1].trim();
                     }
                     if (vv != null) {
                        Config b = current;
                        ((Config) b.get(keys[17])).set((Object) kv, (Object) vv);
                     }
                  }
               }
            }
         }
      }
      return blocks;
   }

   /**
    * Parses one text into a Config keyed by section name, without first removing newlines or tabs.
    * A keys[3] entry opens a section stored under its value, holding an empty Config under
    * keys[25]. keys[14] sets keys[19] on the open section, and keys[5] pairs go into the Config
    * under that section's keys[17].
    */
   public static Config parseBlock(String strg) {
      if (strg == null) return null;
      final Config block = new Config();
      Config current = null;
      String value = null;
      String[] out = strg.split("");
      for (int j = 0; j < out.length; j++) {
         String[] v = out[j].split("");
         String k = v[0].trim();
         String entryValue = null;
         if (v.length > 1) {
            entryValue = v[1];
            for (int m = 2; m < v.length; m++) {
               entryValue += "" + v[m];
            }
            entryValue = entryValue.trim();
         }
         if (entryValue != null) {
            Config current0 = current;
            if (keys[14].equals(k)) {
               current0.set((Object) keys[19], (Object) entryValue);
            } else if (keys[5].equals(k)) {
               String[] others = entryValue.split("");
               for (int m = 0; m < others.length; m++) {
                  String kk = others[m].trim();
                  String[] ep = kk.split("");
                  String kv = ep[0].trim();
                  String vv = null;
                  if (ep.length > 1) {
                     vv = ep[1].trim();
                  }
                  if (vv != null) {
                     Config b = current;
                     ((Config) b.get(keys[17])).set((Object) kv, (Object) vv);
                  }
               }
            } else if (keys[3].equals(k)) {
               value = entryValue;
               Config b = new Config();
               b.set(keys[25], new Config());
               block.set(value, b);
               current = b;
            }
         }
      }
      return block;
   }

   /**
    * Reads four parts from cnf under fixed keys and passes them to buildConfig; a non-String value
    * makes its cast throw.
    */
   public static Config extractConfig(Config cnf) {
      final String p0 = (String) cnf.get(keys[23]);
      final String p1 = (String) cnf.get(keys[21]);
      final String p2 = (String) cnf.get(keys[1]);
      final String p3 = (String) cnf.get(keys[11]);
      return buildConfig(p0, p1, p2, p3);
   }

   /**
    * Each part is used only when CollectionUtil.isEmpty reports it as non-empty. p0 is split into
    * an array under keys[10], p1 is loaded with loadString, p2 becomes a block list under keys[2],
    * and p3 becomes a block under keys[18].
    */
   public static Config buildConfig(String p0, String p1, String p2, String p3) {
      final Config cnf = new Config();
      if (!CollectionUtil.isEmpty(p0)) {
         String[] p0sp = p0.split("");
         cnf.set(keys[10], p0sp);
      }
      if (!CollectionUtil.isEmpty(p1)) {
         cnf.loadString(p1);
      }
      if (!CollectionUtil.isEmpty(p2)) {
         ArrayList<Config> list = parseBlocks(p2);
         cnf.set(keys[2], list);
      }
      if (!CollectionUtil.isEmpty(p3)) {
         Config block = parseBlock(p3);
         cnf.set(keys[18], block);
      }
      return cnf;
   }

}
