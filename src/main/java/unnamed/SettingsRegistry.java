package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * A registry of the display settings of all {@link UnitFormat}s: their precision and the unit their values are normalized to.
 * Each format has an {@link Observable} {@link UnitEntry}; registered {@link Observer}s are notified when its setting changes.
 */
public class SettingsRegistry
{
	/** Strings of this class, decoded once when the class is initialized. */
	private static final String[] messages;

	static
	{
		String[] decoded = new String[19];
		int count = 0;
		String[] encoded = { "", "" };
		char[] firstLengths = { '\u000f', '\u0007' };
		int[] keys = { 45, 96 };
		int[] mask = { 104, 49, 102, 27, 4, 6, 5 };
		for( int part = 0; part < encoded.length; part++)
		{
			String data = encoded[part];
			int length = data.length();
			//each segment is preceded by a char holding its length, except the first one
			char segmentLength = firstLengths[part];
			int pos = -1;
			do
			{
				if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
				pos++;
				char[] chars = data.substring( pos, pos + segmentLength).toCharArray();
				int j = 0;
				do
				{
					chars[j] ^= keys[part] ^ mask[j % 7];
					j++;
				}
				while( j < chars.length);
				decoded[count++] = new String( chars).intern();
				pos += segmentLength;
				if( pos < length) segmentLength = data.charAt( pos);
			}
			while( pos < length);
		}
		messages = decoded;
	}

	private static final String configPrefix = messages[1];
	/** Value that resets a unit's precision to the default (see {@link #setPrecisionValue(String, UnitFormat)}). */
	private static final String resetMarker = messages[17];
	private static final String configSuffix = messages[8];

	/** Forbidden instantiation, all fields are static. */
	private SettingsRegistry() {}

	/** Sets the specified locale for displayed ( {@link #displayLocale}) and used values ( {@link #defaultLocale}). */
	public static void setLocales( Locale l) {setLocale(l); setDisplayLocale(l);}

	/** Returns the locale used by the entire application to use these settings.*/
	public static Locale getLocale() {return defaultLocale;}
	/**
	 * Sets the locale used by the entire application to use these settings.
	 * */
	public static void setLocale(Locale locale) { defaultLocale = locale;}
	/** Returns the locale used by the entire application to display the settings. The default is {@link Locale#getDefault()}. */
	public static Locale getDisplayLocale() {return displayLocale;}
	/** Sets the locale used by the entire application to display the settings.*/
	public static void setDisplayLocale(Locale locale) { displayLocale = locale;}

	/** The precision to be used if no precision of a unit is set. */
	protected static int defaultPrecision = 2;
	/** Locale to be used for values. Default: {@link Locale#getDefault()} */
	protected static Locale defaultLocale = Locale.getDefault();
	/** Locale to be displayed. Default: {@link Locale#getDefault()} */
	protected static Locale displayLocale = Locale.getDefault();

	/**
	 * One observable entry for each {@link UnitFormat} of every {@link UnitGroup}.
	 */
	static final Map<UnitFormat, UnitEntry> valuesByKey = createEntries();
	static final Pattern numberPattern =  Pattern.compile(messages[2]);

	/**
	 * Returns the used precision for the unit.
	 * If the given parameter is null, this value is {@link #defaultPrecision}; units of {@link UnitGroup#NONE} use two more digits.
	 */ 
	static Integer getPrecisionFor( UnitFormat u) {return u == null ? defaultPrecision : ( u.getGroup() == UnitGroup.NONE ? defaultPrecision + 2 : u.getPrecision());}

	/** Specifies a precision to be used for the given unit.
	 * If the parameter u is not null and the given precision is,
	 * the {@link #defaultPrecision} of this class is used.<br>
	 * If u is null, the precision becomes the {@link #defaultPrecision}; if both are null, this call does nothing. 
	 * */
	public static void setUnitPrecision( @Nullable UnitFormat u, Integer precision)
	{
		if( u == null) 
		{
			if( precision == null) return;
			setPrecision( precision);
			return;
		}
		if( precision == null) precision = defaultPrecision;
		u.setPrecision( precision);
		resetValue( u); //update observers of the unit
	}

	/** Refreshes the entry of the given unit, notifying its observers. */
	public static void resetValue( UnitFormat u) { valuesByKey.get( u).refresh();}

	/** Sets the {@link #defaultPrecision}. Calls {@link UnitEntry#refresh()} for every existing entry, i.e. for every {@link UnitFormat}. */
	public static void setPrecision( int precision)
	{
		defaultPrecision = precision;
		for( UnitEntry e: valuesByKey.values()) e.refresh();
	}

