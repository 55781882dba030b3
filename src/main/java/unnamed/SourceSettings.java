/*
 * Holds one named set of source parameters and moves them between objects and text. The
 * constructor loads fixed defaults, and appendLines writes one labelled line per field between a
 * header and a trailer line. appendSummary flattens the same fields in the order readFields parses
 * them back from a token array. The optional offset is written as negated x followed by z then y,
 * and readFields undoes that mapping. The label prefixes and default arrays are built once in the
 * static initializer.
 */
package unnamed;

import geometry.Offset3;
import geometry.Point3d;

import java.util.List;

class SourceSettings
{
	/**
	 * Shared by every instance built with defaults; setSpread and setSizes store references, so
	 * writing into an array returned by getSpread or getSizes changes it for all such instances.
	 */
	private final static double[] defaultRatio;
	private final static int[] defaultCounts;
	private final static double defaultStep = 0.1;
	private final static int defaultCount = 10;
	private final static int maxCount = 200;
	private final static int maxLimit = 100;
	private final static int minLevel = 1;
	private final static int initialDepth = 5;

	// Configuration parameters
	private double radius;
	private double[] spread;
	private int count;
	private int level;
	private Point3d center;
	private int depth;
	private int[] sizes;
	private int mode;
	private int seed;
	private String name;
	private Offset3 offset;

	final double getRadius()
	{
		return radius;
	}

	final double[] getSpread()
	{
		return spread;
	}

	final int getCount()
	{
		return count;
	}

	final int getLevel()
	{
		return level;
	}

	private Point3d getCenter()
	{
		return center;
	}

	final int getDepth()
	{
		return depth;
	}

	final int[] getSizes()
	{
		return sizes;
	}

	final int getMode()
	{
		return mode;
	}

	final int getSeed()
	{
		return seed;
	}

	final String getName()
	{
		return name;
	}

	final Offset3 getOffset()
	{
		return offset;
	}




	public void setRadius(double r)
	{
		radius = r;
	}

	public void setSpread(double[] s)
	{
		spread = s;
	}

	public void setCount(int i)
	{
		count = i;
	}

	public void setLevel(int i)
	{
		level = i;
	}

	public void setCenter(Point3d p)
	{
		center = p;
	}

	public void setDepth(int i)
	{
		depth = i;
	}

	public void setSizes(int[] a)
	{
		sizes = a;
	}

	public void setMode(int i)
	{
		mode = i;
	}

	public void setSeed(int i)
	{
		seed = i;
	}

	public void setName(String s)
	{
		name = s;
	}

	public void setOffset(Offset3 v)
	{
		offset = v;
	}

	/**
	 * The resulting defaults are radius 0.1, depth 10, count 1, mode 5, level 200, seed 100,
	 * spread {0.2, 0.2}, sizes {10, 10}, and null center and offset.
	 */
	public SourceSettings(String source)
	{
		setRadius(defaultStep);
		setDepth(defaultCount);
		setSpread(SourceSettings.defaultRatio);
		setSizes(SourceSettings.defaultCounts);
		setCount(1);
		setMode(initialDepth);
		setLevel(maxCount);
		setSeed(maxLimit);
		setCenter((Point3d) null);
		setOffset((Offset3) null);
		setName(source);
	}

	public void appendLines(List<String> list)
	{
		double[] d;

		// labels[3] opens the block and labels[10] closes it; every line in between is a label
		// prefix followed by its value or values.
		list.add(labels[3]);

		String str = name != null ? name : "";
		list.add(labels[5] + str);

		double f = getRadius();
		list.add(labels[6] + f);

		// spread and sizes must hold at least two entries or this throws
		// ArrayIndexOutOfBoundsException; the arrays from the constructor and from readFields have
		// exactly two.
		d = getSpread();
		double d0 = d[0];
		double d1 = d[1];
		list.add(labels[0] + d0 + " " + d1);

		int i = getCount();
		str = String.valueOf(i);
		list.add(labels[8] + str);

		i = getLevel();
		str = String.valueOf(i);
		list.add(labels[11] + str);

		Offset3 v = getOffset();
		// The offset line is written only when an offset is set; x is negated and the order
		// becomes x, z, y, so (1, 2, 3) is written as -1.0 3.0 2.0.
		if( v != null ) {
			str = String.valueOf(-v.x);
			String str1 = String.valueOf(v.z);
			String str2 = String.valueOf(v.y);
			list.add(labels[1] + str + " " + str1 + " " + str2);
		}

		i = getDepth();
		str = String.valueOf(i);
		list.add(labels[9] + str);

		int[] ia = getSizes();
		String str0 = String.valueOf(ia[0]);
		String str1 = String.valueOf(ia[1]);
		list.add(labels[4] + str0 + " " + str1);

		i = getMode();
		str = String.valueOf(i);
		list.add(labels[7] + str);

		i = getSeed();
		str = String.valueOf(i);
		list.add(labels[2] + str);

		list.add(labels[10]);
	}

