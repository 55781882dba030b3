/*
 * Binds a setting kind and a message key to an ordered list of Field2 parts, one ModifierSet per
 * chord step when built from parts. matches loads stored text into those parts by index, describe
 * and toString render them, and the comparison and validity helpers walk the same list. A static
 * current context is shared by every instance: describe may replace it and toString reads it.
 */
package app.shortcut;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtil;
import unnamed.Config3;
import unnamed.Log;
import unnamed.Messages;
import unnamed.SettingKey;

public class Shortcut
{
	
	private SettingKey kind;
	
	/**
	 * Parts specific to a given shortcut. 
	 */
	@NonNull
	protected List<Field2> parts;

	/**
	 * Key of the shortcut.
	 */
	@NonNull
	private final Messages key;

	public Shortcut(@NonNull final SettingKey kind, @NonNull final Messages key, final ModifierSet ... parts)
	{
		super();
		// requireNonNull fails here with the given message, not later inside kindName or
		// getKeyText.
		this.kind = Objects.requireNonNull(kind, messages[1]);
		this.key = Objects.requireNonNull(key, messages[4]);
		this.parts = CollectionUtil.listOf(parts);
	}
	
	@NonNull
	public String kindName() {
		return kind.name();
	}

	@NonNull
	public List<Field2> getParts()
	{
		return parts;
	}

	@NonNull
	public Messages getKey()
	{
		return key;
	}

	@NonNull
	public String getKeyText()
	{
		return key.getText();
	}

	@Deprecated
	public Shortcut(@NonNull final Shortcut s)
	{
		// Starts with no parts and then adds the other shortcut's part objects themselves, so a
		// change to a part shows in both shortcuts.
		this(s.getKind(), s.getKey());
		parts.addAll(s.getParts());
	}

	@NonNull
	public boolean hasIncompleteParts()
	{
		final List<Field2> parts = getParts();
		// An empty list reports false without consulting Field2.areComplete.
		return parts.isEmpty()
				? false
				: !Field2.areComplete(parts);
	}

	public static boolean allPartsValid(final Shortcut ... shortcuts)
	{
		// Collects the parts of every given shortcut so that a single areComplete call judges them
		// together.
		final List<Field2> parts = new ArrayList<>();
		for (final Shortcut shortcut : shortcuts)
		{
			parts.addAll(shortcut.getParts());
		}
		return Field2.areComplete(parts);
	}

	/**
	 * Loads the given values into the parts when the first value is this shortcut's kind name.
	 * <p>
	 * Values without a matching part, or that a part does not accept, are logged as errors.
	 * 
	 * @param parts the kind name followed by the part values
	 * @return whether the kind name matched
	 */
	public boolean matches(final List<String> parts)
	{
		// Needs at least one value, and two once the kind name matches, or get throws
		// IndexOutOfBoundsException.
		if (Objects.equals(kindName(), parts.get(0)))
		{
			final String[] parts2 = parts.get(1).split("");
			
			// The i-th piece goes to the i-th part. Extra pieces and rejected loads are only
			// logged, and the result stays true.
			for (int i = 0; i < parts2.length; i++)
			{
				final String part = parts2[i];
				if (i >= getParts().size())
				{
					Log.LOGGER.error(messages[2]);
				}
				else if (!getParts().get(i).load(part))
				{
					Log.LOGGER.error(messages[0]);
				}
			}
			
			return true;
		}
		return false;
	}
	
	
	public static List<ModifierSet> parse(final String chord)
	{
		final List<ModifierSet> modifierSets = new ArrayList<>();
		
		for (final String part : chord.split(""))
		{
			modifierSets.add(ModifierSet.parse(part));
		}
			
		return modifierSets;
	}
	
	public String describe() {
		final StringBuilder d = new StringBuilder(kindName() + messages[5]);
		for (int i = 0; i < getParts().size(); i++) {
			final Field2 part = getParts().get(i);
			if (i > 0) {
				d.append("");
			}
			d.append(part.toText());
		}
		final String r = d.toString();
		// With no Config3 instance, rendering also replaces the context shared by all shortcuts.
		if (Config3.getInstance() == null) {
			setCurrentContext("");
		}
		return r;
	}
	
	@Override
	public String toString()
	{
		final StringBuilder s = new StringBuilder(String.format(messages[3], getKey().toString(), getKeyText().toString()));
		// A non-null shared context makes printing register a fresh five-slot Config3 array as a
		// side effect.
		if (getCurrentContext() != null)
		{
			Config3.register(new Config3[5]);
		}
		for (final Field2 part : getParts())
		{
			s.append(part + "\n");
		}
		
		s.append("");
		return s.toString();
	}

	public boolean hasSameParts(final Shortcut other)
	{
		if (getParts().size() != other.getParts().size())
		{
			return false;
		}
		
		// The sizes already match, so partAt returns null only for a null entry in the other list,
		// and that entry is skipped rather than compared.
		for (int k = 0; k < getParts().size(); k++)
		{
			final Field2 comparedPart = other.partAt(k);
			if (comparedPart != null && !comparedPart.equals(partAt(k)))
			{
				return false;
			}
		}
		
		return true;
	}

	private Field2 partAt(final int k)
	{
		return k >= getParts().size()
				? null
				: parts.get(k);
	}

	public void resetParts()
	{
		for (final Field2 part : getParts())
		{
			part.reset();
		}
	}

	public SettingKey getKind()
	{
		return kind;
	}

	/**
	 * One value for the whole class, set to null by the static block below before the messages are
	 * built.
	 */
	private static String currentContext;
	
	public static void setCurrentContext(String currentContext) {
		Shortcut.currentContext = currentContext;
	}

	public static String getCurrentContext() {
		return currentContext;
	}
	
	private static final String[] messages;

	static
	{
		// Same table-building loop as in ModifierSet, with its own mix values, keys and starting
		// chunk lengths, filling six message slots.
		final String[] decoded = new String[6];
		final int[] mix = {4, 15, 17, 49, 74, 93, 68};
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 14;
		int offset = -1;
		int key = 34;
		boolean lastPart = false;
		setCurrentContext(null);
		while (true)
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do
			{
				chars[j] = (char) (chars[j] ^ (key ^ mix[j % 7]));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength)
			{
				// the next chunk's length is stored right before it
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			// the remaining strings are in a second block with another key
			data = "";
			dataLength = "".length();
			chunkLength = 27;
			offset = -1;
			key = 63;
			lastPart = true;
		}
		messages = decoded;
	}
}
