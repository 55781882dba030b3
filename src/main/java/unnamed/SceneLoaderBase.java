package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

/**
 * Implements Loader logic for a single load per instance.
 *
 */
public abstract class SceneLoaderBase extends LoaderBase implements Loader
{
	protected static final boolean ENABLED = true;
	
	protected String description = "";
	public String getDescription() { return description; }
	
	protected String name = "";
	public String getName() { return name; }
	
	public abstract FormatParser createParser();
		

	protected Matrix2 rootGroup = null;
	
	/**
	 * Sets the root group.
	 * @param rootGroup root group
	 */
	public void setRootGroup(Matrix2 rootGroup) {
		this.rootGroup = rootGroup;
	}

	/**
	 * Gets the root group.
	 * @return root group
	 */
	public Matrix2 getRootGroup() {
		return rootGroup;
	}


	/**
	 * Reports possible format issues if any.
	 *
	 */
	@NonNull
	protected final MessageSink errorReporter;
	
	/**
	 * Gets the reporter for possible format issues if any.
	 *
	 * @return reporter
	 */
	@NonNull
	public MessageSink getErrorReporter() {
		return errorReporter;
	}

	/**
	 * Whether an attempt to load has been made.
	 */
	public boolean loaded;

	// File paths context
	protected File parentDir;
	protected File sourceFile = null;
	protected String baseName = null;

	// Vertices and faces of the loaded model
	protected int vertexCount, faceCount;
	protected int count = 0;
	protected int limit = 0;
	
	//Inputs
	protected int lineNumber = 0;
	
	//Control
	protected boolean cancelled = false;

	@Nullable
	protected ItemState header;
	
	/**
	 * Settings used to control loader behavior.
	 */
	@NonNull
	protected ModelOptions options = new ModelOptions();
	
	/**
	 * Sets the options for the loader.
	 *
	 * @param value
	 */
	public void setOptions(@NonNull ModelOptions value) {
		this.options = new ModelOptions(value);
	}
	
	/**
	 * Gets the options for the loader.
	 *
	 * @return options
	 */
	public ModelOptions getOptions() {
		return options;
	}
	
	/**
	 * Loader settings.
	 */
	protected Config settings = new Config();
	
	/**
	 * Gets the current preferences.
	 *
	 * @return preferences
	 */
	public Config getSettings() {
		return settings;
	}
	
	/**
	 * Called to send progress counts.
	 */
	protected BiConsumer<Long, Long> progressListener = NO_PROGRESS;

	/**
	 * Size of the current input, used for progress reporting.
	 */
	private long fileSize;
	private static Config3[] sharedHandlers;

	/**
	 * Reports the read progress of a buffered input, once per whole percent.
	 *
	 * @param input    buffered input
	 * @param state    last reported percentage
	 * @param listener progress listener, or {@code null}
	 * @param reporter reporter, or {@code null}
	 */
	public static void updateProgress(@NonNull BufferedInput input, ProgressState state, BiConsumer<Long, Long> listener, MessageSink reporter) {
		int remaining = 0;
		try {
			remaining = input.available();
		} catch (IOException exc) {
			Log.logger.error(messages[7]);
			Log.logger.error(Log.stackTrace(exc));
		}
		if (remaining == 0) {
			return;
		}
		long position = input.getPosition();
		long total = remaining + position;
		float percent = 100.0F * position / total;
		if (Math.floor(percent) == state.getPercent()) {
			return;
		}
		state.setPercent((int) Math.floor(percent));
		if (reporter != null) {
			reporter.reportProgress(Float.valueOf(percent));
		}
		if (listener != null) {
			listener.accept(position, total);
		}
	}

	/**
	 * Records the size of the file, or zero if it does not exist.
	 *
	 * @param file source file
	 */
	public void prepareFile(File file) {
		if (file.exists())
		{
			setFileSize(file.length());
		}
		else
		{
			setFileSize(0);
		}
	}
	
	/**
	 * Sets the size used for progress reporting.
	 *
	 * @param fileSize
	 */
	protected void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	/**
	 * Initializes the instance with the default reporter.
	 */
	public SceneLoaderBase() {
		this(DefaultReporter.INSTANCE);
	}
	
