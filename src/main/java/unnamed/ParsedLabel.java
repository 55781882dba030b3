/*
 * Splits a label string into flags, a variant, an index and cleaned names by testing it for
 * substrings from a fixed string table, and assembles configuration keys from such parts. buildKey
 * joins a type prefix, a base or fixed name, variant markers, an index and optional markers.
 * lookupValue tries the full key, then one without the variant, then one without the index as
 * well. angleInRange uses that lookup to read an angle and tests it against bounds. A shared
 * static tag, when non-null, makes variant 1 also append the second variant marker.
 */
package unnamed;

import geometry.Point2d;

public class ParsedLabel {

	/**
	 * Shared by all callers; the shown code only checks whether it is null.
	 */
	private static String tag;
	
	public String rawText;
	public String baseName;
	public String cleanedText;
	/**
	 * Both default to -1 when the label carries no variant or index marker.
	 */
	public int variant;
	public int index;

	public boolean usesNamePrefix;      
	public boolean usesFixedName;      
	public boolean includesLead;      
	public boolean hasFirstMarker;      
	public boolean hasSecondMarker; 
	public boolean hasThirdMarker;
	
	
	private static final String[] lookupStrings;

	/**
	 * The text must be non-null. The variant checks run in order, so a label containing both
	 * markers gets variant 2. cleanedText keeps variant markers but has the base fragment removed.
	 */
	public ParsedLabel(String text)
	{
		rawText = text; 
		usesNamePrefix = rawText.contains( lookupStrings[10]);
		usesFixedName = rawText.contains( lookupStrings[16]);
		includesLead = rawText.contains( lookupStrings[8]);

		variant = -1;
		if( rawText.contains( lookupStrings[28]))
			variant = 1;
		if( rawText.contains( lookupStrings[21]))
			variant = 2;

		index = parseIndex( rawText);
		hasFirstMarker = rawText.contains( lookupStrings[12]);
		hasSecondMarker = rawText.contains( lookupStrings[24]);
		baseName = cleanName( rawText);
		cleanedText = stripSuffix( rawText, true, false);
		hasThirdMarker = rawText.contains( lookupStrings[20]);
	}

	/**
	 * Returns -1 without the index marker. Otherwise it splits on one table entry and parses the
	 * number before the next separator in the second piece, so a non-numeric piece throws
	 * NumberFormatException and a missing piece throws ArrayIndexOutOfBoundsException. split
	 * treats its argument as a regular expression.
	 */
	public static int parseIndex( String text)
	{
		int index = -1;
		if( text.contains(lookupStrings[18]))
		{
			String[] parts = text.split( lookupStrings[11]);
			
			index = Integer.parseInt( parts[1].split( lookupStrings[5])[0]);
		}
		return index;
	}

	/**
	 * Returns an empty string when the marker is absent; otherwise the index-marker entry followed
	 * by the text between the two separators.
	 */
	public static String extractBase( String text)
	{
		String base = "";
		if( text.contains( lookupStrings[1]))
		{
			String frag = text.split( lookupStrings[14])[1];
			base = lookupStrings[18] + frag.split( lookupStrings[7])[0];
		}
		return base;
	}

	/**
	 * Entries 0 and 3 are always removed; the two variant markers are removed only when
	 * keepVariant is false, and the base fragment only when keepBase is false.
	 */
	public static String stripSuffix( String text, boolean keepVariant, boolean keepBase)
	{
		String clean = text.replace( lookupStrings[0], "")
				.replace( lookupStrings[3], "");
		if( !keepVariant)
		{
			clean = clean
				.replace( lookupStrings[25], "")
				.replace( lookupStrings[6], "");
		}
		if( !keepBase)
		{
			String base = extractBase( text);
			clean = clean.replace( base, "");
		}
		return clean;
	}

	/**
	 * Removes every marker entry and then the base fragment found in the original text. An empty
	 * base leaves the result unchanged by the final replace.
	 */
	public static String cleanName( String text)
	{
		String base = extractBase( text);
		return text
				.replace( lookupStrings[0], "")
				.replace( lookupStrings[3], "")
				.replace( lookupStrings[25], "")
				.replace( lookupStrings[6], "")
				.replace( lookupStrings[32], "")
				.replace( lookupStrings[31], "")
				.replace( lookupStrings[22], "")
				.replace( lookupStrings[26], "")
				.replace( lookupStrings[23], "")
				.replace( base, "");
	}

