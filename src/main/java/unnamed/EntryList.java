/*
 * Holds a list of ValueCodec entries and decides which new entries may join it, in one of two
 * modes. With a mode of zero or more, an entry's filter must accept the mode, and at most one
 * entry of each type is allowed. FLAG entries are the exception and may repeat if their keys
 * differ. Accepted entries add their weight to total. With no mode (mode -1, as set up by the
 * stream constructor), an entry is rejected if one of the same type already has an overlapping
 * filter. Only a list without a mode can be written or read, using an int count followed by each
 * entry's own encoding.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EntryList 
{
	/**
	 * Left null by the stream constructor until read assigns it.
	 */
	List<ValueCodec> entries;
		
	/**
	 * mode -1 means no mode. total only grows when a mode is set.
	 */
	private int 
		mode = -1,
		total = 0;
	
	public int getTotal()
	{
		return total;
	}
	
	public boolean hasMode()
	{
		return mode >= 0;
	}
		
	public List<ValueCodec> getEntries() 
	{
		return this.entries;
	}
	
	public EntryList(final int n)
	{
		entries = new ArrayList<ValueCodec>();
		
		mode = n;
	}
	
	/**
	 * list may be null. Otherwise its entries are copied through addAll, so they are checked
	 * against the new mode.
	 */
	public EntryList(final int n, final EntryList list)
	{
		this(n);
		if (list != null)
		{
			addAll(list.getEntries());
		}
	}
	
	/**
	 * mode keeps its initializer value -1, so read passes its mode check.
	 */
	public EntryList(final DataInputStream dataIn)
	throws IOException 
	{
		read(dataIn);
	}
	
	/**
	 * Returns whether the entry was accepted. A rejected entry changes neither entries nor total.
	 */
	public boolean add(ValueCodec nbtEntry)
	{
		boolean result;
		
		if (result = accept(nbtEntry))
		{
			entries.add(nbtEntry);
			
			if (hasMode())
			{
				total += nbtEntry.getWeight();
			}
		}
		return result;
	}
	
	/**
	 * Returns the entries that have the same type as n and a filter overlapping n's.
	 */
	public List<ValueCodec> findMatches(final ValueCodec n)
	{
		return entries.stream()
				.filter(e -> e.getType() == n.getType())
				.filter(e -> e.getFilter().overlaps(n.getFilter()))
				.collect(Collectors.toList());
	}
	
	public List<ValueCodec> findByType(final ValueCodec n)
	{
		return entries.stream()
				.filter(e -> e.getType() == n.getType())
				.collect(Collectors.toList());
	}
	
	/**
	 * Should the given entry be added to this list?
	 */
	public boolean accept(final ValueCodec e)
	{
		return this.hasMode()? 
				validateWithMode(e) : validateWithoutMode(e);
	}
	
	/**
	 * The filter check comes first and rejects without logging. Example with mode 2 and a FLAG
	 * entry with key 5 already held: a new FLAG with key 5 is rejected, while one with key 7 is
	 * accepted.
	 */
	public boolean validateWithMode(final ValueCodec e)
	{
		List<ValueCodec> matches;
		
		if (!e.getFilter().accepts(mode))
		{
			 return false;
		}
		matches = findByType(e);
		
		if (matches.isEmpty())
		{
			return true;
		}
		
		if (e.getType() == AttributeId.FLAG)
		{
			// A negative key is only logged. The entry can still be accepted.
			if (e.getKey() < 0)
			{
				Log.LOGGER.error(e + strings[0]);
			}
			/*
			 * Flag entries are expected to have distinct keys
			 */
			for (ValueCodec flag : matches)
			{
				if (flag.getKey() == e.getKey())
				{
					Log.LOGGER.error(e.getType() + strings[5] + mode); 
					return false;
				}
			}
			return true;
		}
		else
		{
			/*
			 * All other types allow only one entry
			 */
			Log.LOGGER.error(e + strings[4] + mode);
			
			return false;
		}
		
	}
	
	/**
	 * Every conflicting entry is logged after the rejected one.
	 */
	public boolean validateWithoutMode(final ValueCodec e)
	{
		List<ValueCodec> results;
		
		if ((results = findMatches(e)).isEmpty())
		{
			return true;
		}
		
		Log.LOGGER.error(e + strings[7]);
		
		for (ValueCodec result : results)
		{
			Log.LOGGER.error(result);
		}
		
		return false;
	}
	
	/**
	 * Entries whose filter rejects mode are skipped without a log. The result of add is ignored,
	 * so rejected duplicates are simply dropped.
	 */
	public void addAll(final List<ValueCodec> list) 
	{
		for (ValueCodec e : list)
		{
			if (e.getFilter().accepts(mode))
			{
				this.add(e);
			}
		}
	}

	/**
	 * Returns the first entry of that type in list order, or null if there is none.
	 */
	public ValueCodec findFirst(final AttributeId type) {
		for (ValueCodec nbtEntry : this.getEntries())
        {
            if (nbtEntry.getType() == type)
            {
                return nbtEntry;
            }
        }

        return null;
	}

	public int countFlags() 
	{
		int num = 0;
		for (ValueCodec e : this.getEntries())
        {
            if (e.getType() == AttributeId.FLAG)
            {
                ++num;
            }
        }
        return num;
	}
	
	/**
	 * Returns the byte count: 4 for the header plus whatever each entry's write reports. Example:
	 * two entries that report 10 and 6 bytes give 20.
	 */
	public int write(final DataOutputStream output) 
	throws IOException
	{
		/**
		 * Header is one int = 4 bytes
		 */
		int numWritten = 4, numEntries;
		
		// A list with a mode cannot be serialized, so this throws before anything is written.
		if (hasMode())
		{
			throw new IOException(strings[6]);
		}
		
		/**
		 * Write data
		 */
		numEntries = this.entries.size();
				
		output.writeInt(numEntries);
		
		for (int entry = 0; entry < numEntries; ++entry)
		{
			numWritten += this.entries.get(entry).write(output);
		}
		return numWritten;
	}
	
	public void read(final DataInputStream input)
	throws IOException
	{
		// Same rule as write: only a list without a mode may be read.
		if (hasMode())
		{
			throw new IOException(strings[2]);
		}
		
		final int numEntries;
		
		numEntries = input.readInt();
		
		// Replaces the list outright, so no duplicate checks run on entries that are read in.
		// total is left as it was.
		entries = new ArrayList<ValueCodec>();
		
		for (int entry = 0; entry < numEntries; ++entry)
		{
			entries.add(new ValueCodec(input));
		}
	}
	
	public void dump(final PrintWriter o)
	{
		// One count line, then one line per entry, each starting with the same table prefix.
		o.println(entries.size() + strings[3]);
		for (final ValueCodec entry : this.entries)
		{
			o.println(strings[1] + entry.toString());
		}
	}
	
	private static final String[] strings;
	
	/*
	 * Decodes the string table, stored in two parts with their own keys
	 */
	static
	{
		// Eight slots for the messages used above.
		final String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 20;
		int key = 21;
		boolean secondPart = false;
		int pos = -1;
		while (true)
		{
			// With no encoded text, the remaining slots are filled with empty strings.
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			final char[] chars = encoded.substring(++pos, pos + partLength).toCharArray();
			int p = 0;
			do
			{
				int mask;
				switch (p % 7)
				{
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 12;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 24;
						break;
				}
				// Each character is XORed with key ^ mask, where the mask depends on its position
				// modulo 7.
				chars[p] ^= key ^ mask;
				p++;
			}
			while (p < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength)
			{
				partLength = encoded.charAt(pos);
			}
			else if (!secondPart)
			{
				encoded = "";
				encodedLength = "".length();
				// Second part settings: segment length 25 and key 13.
				partLength = 25;
				pos = -1;
				key = 13;
				secondPart = true;
			}
			else
			{
				break;
			}
		}
		strings = decoded;
	}

}