	/**
	 * Assigns a reporter for possible format issues. If {@code null}, the reporter defaults
	 * to the default reporter.
	 *
	 * @param errorReporter reporter, or {@code null}
	 */
	public SceneLoaderBase(@Nullable MessageSink errorReporter) {
		if (errorReporter == null) {
			errorReporter = DefaultReporter.INSTANCE;
		}
		this.errorReporter = errorReporter;
	}
	
	/**
	 * Called before parsing another file.
	 */
	public void onStart() {
	
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onFinish() {
	
	}
	
	/**
	 * Parses a local file.
	 *
	 * @param file Source file
	 * <p>
	 * @throws java.io.FileNotFoundException            File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Not a recognizable file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException    Improperly constructed file encountered
	 */
	private void parseFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		this.sourceFile = file;
		File childFile = (basePath != null) ? new File(basePath): file;
		this.baseName    = FilenameUtils.getBaseName(childFile. getName());
		this.parentDir   = file.getParentFile();
		
		URL url = null;
		try {
			url = childFile.toURI().toURL();
		} catch (MalformedURLException mue) {
			Log.logger.debug(Log.stackTrace(mue));
		}
		
		  prepareFile(file);
		  try (InputStream stream = openStream2(file)) {
        try {
					parseStream(new InputStreamReader(stream, TextDefaults.CHARSET), url);
				} catch (UnsupportedEncodingException karl) {
					Log.logger.error(messages[16] + TextDefaults.CHARSET + messages[11] + file);
					Log.logger.error(karl.getMessage());
					// If can't work on input directly, must cache stream.
					Log.logger.info(messages[12]);
					parseReader(new InputStreamReader(openStream2(file)));
				}
      }
			catch (FileNotFoundException fnfe) {
				Log.logger.error(messages[10]);
				Log.logger.error(Log.stackTrace(fnfe));
			} catch (IOException ioe) {
				Log.logger.error(messages[5]);
				Log.logger.error(Log.stackTrace(ioe));
			}
		loaded = true;
	}

	protected InputStream openStream2(File file)
			throws FileNotFoundException, IOException {

		return new FileInputStream(file);
	}
	