	/**
	 * Has three key shapes. A base equal to entry 15 gives type plus entry 2, a variant and an
	 * index, ignoring all flags. fixedName gives type plus entry 33 with an optional trailing
	 * marker. Any other base gets a lead suffix, a variant, an index and optional markers. Variant
	 * 1 appends entry 25, plus entry 6 when the tag is set; variant 2 appends entry 6; and idx -1
	 * omits the index. For example, variant 2 with idx 3 ends in entry 6, then entry 18, then "3".
	 */
	public static String buildKey( String baseOrAbbreviation, int variantFlag, int idx, boolean includeLead, boolean namePrefix, boolean fixedName, boolean appendMarker, boolean withLeading)
	{
		String tag = getTag();
		String type = lookupStrings[13];
		if( lookupStrings[15].equals( baseOrAbbreviation))
		{
			String key = type + lookupStrings[2];
			switch( variantFlag)
			{
			case 1:
				key += lookupStrings[25];
				// a set tag also appends the second variant marker
				if( tag != null)
					key += lookupStrings[6];
				break;
			case 2:
				key += lookupStrings[6];
				break;
			default:
				break;
			}
			if( idx != -1)
			{
				key += lookupStrings[18] + String.valueOf( idx) + "";
			}
			return key;
		}
		if( fixedName)
		{
			String key = type + lookupStrings[33];
			switch( variantFlag)
			{
			case 1:
				key += lookupStrings[25];
				if( tag != null)
					key += lookupStrings[6];
				break;
			case 2:
				key += lookupStrings[6];
				break;
			default:
				break;
			}
			if( idx != -1)
			{
				key += lookupStrings[18] + String.valueOf( idx) + "";
			}
			if( appendMarker)
			{
				key += lookupStrings[0];
			}
			return key;
		}
		if( namePrefix)
		{
			type += lookupStrings[19];
		}
		String key = type + "" + baseOrAbbreviation;
		if( !namePrefix)
		{
			String t = baseOrAbbreviation.toLowerCase();
			// The lead suffix is skipped when the lowercased base contains entry 9 or entry 30,
			// and always skipped under namePrefix.
			if( !t.contains( lookupStrings[9]) && !baseOrAbbreviation.toLowerCase().contains( lookupStrings[30]))
			{
				key += includeLead ? lookupStrings[26] : lookupStrings[4];
			}
		}
		switch( variantFlag)
		{
		case 1:
			key += lookupStrings[25];
			if( tag != null)
				key += lookupStrings[6];
			break;
		case 2:
			key += lookupStrings[6];
			break;
		default:
			break;
		}
		if( idx != -1)
		{
			key += lookupStrings[18] + String.valueOf( idx) + "";
		}
		if( appendMarker)
		{
			key += lookupStrings[0];
		}
		// The leading marker applies only to unprefixed names, after any appended marker.
		if( !namePrefix && withLeading)
		{
			key += lookupStrings[3];
		}
		return key;
	}
	
	/**
	 * Uses the same variant and index suffix rules as buildKey, but starts from prefixed(base)
	 * instead of the type entry.
	 */
	public static String buildSimpleKey( String baseOrAbbr, int variantFlag, int idx)
	{
		String tag = getTag();
		String key = prefixed( baseOrAbbr);
		switch( variantFlag)
		{
		case 1:
			key += lookupStrings[25];
			if( tag != null)
				key += lookupStrings[6];
			break;
		case 2:
			key += lookupStrings[6];
			break;
		default:
			break;
		}
		if( idx != -1)
		{
			key += lookupStrings[18] + String.valueOf( idx) + "";
		}
		return key;
	}

	/**
	 * A key equal to entry 29, ignoring case, maps to entry 17 as a whole; any other key gets
	 * entries 27 and 19 prepended.
	 */
	public static String prefixed( String key)
	{
		if( lookupStrings[29].equalsIgnoreCase( key))
		{
			return lookupStrings[17];
		}
		return lookupStrings[27] + lookupStrings[19] + "" + key;
	}

	/**
	 * Returns the first key that config holds, trying three keys of decreasing detail; for variant
	 * 1 and index 2 it tries variant plus index, then index only, then neither. Returns null when
	 * none is present.
	 */
	public static Object lookupValue( Config config, String base, int variantFlag, int idx, boolean includeLead, boolean namePrefix, boolean fixedName, boolean appendMarker, boolean withLeading)
	{
		String key = buildKey( base, variantFlag, idx, includeLead, namePrefix, fixedName, appendMarker, withLeading);
		if( config.hasValue( key))
			return config.get( key);
		key = buildKey( base, -1, idx, includeLead, namePrefix, fixedName, appendMarker, withLeading);
		if( config.hasValue( key))
			return config.get( key);
		key = buildKey( base, -1, -1, includeLead, namePrefix, fixedName, appendMarker, withLeading);
		if( config.hasValue( key))
			return config.get( key);
		return null;
	}