	/** Creates entries for all {@link UnitGroup}s' units, even {@link UnitGroup#NONE}. */
	static Map<UnitFormat, UnitEntry> createEntries()
	{
		Map<UnitFormat, UnitEntry> entries = new EnumMap<>( UnitFormat.class);
		for( UnitGroup g: UnitGroup.values()) 
			for( UnitFormat u: g.getFormats())
				entries.put( u, new UnitEntry( u));
		return entries;
	}

	/** Parses the string with the given group, or with all groups ({@link #findConversion(String)}) if the group is null. */
	public static Conversion<ValueSource> findConversion( String s, UnitGroup normalizeTo)
	{
		//a null parameter means anything can be selected
		if( normalizeTo == null) return findConversion( s);
		return normalizeTo.parse( s, false);
	}
	/** Searches through all {@link UnitGroup}s for a match of the string. Uses the first one that found a match.*/
	public static Conversion<ValueSource> findConversion( String s)
	{
		for( UnitGroup g: UnitGroup.values()) 
		{
			Conversion<ValueSource> u = g.parse( s, false);
			if( u != null) return u;
		}
		return null;
	}

	/** Observes the specified {@link UnitFormat}s, notifying the observer when their settings are changed. 
	 * Logs an error if the {@link UnitFormat}s array is null.
	 * */
	public static void addObserver( Observer o, @Nullable UnitFormat... units)
	{
		if( units == null)
		{
			Log.logger.error(messages[10]);
			return;
		}
		for( UnitFormat u: units)
			valuesByKey.get( u).addObserver( o);
	}
	/** Observes all the given {@link UnitFormat}s. */
	public static void addObserverFor( @NonNull Observer o, @NonNull Collection<UnitFormat> units)
	{
		for( UnitFormat u: units)
			valuesByKey.get( u).addObserver( o);
	}
	/** Observes all {@link UnitFormat}s within {@link #valuesByKey}. */
	public static void addGlobalObserver( @NonNull Observer o) 
	{  for( Observable t: valuesByKey.values()) t.addObserver( o);	}
	/** Removes the observer from the entry of the {@link UnitFormat}.*/
	public static void removeObserver( @NonNull Observer o, @NonNull UnitFormat u) { valuesByKey.get( u).deleteObserver( o); }

	/** Removes the observer from all entries. */
	public static void removeGlobalObserver( @NonNull Observer o)
	{
		for( Observable t: valuesByKey.values()) t.deleteObserver( o);
	}

	/** Writes the conversion settings to the specified report sink. */
	public static void writeReport( ReportSink rs, PrintWriter writer)
	{
		writer.println( messages[6]);
		rs.writeEntry( writer, messages[13], Integer.toString( defaultPrecision));
		//one precision and one normalization line for each unit
		for( UnitGroup g: UnitGroup.values()) 
		{
			for( UnitFormat u: g.getFormats()) {
				String prec = precisionToString(u.getPrecision(), true);
				String normalizeTo = u.getNormalizeTo().name();
				rs.writeEntry( writer, messages[4] + u.name() + messages[3], prec);
				rs.writeEntry( writer, messages[14] + u.name() + messages[5], normalizeTo);	
			}
		}
		writer.println( messages[15]);
	}

	/** Tells the observer of every change of the unit settings (as {@link #addGlobalObserver}). */
	public static void register( @NonNull Observer o) {addGlobalObserver( o);}

	/** The precision the setting shows (the default one for none). */
	public static Integer getPrecision( @Nullable UnitSetting setting) {return getPrecisionFor( (UnitFormat) setting);}

	/** Sets the setting's precision (null: the default); for no setting, the default precision (unless null). */
	public static void setPrecision( @Nullable UnitSetting setting, @Nullable Integer precision) {setUnitPrecision( (UnitFormat) setting, precision);}

	/** The precision as a precision spinner shows it: its number, the blank entry for none. */
	public static String toSpinnerValue( @Nullable Integer precision, boolean ofSetting) {return precision == null ? "" : String.valueOf( precision);}

	/** Returns a fixed string if the precision is null or (if doNormal is set) the {@link #defaultPrecision}, the formatted precision otherwise. */
	public static String precisionToString( Integer precision, boolean doNormal) {return precision == null || ( precision == defaultPrecision && doNormal) ? messages[18] : String.format( messages[9], precision);}

