/*
 * Keeps one int of java.awt.event.InputEvent extended-modifier bits, holding both keyboard
 * modifiers and mouse button masks, behind the Field2 part interface. Text comes in through parse
 * or load. They split it on a separator from the static labels table, map known modifier tokens to
 * the setters, and turn each remaining numbered token into a pressed button. Every setter goes
 * through setFlag, and the queries mask the same field, treating the button bits (allMask) apart
 * from the rest.
 */
package app.shortcut;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import unnamed.CollectionUtil;

public class ModifierSet implements Field2
{

	/**
	 * Union of the masks for buttons 1 to 20; "core" flags means exactly these bits, and any other
	 * bit is an "other" flag.
	 */
	public static final int allMask;
	public static final String alphaLabel, betaLabel, deltaLabel, epsilonLabel, gammaLabel;
	static
	{
		allMask = buildMask();
	}

	protected int flags;

	public ModifierSet()
	{
		super();
		// Because reset is final, this call from the constructor cannot reach a subclass override.
		reset();
	}

	public ModifierSet(final int flags)
	{
		this();
		this.flags = flags;
	}

	public ModifierSet(@NonNull final ModifierSet other)
	{
		this();
		this.flags = other.flags;
	}

	@Override
	@NonNull
	public String toString()
	{
		final String text = toText();
		return labels[1] + text;
	}

	@Override
	@NonNull
	public String toText()
	{
		return InputEvent.getModifiersExText(flags);
	}

	@Override
	public boolean load(final String text)
	{
		// Replaces all earlier bits with the parsed result, so input that yields no flags also
		// returns false.
		flags = parse(text).flags;
		return hasFlags();
	}

	/**
	 * A null array answers false, and an empty call only asks whether any button bit is set.
	 * Otherwise each non-null entry is a button number, and the first one held returns true: with
	 * button 1 pressed, hasAnyFlag(2, 1) is true.
	 */
	public boolean hasAnyFlag(@Nullable final Integer ... flags)
	{
		if (flags == null)
		{
			return false;
		}
		else if (flags.length == 0)
		{
			return hasCoreFlag();
		}
		else
		{
			for (Integer flag : flags)
			{
				if (flag != null && hasButton(flag))
				{
					return true;
				}
			}
			return false;
		}
	}

	public boolean hasCoreFlag()
	{
		return (flags & allMask) != 0;
	}

	@Override
	public boolean hasOtherFlags()
	{
		return (flags & ~allMask) != 0;
	}

	public void clearCoreFlag()
	{
		this.flags &= ~allMask;
	}

	public boolean hasFlags()
	{
		return flags > 0;
	}