	/**
	 * Always passes false for appendMarker and withLeading, so parsed labels never look up keys
	 * carrying those markers.
	 */
	public static Object lookupValue( Config config, ParsedLabel label)
	{
		return lookupValue( config, label.baseName, label.variant, label.index, label.includesLead, label.usesNamePrefix, label.usesFixedName, false, false);
	}

	/**
	 * Returns -1 for null arguments or a missing value, 1 when the angle lies strictly between
	 * bounds.x and bounds.y, and 0 otherwise. The stored value must be a Double or the cast
	 * throws. hasTagB is checked on the full key even when the value came from a fallback key.
	 */
	public static int angleInRange( Config config, String base, int variantFlag, int idx, Point2d bounds)
	{
		String tag = getTag();
		if( config == null || base == null || bounds == null )
			return -1;
		Object raw = lookupValue( config, base, variantFlag, idx, false, false, false, false, false);
		if( raw == null)
			return -1;
		double angle = ( Double)raw;
		String key = buildKey( base, variantFlag, idx, false, false, false, false, false);
		if( Settings4.hasTagB( key))
		{
			double adjusted = angle;
			if( adjusted < 0.0)
			{
				adjusted += 3.141592653589793;
				if( tag != null)
					adjusted -= 3.141592653589793;
			}
			while( adjusted > 3.141592653589793)
			{
				adjusted -= 3.141592653589793;
			}
			if( angle > bounds.x && angle < bounds.y)
				return 1;
			// A marked key also accepts the angle shifted down by pi: 3.5 with bounds (0.2, 0.5)
			// gives about 0.358 and returns 1.
			if( angle - 3.141592653589793 > bounds.x && angle - 3.141592653589793 < bounds.y)
				return 1;
			return 0;
		}
		if( angle > bounds.x && angle < bounds.y)
			return 1;
		return 0;
	}

	public static void setTag( String value)
	{
		tag = value;
	}

	public static String getTag()
	{
		return tag;
	}

	// Decodes the string table in two passes with different keys.
	static
	{
		// Thirty-four slots cover every index the class reads, 0 through 33.
		String[] stringPool = new String[34];
		int stringIndex = 0;
		String stringData = "";
		int stringDataLength = "".length();
		char stringWidth = '\f';
		int stringPos = -1;
		int stringKey = 121;
		int stringPhase = -1;
		// The tag starts as null, so variant 1 keys carry only one marker until setTag assigns a
		// value.
		setTag( null);
		outer: while( true)
		{
			if (stringData.isEmpty()) { java.util.Arrays.fill(stringPool, stringIndex, stringPool.length, ""); break; }
			stringPos++;
			String stringChunk = stringData.substring( stringPos, stringPos + stringWidth);
			StringBuilder stringBuffer = new StringBuilder();
			int stringBufferPos = 0;
			while( true)
			{
				char stringChar = stringChunk.charAt( stringBufferPos);
				char stringKeyChar;
				switch( stringBufferPos % 7)
				{
				case 0:
					stringKeyChar = 40;
					break;
				case 1:
					stringKeyChar = 109;
					break;
				case 2:
					stringKeyChar = 5;
					break;
				case 3:
					stringKeyChar = 22;
					break;
				case 4:
					stringKeyChar = 124;
					break;
				case 5:
					stringKeyChar = 28;
					break;
				default:
					stringKeyChar = 111;
					break;
				}
				stringBuffer.append( (char)(stringChar ^ stringKeyChar ^ stringKey));
				if( stringBufferPos++ >= stringChunk.length()-1)
					break;
			}
			String stringDecode = new String( stringBuffer).intern();
			switch( stringPhase)
			{
			default:
				stringPool[stringIndex++] = stringDecode;
				if((stringPos += stringWidth) >= stringDataLength)
				{
					stringData = "";
					stringDataLength = "".length();
					stringWidth = 0x4;
					stringPos = -1;
					stringPhase = 0;
					break;
				}
				stringWidth = stringData.charAt( stringPos);
				continue;
			case 0:
				stringPool[stringIndex++] = stringDecode;
				if((stringPos += stringWidth) >= stringDataLength)
				{
					break outer;
				}
				stringWidth = stringData.charAt( stringPos);
				break;
			}
			stringKey = 10;
		}
		lookupStrings = stringPool;
	}

}