	/**
	 * Populates the scene iff not already loaded.
	 *
	 * @param filename Source file
	 * <p>
	 * @throws java.io.FileNotFoundException            File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Not a recognizable file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException    Improperly constructed file encountered
	 */
	@Override
	public Scene load(String filename) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		return loadFile(new File(filename));
	}
	
	/**
	 * Populates the scene iff not already loaded.
	 *
	 * @param file Source file
	 * <p>
	 * @throws java.io.FileNotFoundException            File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Not a recognizable file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException    Improperly constructed file encountered
	 */
	public Scene loadFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			parseFile(file);
		}
		return null;
	}
	
	/**
	 * Populates the scene iff not already loaded.
	 *
	 * @param url URL to the source file content
	 * <p>
	 * @throws java.io.FileNotFoundException            File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Not a recognizable file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException    Improperly constructed file encountered
	 */
	@Override
	public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			parseUrl(url);
		}
		return null;
	}
	
	/**
	 * Populates the scene iff not already loaded.
	 *
	 * @param reader content reader
	 * <p>
	 * @throws java.io.FileNotFoundException            File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Not a recognizable file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException    Improperly constructed file encountered
	 */
	@Override
	public Scene load(Reader reader)
			throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			parseReader(reader);
		}
		return null;
	}
	
	/**
	 * Load a file reference by url.
	 * @param url
	 * @throws java.io.FileNotFoundException if an error occurs
	 * @throws IncorrectFormatException if wrong data format
	 */
	private void parseUrl(URL url)
			throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		URL childUrl = (baseUrl != null) ? baseUrl: url;
		try {
			try (InputStream stream = url.openStream()) {
				setFileSize(stream.available());
				try {
					parseStream(new InputStreamReader(stream, TextDefaults.CHARSET), childUrl);
				} catch (UnsupportedEncodingException karl) {
					Log.logger.error(messages[26] + TextDefaults.CHARSET + messages[1] + stream);
					Log.logger.error(karl.getMessage());
					// If can't work on input directly, must cache stream.
					Log.logger.info(messages[31]);
					parseReader(new InputStreamReader(stream));
				}
			}
		} catch (IOException ioe) {
			throw new FileNotFoundException(messages[17] + url);
		}
		loaded = true;
	}
	
	/**
	 * Parses file content.
	 *
	 * @param reader content reader
	 * @throws java.io.FileNotFoundException if error occurs
	 * @throws IncorrectFormatException if wrong data format
	 */
	private void parseReader(Reader reader)
			throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		parseStream(reader, null);
		loaded = true;
	}
	
	/**
	 * Parses buffered content and closes the reader.
	 *
	 * @param reader character stream
	 * @param url    relative file location
	 * @throws java.io.FileNotFoundException when parsing fails
	 */
	private void parseStream(Reader reader, URL url) throws FileNotFoundException {
		if ( !(reader instanceof BufferedReader) ) {
			reader = new BufferedReader(reader);
		}
		
		try {
			parseTokens(reader, url);
		} catch (java.io.IOException karl) {
			throw new ParsingErrorException(karl.getMessage());
		} catch (Throwable suppressed) {
			throw new ParsingErrorException(suppressed.getMessage());
		} finally {
			try {
				reader.close();
			} catch (java.io.IOException ka) {
				throw new ParsingErrorException(ka.getMessage());
			}
		}
		
		loaded = true;
	}
	
	/**
	 * Parses a sequence of tokens.
	 *
	 * @param url    relative file location
	 * @throws java.io.IOException Improperly constructed file encountered
	 */
	private void parseTokens(Reader reader, URL url) throws IOException {
		onStart();
		long count = 0;
		int updateFreq = 100;
		if (fileSize > 20_000_000) {
			updateFreq = 1_000;
		}
		if (fileSize > 200_000_000) {
			updateFreq = 10_000;
		}
		if (fileSize > 2_000_000_000) {
			updateFreq = 100_000;
		}
		
		String filename = FilenameUtils.getBaseName(url != null ? url.toString() : null);
		StreamTokenizer stok = IntParser.tokenizer(reader);
		
			parseTokens:
			while(stok.nextToken() != StreamTokenizer.TT_EOF) {
				if (cancelled) {
					break parseTokens;
				}
				switch(stok.ttype) {
					case StreamTokenizer.TT_WORD:
						try {
							int records = parseRecord(stok, url);
							count += records;
							if (lineNumber % updateFreq == 0) {
								notifyProgress(count, fileSize);
							}
						} catch (Exception hale) {
							Log.logger.error(messages[19] + filename
									+ messages[6] + stok.lineno());
							Log.logger.error(Log.stackTrace(hale));
						}
						lineNumber++;
						break;
					case StreamTokenizer.TT_EOL:
						break;
					default:
						final String value = stok.sval;
						final int i = stok.lineno();
						throw new IncorrectFormatException(
								messages[25] + value
										+ messages[3] + i);
				}
			}
	}
	
	/**
	 * Processes a single record.
	 *
	 * @param stok input token stream
	 * @param url base path for relative file paths
	 * @return count added to the progress total
	 * @throws IOException if reading fails
	 */
	public int parseRecord(StreamTokenizer stok, URL url) throws IOException {
		Log.logger.debug(messages[14]);
		return 0;
	}
	
	/**
	 * Reads an integer from a stream.
	 *
	 * @param stok input token stream
	 * <p>
	 * @return integer
	 * <p>
	 * @throws java.io.IOException if reading fails
	 */
	public static int readInt(StreamTokenizer stok) throws IOException {
		// .TT_WORD (-3)
		final int nextToken = stok.nextToken();
		if (nextToken != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(messages[9] + stok.lineno());
		}
		try {
			return Integer.parseInt(stok.sval);
		} catch (NumberFormatException exc) {
			String value = stok.sval;
			int i = stok.lineno();
			throw new IncorrectFormatException(messages[15] + value
							+ messages[18] + i);
		}
	}
	
	/**
	 * Reads a string from a stream.
	 *
	 * @param stok input token stream
	 * <p>
	 * @return string
	 * <p>
	 * @throws java.io.IOException if reading fails
	 */
	public static String readString(StreamTokenizer stok) throws IOException {
		// .TT_WORD (-3)
		if (stok.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(messages[0] + stok.lineno());
		}
		return stok.sval;
	}
	
	/**
	 * Reads a float from a stream.
	 *
	 * @param stok input token stream
	 * <p>
	 * @return float
	 * <p>
	 * @throws java.io.IOException if reading fails
	 */
	public static float readFloat(StreamTokenizer stok) throws IOException {
		// .TT_WORD (-3)
		final int nextToken = stok.nextToken();
		if (nextToken != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(messages[30] + stok.lineno());
		}
		try {
			return Float.parseFloat(stok.sval);
		} catch (NumberFormatException exc) {
			final String value = stok.sval;
			final int i = stok.lineno();
			throw new IncorrectFormatException(messages[15] + value
					+ messages[32] + i);
		}
	}
	
	/**
	 * Reads a double from a stream.
	 *
	 * @param stok input token stream
	 * <p>
	 * @return double
	 * <p>
	 * @throws java.io.IOException if reading fails
	 */
	public static double readDouble(StreamTokenizer stok) throws IOException {
		// .TT_WORD (-3)
		if (stok.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(messages[27] + stok.lineno());
		}
		try {
			return Double.parseDouble(stok.sval);
		} catch (NumberFormatException exc) {
			final String value = stok.sval;
			final int i = stok.lineno();
			throw new IncorrectFormatException(messages[29] + value
					+ messages[2] + i);
		}
	}
	
	/**
	 * Populates the structure iff not already loaded.
	 *
	 * @param file Source file
	 * <p>
	 * @throws java.io.FileNotFoundException File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Unrecognized file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException Improperly constructed file encountered
	 */
	public void loadFileIfNeeded(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			loadLocalFile (file);
		}
	}
	
	/**
	 * Populates the group with the contents of a local file.
	 *
	 * @param file File
	 */
	private void loadLocalFile(File file) {
		File childFile;
		InputStreamReader isr;
		InputStream is;
		
		this.sourceFile = file;
		childFile = (basePath != null) ? new File(basePath): file;
		baseName = childFile.getName();
		if (baseName.contains("")) {
			baseName = baseName.substring(0, baseName.lastIndexOf(""));
		}
		parentDir = file.getParentFile();

		try {
			childFile.toURI().toURL();
		} catch (Exception exc) {
			Log.logger.error(messages[4] + file
					+ messages[24] +
					exc.getMessage());
		}
		
		try {
			is  = openStream2(file);
			isr = new InputStreamReader(is, TextDefaults.CHARSET);
			
			parseReader(isr);
			isr.close();
			is.close();
		} catch (Exception ioe) {
			Log.logger.error(messages[13] + file + messages[8] +
					ioe.getMessage());
		}
		loaded    = true;
	}
	
	/**
	 * Parses text line by line.
	 *
	 * @param isr stream
	 * <p>
	 * @throws java.lang.Exception
	 */
	public void parseLines(InputStreamReader isr) throws Exception {
		onStart();
		final BufferedReader br = new BufferedReader(isr);
		lineNumber = 0;

		String line;
		while ((line = br.readLine()) != null) {
			parseLineText(line);
			lineNumber++;
		}
		
		try {
			br.close();
		} catch (Exception exc) {
			Log.logger.debug(Log.stackTrace(exc));
		}
	}

	/**
	 * Processes a single text line.
	 *
	 * @param line
	 * <p>
	 * @throws IOException
	 */
	public void parseLineText(String line)
			throws IOException {
		// Do nothing.
	}
	
	/**
	 * Reads and parses a local file iff not already loaded.
	 *
	 * @param file Local file
	 * @return file content, or {@code null}
	 * @throws java.io.FileNotFoundException File does not exist
	 * @throws org.jogamp.java3d.loaders.IncorrectFormatException Unrecognized file format
	 * @throws org.jogamp.java3d.loaders.ParsingErrorException Improperly constructed file encountered
	 */
	public byte[] loadBytes(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			return readBytes(file);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reads and parses a local file.
	 *
	 * @param file Local file
	 * @return file content, or {@code null} on failure
	 */
	private byte[] readBytes(File file)
	{
		File childFile;
		byte[] bytes;
		ByteArrayInputStream bais;
		BufferedInput stream;
		Archive root;
		this.sourceFile = file;
		childFile = (basePath != null) ? new File(basePath): file;
		final String filename = childFile.getName();
		baseName = KeyProvider.keyOf(filename);
		parentDir    = file.getParentFile();
		URL url;
		try {
			url = childFile.toURI().toURL();
				baseUrl  = url;
		} catch (Exception exc) {
			final String content = messages[22]+file;
			getErrorReporter().error(content);
			loaded = true;
			return null;
		}
		
		try {
			InputStream is  = openStream2(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());
			IOUtils.copy(is, baos);
			is.close();
			bytes = baos.toByteArray();
			bais  = new ByteArrayInputStream(bytes);
			stream = new BufferedInput(bais);
			onStart();
			root = parseBuffer(stream);
			if (header != null) {
				header.bytes = bytes;
				root. setItemState(header);
			}

			stream.close();
			if (root == null) {
				bytes = null;
			}
			loaded = true;
			return bytes;
		} catch (Exception ioe) {
			int processed = (this instanceof TreeLoader) ?
					((TreeLoader)this).getProcessedCount(): -1;

			String counts = "";
			if (processed != -1) {
				counts = messages[23]
						+ processed + messages[20];
			}
			final String content = messages[21] + counts +
					file;
			getErrorReporter().error(content);
			getErrorReporter().error(ioe);
		}
		loaded = true;
		return null;
	}
	
	/**
	 * Parses buffered binary content.
	 *
	 * @param reader buffered input
	 * @return parsed content, {@code null} by default
	 * @throws java.lang.Exception
	 */
	public Archive parseBuffer(BufferedInput reader) throws Exception {
		return null;
	}
	
	/**
	 * Sets the progress listener; {@code null} selects the no-op listener.
	 *
	 * @param listener progress listener
	 */
	public void setProgressListener(BiConsumer<Long, Long> listener) {
		if (listener != null) {
			progressListener = listener;
		} else {
			progressListener = NO_PROGRESS;
		}
	}
	
	/**
	 * Notifies processing progress.
	 *
	 * @param current position in stream
	 * @param total   length of stream
	 */
	public void notifyProgress(Long current, Long total) {
		if (progressListener != null)
			progressListener.accept(current, total);
	}
	
	/**
	 * Does nothing by default.
	 *
	 * @param strict
	 */
	public void setStrict(boolean strict) {
		//nothing
	}
	
	public static void setSharedHandlers(Config3[] sharedHandlers) {
		SceneLoaderBase.sharedHandlers = sharedHandlers;
	}
	public static Config3[] getSharedHandlers() {
		return sharedHandlers;
	}
	
	private  static final String[] messages;
	public  static final String SHARED_TEXT;
	public  static final BiConsumer<Long, Long> NO_PROGRESS;
	static {
		String[] decoded = new String[33];
		int next = 0;
		setSharedHandlers(new unnamed.Config3[4]);

		// Two blocks of length-prefixed chunks, each XOR-decoded with its own key.
		String data = "";
		int length = data.length();
		int chunkLength = 24;
		int position = -1;
		int key = 126;
		boolean secondBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, next, decoded.length, ""); break; }
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 33;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 126;
						break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			decoded[next++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			length = data.length();
			chunkLength = '/';
			position = -1;
			key = 106;
		}
		messages = decoded;
		SHARED_TEXT = messages[28];
		NO_PROGRESS = (final Long current, final Long total) -> {
			//nothing;
		};
	}

}
