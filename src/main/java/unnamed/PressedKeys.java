package unnamed;

import shortcut.Hotkey;
import app.shortcut.ModifierSet;

import annotations.Nullable;

import java.awt.event.KeyEvent;
import java.util.BitSet;

//This is a bitfield, which contains 0's for all unset flags and 1's for all set flags. 
//Used for storing which flags currently have been set to their pushed state
public class PressedKeys implements KeyHandler
{
	/** Keys encoded as bits. Contains 0's for all unset flags and 1's for all set flags. 
	 * Used for storing which flags currently have been set to their pushed state. */
	private final BitSet pressed = new BitSet( 403);

	/** Checks if the specified flag is pressed. */
	public boolean isPressed( int mask) { return pressed.get( mask); }

	/** Checks if one or more of the specified flag is pressed. Uses {@link KeyEvent}'s VK_* constants.
	 * Without arguments, checks if any flag is pressed. */
	public boolean anyPressed( @Nullable Integer... masks) 
	{
		if( masks == null) return false;
		if( masks.length == 0) 
			return pressed.cardinality() > 0;
		for( Integer mask: masks)
			if( mask != null && isPressed( mask)) return true;
		return false;
	}

	/** Checks if all of the listed flags are pressed. */
	public boolean allPressed( @Nullable Integer... masks) 
	{
		if( masks == null) return false;
		for( Integer mask: masks)
			if( mask == null || !isPressed( mask)) return false;
		return true;
	}

	/** Sets all flags to off/unpressed. */
	public final void clear() { copyFrom( (PressedKeys) null); }

	/** Sets the flags to the same values as those of the specified object. Clears these flags first.
	 * @param pressedKeys The flags to be copied, or null to only clear. */
	public final void copyFrom(PressedKeys pressedKeys)
	{
		pressed.clear();
		if( pressedKeys != null) pressed.or( pressedKeys.pressed);
	}

	/** Creates an empty set of flags.*/
	public PressedKeys() {}

	/** Same as {@link #PressedKeys()}, but also calls {@link #copyFrom(PressedKeys)} using the passed argument as the source. 
	 * @param pressedKeys the flags to copy */
	public PressedKeys( PressedKeys pressedKeys) { this(); copyFrom( pressedKeys); }

	// Updates to the class variable 'pressed' - the bitfield if keys / modifiers are pressed or released
	@Override
	public boolean handleKey( KeyEvent ke)
	{
		int mask = ke.getKeyCode();
		switch( ke.getID())
		{
			case KeyEvent.KEY_PRESSED:
				setKeyState( mask, true);
				return false;
			case KeyEvent.KEY_RELEASED:
				setKeyState( mask, false);
				return false;
			default:
				return false;
		}

	}

	private static final String label;

	static
	{
		char[] chars = "".toCharArray();
		int[] keyMask = { 58, 11, 124, 53, 125, 5, 39 };
		int j = 0;
		do
		{
			if (j >= chars.length) break;
			chars[j] ^= 37 ^ keyMask[j % 7];
			j++;
		}
		while( j < chars.length);
		label = new String( chars).intern();
	}

	public String toString()
	{
		return label + String.valueOf( pressed);
	}

	/**
	 * @param on Sets the pressed state of the key specified by the first parameter. No state masking happens. Returns true if the on/off state changed
	 */
	synchronized boolean setKeyState( int mask, boolean on)
	{
		boolean stateChanged = isPressed( mask) != on;
		if( stateChanged) pressed.set( mask, on);
		return stateChanged;
	}

	/** Checks if this set represents the specified hotkey. */
	protected boolean matchesEvent( Hotkey hotkey)
	{
		if( hotkey instanceof ModifierSet)
		{
			ModifierSet msHotkey = (ModifierSet) hotkey;
			if( matchesPattern( msHotkey)) return matchesPattern( msHotkey);
		}
		return false;
	}
	
	/** Checks if this set represents the specified pattern. */
	private boolean matchesPattern( ModifierSet pattern)
	{
		if( pattern.isCtrl() == isPressed( KeyEvent.VK_CONTROL) &&
				pattern.isAlt() == isPressed( KeyEvent.VK_ALT) &&
				pattern.isShift() == isPressed( KeyEvent.VK_SHIFT) &&
				pattern.isAltGraph() == isPressed( KeyEvent.VK_ALT_GRAPH) &&
				pattern.isMeta() == isPressed( KeyEvent.VK_META) )
			return true;
		return false;
	}
}