	public void appendSummary(List<String> list)
	{
		String str;

		str = name != null ? name : "";
		str = str + "" + String.valueOf(radius);
		str = str + "" + String.valueOf(spread[0]);
		str = str + "" + String.valueOf(spread[1]);
		str = str + "" + String.valueOf(count);
		str = str + "" + String.valueOf(level);
		// A fixed 0 fills the slot that readFields reads and ignores, keeping the two field orders
		// aligned.
		str = str + "" + String.valueOf(0);
		str = str + "" + String.valueOf(depth);
		str = str + "" + String.valueOf(sizes[0]);
		str = str + "" + String.valueOf(sizes[1]);
		str = str + "" + String.valueOf(mode);
		str = str + "" + String.valueOf(seed);
		Offset3 v = getOffset();
		// Flag 1 or 0 tells readFields whether three offset values follow.
		str = str + "" + String.valueOf( (v != null ? 1 : 0) );
		if( v != null ) {
			str = str + "" + String.valueOf(-v.x);
			str = str + "" + String.valueOf(v.z);
			str = str + "" + String.valueOf(v.y);
		}
		list.add(str);


	}

	/**
	 * Consumes tokens from index current and returns the index after the last one used: 13 tokens
	 * without an offset and 16 with one, so current 0 returns 13 or 16. Setters run as each token
	 * parses, so a NumberFormatException or ArrayIndexOutOfBoundsException midway leaves the
	 * earlier fields already changed.
	 */
	public int readFields(String[] fields, int current)
	{
		int i = current;

		String str = fields[i++];
		setName(str);

		setRadius( Double.parseDouble(fields[i++]) );

		double[] d = new double[2];
		d[0] = Double.parseDouble(fields[i++]);
		d[1] = Double.parseDouble(fields[i++]);
		setSpread(d);

		setCount( Integer.parseInt(fields[i++]) );
		setLevel( Integer.parseInt(fields[i++]) );
		Integer.parseInt(fields[i++]);				// value is read but ignored
		setDepth( Integer.parseInt(fields[i++]) );

		int[] ia = new int[2];
		ia[0] = Integer.parseInt(fields[i++]);
		ia[1] = Integer.parseInt(fields[i++]);
		setSizes(ia);

		setMode( Integer.parseInt(fields[i++]) );
		setSeed( Integer.parseInt(fields[i++]) );

		// Any flag other than 1 leaves the current offset as it was; it is not reset to null.
		if( Integer.parseInt(fields[i++]) == 1 ) {
			Offset3 v = new Offset3();
			// Negating x here reverses the negation applied when writing, so a token of -1.0
			// restores x = 1.0.
			v.x = -Double.parseDouble(fields[i++]);
			v.z = Double.parseDouble(fields[i++]);
			v.y = Double.parseDouble(fields[i++]);
			setOffset(v);
		}

		return i;
	}

	/**
	 * Twelve prefixes, every one of which is indexed by appendLines, filled once by the static
	 * block below.
	 */
	private static final String[] labels;
	static {
		int i = 0;
		String[] array = new String[12];
		// entries are packed back to back, each one after the first preceded by its length
		String s = "";
		int length = s.length();
		int entryLength = 24;
		int key = 0x36;
		boolean secondPart = false;
		int pos = -1;
		while( true ) {
			if (s.isEmpty()) { java.util.Arrays.fill(array, i, array.length, ""); break; }
			pos++;
			char[] chars = s.substring(pos, pos + entryLength).toCharArray();
			int j = 0;
			do {
				switch( j % 7 ) {
					case 0:	chars[j] ^= key ^ 0x1F; break;
					case 1:	chars[j] ^= key ^ 0x32; break;
					case 2:	chars[j] ^= key ^ 0x70; break;
					case 3:	chars[j] ^= key ^ 0x10; break;
					case 4:	chars[j] ^= key ^ 0x6B; break;
					case 5:	chars[j] ^= key ^ 0x4C; break;
					default: chars[j] ^= key ^ 0x7F; break;
				}
				j++;
			} while( j < chars.length );
			array[i++] = new String(chars).intern();
			pos += entryLength;
			// After each entry the next character gives the following entry's length. When the
			// first source runs out, the loop switches once to a second source with its own
			// starting length and key, and stops after that one is exhausted.
			if( pos < length ) {
				entryLength = s.charAt(pos);
				continue;
			}
			if( secondPart ) break;
			s = "";
			length = s.length();
			entryLength = 17;
			key = 0x13;
			secondPart = true;
			pos = -1;
		}
		labels = array;
		// The default arrays are created here in the static block, which finishes before any
		// constructor can use them.
		defaultRatio = new double[] { 0.2, 0.2 };
		defaultCounts = new int[] { 10, 10 };
	}
}