	/** 
	 * Sets the precision or normalization of a unit group or unit specified by the 2 elements of the parameter (key and value).
	 */
	public static boolean readSetting( List<String> impWords) { 
		if( impWords.size() != 2) return false;
		String[] k = impWords.get(0).split(messages[11]); 
		String value = impWords.get(1).trim();
		//can't handle insufficient tokens
		if( k.length <= 1 || !k[0].equals(messages[12])) return false;
		if(k[1].equals(messages[0])) {
			setPrecision(Integer.valueOf(value));
			return true;
		}
		String keyword = k[k.length-1].trim();
		if( k.length != 3) return false;
		//[1] names either a UnitGroup or a UnitFormat
		String unitStr = k[1].trim();
		UnitGroup group = CollectionUtil.parseEnum( UnitGroup.class, unitStr, null);
		UnitFormat format = null;
		if( group == null)
		{
			format = CollectionUtil.findEnum( UnitFormat.class, unitStr, null, true);
			if( format == null) 
				return false;
			group = format.getGroup();
		}
		else // if group can be determined
			{
				format = group.getDefaultFormat(); 
			}
		if( group == null) 
			return false;

		if( keyword.equals( messages[16]))
			return setPrecisionValue( value, format);
		if( keyword.equals( messages[7]))
			return setNormalization( value, format);
		return false;
	}

	/** Sets the normalization unit of the format to the unit of its group whose {@link ValueSource#name()} equals the value.
	 * Returns false if no unit matches.*/
	private static boolean setNormalization( @Nullable String value, @NonNull UnitFormat f)
	{
		if( f == null) return false;
		ValueSource[] values = f.getGroup().getUnits();
		if( values != null) 
		{
			for( ValueSource vs: values)
			{
				if( vs.name().equals( value)) 
					return f.setNormalizeTo( vs, false);
			}
		}
		return false;
	}

	/** Sets the unit's precision to the specified value, or to the default if the value equals {@link #resetMarker}. */
	private static boolean setPrecisionValue( String value, UnitFormat u) {
		if( value.equals(messages[17]))
			setUnitPrecision( u, null);
		else setUnitPrecision( u,Integer.valueOf( value));
		return true;
	}

	/** Convenience method for {@link #normalize(ValueSource, double, UnitFormat)}, using the format of the column's value type. */
	public static Conversion<ValueSource> normalizeForColumn(
			@NonNull ValueSource type, 
			double value , @NonNull Column column){
		return normalize( type, value, column.getValueType().getFormat());
	}
	/** 
	 * Creates a {@link Conversion} of the given value in the given unit, converted to the normalization unit of the format.
	 * */
	public static Conversion<ValueSource> normalize(
			@NonNull ValueSource toNormalize, 
			double value , @NonNull UnitFormat defaultFormat){
		return new Conversion<ValueSource>(toNormalize, value).convertTo(defaultFormat.getNormalizeTo());
	}

	/**
	 * Normalizes a value given in the pivotal unit, using the format of the column's value type.
	 * @param value The value to be standardized
	 * @param column The column whose format is used
	 */
	public static Conversion<ValueSource> normalizeColumnValue( double value , @NonNull Column column)
	{
		return normalizeFromPivot(value, column.getValueType().getFormat());
	}

	/**
	 * Normalizes a value given in the pivotal unit of the format's normalization unit.
	 */
	public static Conversion<ValueSource> normalizeFromPivot( double value, UnitFormat u)
	{
		return normalize( u.getNormalizeTo().getPivot(), value, u);
	}

	/**
	 * Normalizes a value given in the pivotal {@link LengthUnit}.
	 * @param value The value to be normalized
	 */
	public static Conversion<ValueSource> normalizeLength( double value)
	{
		return normalizeWithOwnFormat( LengthUnit.PIVOT, value);
	}

	/**
	 * Normalizes a value given in the pivotal {@link AngleUnit}.
	 */
	public static Conversion<ValueSource> normalizeAngle( double radValue)
	{
		return normalizeWithOwnFormat( AngleUnit.PIVOT, radValue);
	}

	/**
	 * Normalizes a value given in the specified unit, using the unit's own format.
	 */
	public static Conversion<ValueSource> normalizeWithOwnFormat( ValueSource from, double value)
	{
		return normalize( from, value, from.getFormat());
	}

	/**
	 * Normalizes a value given in the pivotal unit of the column's value type.
	 */
	public static Conversion<ValueSource> normalizeColumnPivot( @NonNull Column type, double value)
	{
		ValueType vtype = type.getValueType();
		return normalize( vtype.getUnit().getBaseUnit().getPivot(), value, vtype.getFormat());
	}

	/**
	 * Normalizes the value with the format of the column's value type and formats the result with it.
	 * @param value The value to be converted
	 * @param type The column whose format is used
	 */
	public static String formatForColumn( double value, @NonNull Column type, boolean omitUnit){
		UnitFormat nT = type.getValueType().getFormat();
		return nT.format( normalizeFromPivot( value, nT), omitUnit);
	}
}