	/**
	 * A null array or any null entry gives false, while an empty call gives true because the loop
	 * never runs.
	 */
	public boolean hasAllFlags(@Nullable final Integer ... flags)
	{
		if (flags == null)
		{
			return false;
		}
		else
		{
			for (Integer flag : flags)
			{
				if (flag == null || !hasButton(flag))
				{
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public final void reset()
	{
		flags = 0;
	}

	/**
	 * Clears the core flags first when greedy or when no button is given, then sets or clears the button's mask.
	 * 
	 * @param button the button number, 0 for none
	 * @param pressed whether the button is pressed
	 * @param greedy whether the core flags are cleared first
	 */
	public void setButtonState(final int button, final boolean pressed, final boolean greedy)
	{
		// Button 0 means none, so the button bits are cleared and getMaskForButton is never asked
		// for 0. Greedy mode keeps only the new button: a greedy press of 3 while 1 is held leaves
		// button 3 plus the keyboard modifiers.
		if (greedy || button == 0)
		{
			this.clearCoreFlag();
			if (button == 0)
			{
				return;
			}
		}
		setFlag(InputEvent.getMaskForButton(button), pressed);
	}

	@Override
	public void setShift(final boolean pressed)
	{
		setFlag(InputEvent.SHIFT_DOWN_MASK, pressed);
	}

	@Override
	public void setCtrl(final boolean pressed)
	{
		setFlag(InputEvent.CTRL_DOWN_MASK, pressed);
	}

	@Override
	public void setMeta(final boolean pressed)
	{
		setFlag(InputEvent.META_DOWN_MASK, pressed);
	}

	@Override
	public void setAlt(final boolean pressed)
	{
		setFlag(InputEvent.ALT_DOWN_MASK, pressed);
	}

	@Override
	public void setAltGraph(final boolean pressed)
	{
		setFlag(InputEvent.ALT_GRAPH_DOWN_MASK, pressed);
	}

	/**
	 * Sets or clears the given mask in the flags.
	 * 
	 * @param flag the mask to change
	 * @param pressed whether the mask is set or cleared
	 */
	public void setFlag(final int flag, final boolean pressed)
	{
		flags = CollectionUtil.withFlag(flags, flag, pressed);
	}

	public boolean hasButton(final int button)
	{
		return (InputEvent.getMaskForButton(button) & flags) != 0;
	}

	@Override
	public boolean isShift()
	{
		return (flags & InputEvent.SHIFT_DOWN_MASK) != 0;
	}

	@Override
	public boolean isCtrl()
	{
		return (flags & InputEvent.CTRL_DOWN_MASK) != 0;
	}

	@Override
	public boolean isMeta()
	{
		return (flags & InputEvent.META_DOWN_MASK) != 0;
	}

	@Override
	public boolean isAlt()
	{
		return (flags & InputEvent.ALT_DOWN_MASK) != 0;
	}

	@Override
	public boolean isAltGraph()
	{
		return (flags & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
	}
	
	protected final static int buildMask()
	{
		// The range end 21 is exclusive, so buttons 1 to 20 are ORed together.
		final int[] masks = IntStream.range(1, 21).map(InputEvent::getMaskForButton).toArray();
		int flags = 0;
		for (int i = 0; i < masks.length; i++)
		{
			flags |= masks[i];
		}
		return flags;
	}

	public int firstButtonIndex()
	{
		// Scans the same 1 to 20 range and returns the lowest held button, so buttons 2 and 5 give
		// 2; 0 means none is held.
		for (int i = 1; i < 21; i++)
		{
			if (hasButton(i))
			{
				return i;
			}
		}
		return 0;
	}

	public boolean hasSameFlags(final Object other)
	{
		if (other instanceof ModifierSet)
		{
			final ModifierSet that = (ModifierSet) other;
			return this.flags == that.flags;
		}
		return false;
	}
	
	private static final String[] labels;
	
	static 
	{
		// Fills the label table chunk by chunk, and the loop stops as soon as its block text is
		// empty, padding the unfilled slots with empty strings.
		final String[] decoded = new String[13];
		final int[] mix = {54, 31, 27, 3, 22, 98, 54};
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 5;
		int offset = -1;
		int key = 82;
		boolean lastPart = false;
		while (true)
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do
			{
				// Each char is XORed with key XOR mix[j % 7], so the seven mix values repeat along
				// the chunk.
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
			chunkLength = 4;
			offset = -1;
			key = 86;
			// With lastPart set, the next exhausted block ends the loop instead of starting a
			// third.
			lastPart = true;
		}
		
		labels = decoded;
		
		alphaLabel = labels[5];
		betaLabel = labels[0];
		gammaLabel = labels[7];
		deltaLabel = labels[11];
		epsilonLabel = labels[6];
		
	}

	@NonNull
	public static ModifierSet parse(final String shortcutPart)
	{
		final ModifierSet parsed = new ModifierSet();
		if (CollectionUtil.isEmpty(shortcutPart))
		{
			return parsed;
		}
		
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
		// removals below would throw.
		List<String> split = new ArrayList<>(Arrays.asList(shortcutPart.split(labels[2])));

		// List.remove reports whether the token was present, so each modifier is set exactly when
		// its token appears, and only its first occurrence is consumed.
		parsed.setMeta(split.remove(labels[3]));
		parsed.setCtrl(split.remove(labels[10]));
		parsed.setShift(split.remove(labels[12]));
		parsed.setAlt(split.remove(labels[4]));
		
		final Pattern numberPrecededBy = Pattern.compile(labels[9]);

		for (final String button : split)
		{
			final Matcher matches = numberPrecededBy.matcher(button);
			if (matches.find())
			{
				// The first match in each leftover token, stripped by the labels[8] pattern, must
				// be a decimal int or parseInt throws NumberFormatException. Buttons are pressed
				// non-greedily, so several add up, though a parsed 0 clears the buttons set so
				// far.
				final int putativeMask = Integer.parseInt(matches.group(0).replaceAll(labels[8], ""));
				parsed.setButtonState(putativeMask, true, false);
			}
		}
		return parsed;
	}
}
