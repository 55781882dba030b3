/*
 * Keeps a map of named settings that can be looked up by name, read as an int with -1 for a
 * missing name, or written out as a sorted key=value file inside a directory. Subclasses supply
 * the project, refresh, description, readiness, result filling and colour sampling. Static state
 * is shared by every instance: the data path, the index type, a default title and column names.
 * The static initializer builds a string table first and then takes the title, column names and
 * each instance's starting name from fixed slots in it.
 */
package unnamed;

import annotations.Nullable;
import geometry.CameraState;
import geometry.Vector3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.poi.ss.formula.eval.NotImplementedException;

public abstract class Diagnostics implements ContentWrapper
{
	/** The residue marker: a holder nothing fills (RuntimeState.marker()), so the live branches run. */
	public static String state() {
		return RuntimeState.marker();
	}

	/** Logs the text as a notice. */
	public static void notice(String text) {
		Log.LOGGER.info(text);
	}

	public static final String defaultTitle;
	
	public static IndexType indexType;
	
	/**
	 * The static initializer has finished before any instance exists, so slot 10 of the table is
	 * already filled when this runs.
	 */
	protected String name = strings[10];
	
	public static final int 
		KIND_FILE = 1,
		KIND_DIRECTORY = 2;
	
	public static final int
		PRIORITY_LOW = 1,
		PRIORITY_MEDIUM = 2,
		PRIORITY_HIGH = 3;
	
	protected static final String[] columnNames;
	
	public String getName() {
		return name;
	}
	
	/**
	 * Both save overloads and getIndex read this map; keys are setting names.
	 */
	protected Map<String, Setting> entries = new HashMap<String, Setting>();
	
	/**
	 * Get the entry stored under the given name
	 * @param name
	 * @return
	 */
	
	protected Setting getEntry(final String name)
	{
		return entries.get(name);
	}

	public abstract Options getProject();
	
	@Deprecated
	public Options getProjectLegacy()
	{
		return getProject();
	}

	public abstract void refresh();
	
	public abstract String describe();
	
	public abstract boolean isReady();
	
	@Deprecated
	public abstract DataNode getDataNode();
	
	public abstract void fill(List<ResultEntry> stack, List<ResultEntry> results, List<ColorSample> samples, boolean heavyweight, int quota, Function<? super ColorSample, ColorSample> function, int colorIndex);

	
	public abstract ColorSample createSample(CameraState state, Vector3 offset,
			double x, double y, final float step,
			final boolean useClip, final int width, final int height, 
			final CacheDirectory cdir,
			final boolean nearest, 
			final List<ResultEntry> results, 
			final ColorScheme scheme,
			final List<ResultEntry> roots, 
			final Predicate<ColorSample> request);
	
	/**
	 * Saves this instance's own entries through the static overload below.
	 */
	public boolean save(final Path path) throws IOException
	{
		return save(path, this.entries);
	}
	
	/**
	 * Returns false if the directory or the file cannot be created, and returns true only once
	 * every key has been written and the writer has closed. IOExceptions from writing propagate to
	 * the caller. Example: entries {b=2, a=1} produce the lines "a=1" then "b=2".
	 */
	public static boolean save(final Path path, final Map<String, Setting> entries) throws IOException
	{
		boolean result = false;
		
		File root = path.toFile();
		
		// If path names an existing regular file, mkdirs fails and the method returns false
		// without writing.
		if (!root.exists() || !root.isDirectory())
		{
			if (!root.mkdirs())
			{
				return false;
			}
		}
		
		/*
		 * Create file if it doesn't exist
		 */
		
		final File item = path.resolve("settings.properties").toFile();
		
		if (!item.exists())
		{
			if (!item.createNewFile())
			{
				return false;
			}
		}
	
		/*
		 * List keys and update file 
		 */
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(item)))
        {
			// Sorting a copy of the keys gives the same line order on every save, whatever order
			// the HashMap iterates in.
			List<String> keys = new ArrayList<String>(entries.keySet());
			
			Collections.sort(keys);
			
			for (final String entry : keys)
            {
            	final String _entry = String.valueOf(entries.get(entry).value);
                writer.write(entry + "=" + _entry + "\n");
            }
			
			// Set only after the loop completes. A failure while writing or closing throws rather
			// than returning false.
			result = true;
        }
		
		return result;
	}
	
	/**
	 * Get the value stored under the given name, or -1 if there is none
	 * @param entry
	 * @return
	 */
	public int getIndex(final String entry) {
		// A fresh fallback Setting is built on each call. A stored value of -1 cannot be told
		// apart from a missing name.
		return entries.getOrDefault(entry, new Setting(-1, "")).value;
	}
	
	public boolean setProgressListener(final @Nullable Consumer<Float> progress) {
		throw new NotImplementedException(strings[6]);
	}
	
	/**
	 * Static, so one path is shared by all instances. The static initializer sets it to an empty
	 * string.
	 */
	private static String dataPath;
	
	public static void setDataPath(String dataPath) {
		Diagnostics.dataPath = dataPath;
	}
	
	public static String getDataPath() {
		return Diagnostics.dataPath;
	}
	
	private static final String[] strings;
	
	/*
	 * Decodes the string table, stored in two parts with their own keys,
	 * then sets up the constants taken from it
	 */
	static
	{
		// Twelve slots, one for each index used by this class.
		final String[] decoded = new String[12];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 13;
		int key = 6;
		boolean secondPart = false;
		int pos = -1;
		setDataPath("");
		while (true)
		{
			// When there is no encoded text left, every slot from count onward is set to an empty
			// string and decoding stops.
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			// pos is incremented before the end index is computed, so a segment starts one
			// character after its length character. With pos = -1 the first segment is
			// substring(0, partLength).
			final char[] chars = encoded.substring(++pos, pos + partLength).toCharArray();
			int p = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by position modulo 7.
				switch (p % 7)
				{
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 36;
						break;
				}
				// XOR with key ^ mask undoes itself, so applying it once restores each character.
				chars[p] ^= key ^ mask;
				p++;
			}
			while (p < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a segment, pos points at the next character, and that character's value is the
			// length of the following segment.
			if ((pos += partLength) < encodedLength)
			{
				partLength = encoded.charAt(pos);
			}
			else if (!secondPart)
			{
				// Moves to the second part, which has its own key (16) and first segment length
				// (4).
				encoded = "";
				encodedLength = "".length();
				partLength = 4;
				pos = -1;
				key = 16;
				secondPart = true;
			}
			else
			{
				break;
			}
		}
		strings = decoded;
		// These constants are assigned only after the table is complete, because they read slots
		// from it.
		defaultTitle = strings[1];
		indexType = IndexType.SPATIALINDEX;
		// Seven column names, taken in the slot order 11, 8, 4, 9, 7, 2, 5.
		columnNames = new String[]
		{
			strings[11], strings[8], strings[4], strings[9], strings[7], strings[2], strings[5]
		};
	}
}
