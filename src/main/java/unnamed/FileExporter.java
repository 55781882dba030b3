/*
 * Writes one export file through the FileValidator it is given, keeping the open streams in that
 * validator's fields. export asks the validator to select a file for a type and then calls
 * prepareFile. prepareFile deletes and recreates the file and opens it as a RandomAccessFile,
 * wrapped in FileOutput, then a buffer, then a DataOutputStream. The validator then writes its
 * data, close flushes and releases both streams, and the validator is finally told to finish.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Predicate;

public class FileExporter 
implements Predicate<File>, AutoCloseable
{
	/**
	 * Shared mutable state: prepareFile sets its output and dataStream, and close clears them.
	 */
	final FileValidator validator;
	
	public FileExporter(FileValidator n)
	{
		validator = n;
	}
	
	/**
	 * Throws if the new file cannot be created, for example when it reappears between the delete
	 * and the create.
	 */
	protected void prepareFile(File file) 
	throws IOException 
	{
        try
        {
            Log.LOGGER.info(strings[0] + file);
            
            if (file.exists())
            {
                Files.delete(file.toPath());
            }
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        
        try
        {
            if (!file.createNewFile())
            {
                throw new IOException(strings[2]);
            }
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        
        RandomAccessFile ra = new RandomAccessFile(file, "rw");
        
        validator.output = new FileOutput(ra);
        
        BufferedOutputStream bos = new BufferedOutputStream(validator.output);
        
        // The buffered layer sits between the data stream and the output, so data may stay in the
        // buffer until dataStream is closed.
        validator.dataStream = new DataOutputStream(bos);
	}
	
	/**
	 * Returns the value that the validator's writeTo reports. close runs before finish, so all
	 * buffered bytes reach the file before the validator finishes.
	 */
	protected long export(final int type) throws IOException
	{
		long position;
		
		/*
		 * Select file & prepare output
		 */
		
		validator.current = validator.select(type);
		
		prepareFile(validator.current);
		
		/*
		 * Now export it
		 */
		
		position = validator.writeTo(validator.dataStream, null);
		
		this.close();
		
		/*
		 * Finish
		 */
		
		validator.finish(true, true);
		
		return position;
	}

	@Override
	public boolean test(File file) {
		return false;
	}

	/**
	 * Closes dataStream first so its buffer is flushed into output before output is closed.
	 * Nulling the fields makes a second call do nothing.
	 */
	@Override
	public void close() throws IOException 
	{
        try
        {
            if (validator.dataStream != null)
            {
                validator.dataStream.close();
                validator.dataStream = null;
            }
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        
        try
        {
            if (validator.output != null)
            {
                validator.output.close();
                validator.output = null;
            }
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
	}
	
	private static final String[] strings;
	
	/*
	 * Decodes the string table
	 */
	static
	{
		// Three slots. This table has a single part, with the fixed key 67.
		final String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 14;
		int pos = -1;
		while (true)
		{
			// If the encoded text is empty, every slot is set to an empty string and decoding
			// stops immediately.
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			final char[] chars = encoded.substring(++pos, pos + partLength).toCharArray();
			int p = 0;
			do
			{
				int mask;
				switch (p % 7)
				{
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 26;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 50;
						break;
				}
				chars[p] ^= 67 ^ mask;
				p++;
			}
			while (p < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength)
			{
				partLength = encoded.charAt(pos);
			}
			else
			{
				break;
			}
		}
		strings = decoded;
	}
}
