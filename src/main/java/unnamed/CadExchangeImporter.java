/*
 * Plugs a native CAD exchange library into the host plugin framework. initialize loads the native
 * libraries, activates a license and records the result in the shared available flag, and calls
 * registerReaders only when both steps succeed. registerReaders lazily creates one plugin object
 * per format family, registers it with PluginGroups.GROUP and maps one or two keys from the
 * messages table to the matching cadex reader class. Because each family is guarded by a null
 * check on its static field, repeated calls register nothing twice. loadReader wraps
 * NativeModelLoader.loadModel in a temporary swap of the thread's context class loader.
 */
package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import spatial.ClType;

import annotations.Nullable;
import annotations.Exposed;

import java.io.File;
import java.io.IOException;
import java.util.List;

@NativeLibs(path = "lib/CADExchange/", path64bit = "Plugin_STEP/lib_64bits/CADExchange")
@Exposed
public class CadExchangeImporter
		implements Plugin {
	/**
	 * Table of log texts and reader keys that the class reads by fixed index; the static block
	 * below fills it once.
	 */
	private static final String[] messages;

	// Decodes the obfuscated string table: two packed parts of length-prefixed chunks,
	// each chunk XOR-ed with a rotating key and a per-part multiplier.
	static {
		// The table has 31 slots, and any slot the loop does not reach is set to the empty string,
		// so no entry is left null.
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ' ';
		int offset = -1;
		// This is the XOR multiplier for the first part; the rollover below switches it to 95 for
		// the second part.
		int multiplier = 23;
		boolean secondPart = false;
		while (true) {
			// The loop stops as soon as there is no packed text to read, and pads the remaining
			// slots from count onward.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			// The pre-increment steps past the length character, so this takes exactly chunkLength
			// characters after it.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int keyChar;
				// The key cycles over seven positions, and each character is XOR-ed with
				// multiplier ^ key; for example, position 8 gives 8 % 7 = 1 and uses the case 1
				// key.
				switch (pos % 7) {
				case 0:
					keyChar = 33;
					break;
				case 1:
					keyChar = 31;
					break;
				case 2:
					keyChar = 9;
					break;
				case 3:
					keyChar = 17;
					break;
				case 4:
					keyChar = 103;
					break;
				case 5:
					keyChar = 97;
					break;
				default:
					keyChar = 29;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (multiplier ^ keyChar));
				pos++;
			} while (pos < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			// The character right after a chunk gives the length of the next chunk, and reading
			// goes on while that index still lies inside the packed text.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The table is complete only once the second part has been read as well.
			if (secondPart) {
				break;
			}
			// This resets the reader for the second part, with its own first chunk length, its own
			// multiplier and offset back at -1.
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = ')';
			offset = -1;
			multiplier = 95;
		}
		messages = decoded;
	}

	/**
	 * These are public groupings of ReportExporter2 section formats, with one or two formats per
	 * array.
	 */
	public static final PathResolver[] primaryGroups = new PathResolver[] { ReportExporter2.sectionFormatY,
			ReportExporter2.sectionFormatZ };
	public static final PathResolver[] secondaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAa };
	public static final PathResolver[] tertiaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAb };
	public static final PathResolver[] quaternaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAc };
	public static final PathResolver[] quinaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAd };
	public static final PathResolver[] senaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAe,
			ReportExporter2.sectionFormatAf };
	public static final PathResolver[] septenaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAg,
			ReportExporter2.sectionFormatAh };
	public static final PathResolver[] octonaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAi };
	public static final PathResolver[] nonaryGroups = new PathResolver[] { ReportExporter2.sectionFormatAj };

	/**
	 * There is one instance per format family, created by registerReaders; a non-null field means
	 * that family is already registered.
	 */
	private static StepPlugin stepPlugin;
	private static IfcPlugin ifcPlugin;
	private static FbxPlugin fbxPlugin;
	private static DxfPlugin dxfPlugin;
	private static StlPlugin stlPlugin;
	private static VrmlPlugin vrmlPlugin;
	private static ColladaPlugin colladaPlugin;
	private static ParaPlugin paraPlugin;
	private static SldPlugin sldPlugin;
	/**
	 * The flag is written by initialize and returned by isAvailable, and it stays false unless the
	 * libraries loaded and the license was activated.
	 */
	static boolean available = false;

	static ClassLoader pluginClassLoader = null;

	@Exposed
	public CadExchangeImporter() {
	}

	/**
	 * Returns the loaded model, or null if loading throws. Any Throwable is logged with the format
	 * name and the file instead of being passed on.
	 */
	private static ArchiveHolder loadReader(ModelLoadingRecord modelLoadingRecord,
			ClassLoader nativeLibLoader)
	{
		File archiveFile = modelLoadingRecord.getFile();
		String archiveFormat = modelLoadingRecord.getFormat().getName();
		ArchiveHolder model = null;
		// The current loader is saved so the finally block can restore it. The swap happens only
		// when a loader is given, so the restore is keyed to loaderWasChanged rather than to the
		// argument.
		ClassLoader previousCL = Thread.currentThread().getContextClassLoader();
		boolean loaderWasChanged = false;
		try {
			if (nativeLibLoader != null) {
				Thread.currentThread().setContextClassLoader(nativeLibLoader);
				loaderWasChanged = true;
			}
			model = NativeModelLoader.loadModel(modelLoadingRecord);
			Log.logger.info(
					archiveFormat + CadExchangeImporter.messages[28] + archiveFile);
			Log.logger.info(
					archiveFormat + CadExchangeImporter.messages[2] + model);
		}
		catch (Throwable modelLoadingException) {
			Log.logger.error(
					archiveFormat + CadExchangeImporter.messages[30] + archiveFile);
			Log.logger.error(Log.describe(modelLoadingException));
		}
		finally {
			if (loaderWasChanged) {
				Thread.currentThread().setContextClassLoader(previousCL);
			}
		}
		return model;
	}

	/**
	 * Returns false if library loading or license activation fails or throws, or if registration
	 * throws. Neither argument is read.
	 */
	@Override
	public boolean initialize(@Nullable Workspace workspace,
			@Nullable PluginManager pm) {
		try {
			// Short-circuit evaluation means the license is activated only after the libraries
			// load. If either call throws, the assignment is skipped and available keeps its prior
			// value.
			available = (NativeModelLoader.loadNativeLibraries()
					&& NativeModelLoader.activateLicense());
			Log.logger.info(messages[16]);
		}
		catch (Throwable e) {
			Log.logger.error(messages[5]);
			Log.logger.error(Log.describe(e));
		}
		if (!available) {
			Log.logger.error(messages[10]);
			return false;
		}
		try {
			return registerReaders();
		}
		catch (Throwable ee) {
			Log.logger.error(messages[3]);
			return false;
		}
	}

	/**
	 * Registers every format family that has no plugin yet and returns true. Exceptions are not
	 * caught here, so they reach the caller; initialize catches them.
	 */
	public static boolean registerReaders() {
		// The names are read before any registration, and a null result leads to the shared
		// handler array being installed at the end.
		String[] reckons = ClType.getNames();
		if (stepPlugin == null) {
			Log.logger.info(
					CadExchangeImporter.messages[13]);
			stepPlugin = new StepPlugin();
			PluginGroups.GROUP.register(stepPlugin);
			// The STEP, Para and SLD families each map two keys to the same reader class, while
			// every other family maps one.
			ModelReader.registerReader(
					CadExchangeImporter.messages[24],
					STEP_Reader.class);
			ModelReader.registerReader(
					CadExchangeImporter.messages[21],
					STEP_Reader.class);
		}
		if (ifcPlugin == null) {
			Log.logger.info(
					CadExchangeImporter.messages[11]);
			ifcPlugin = new IfcPlugin();
			PluginGroups.GROUP.register(ifcPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[17],
					IFC_Reader.class);
		}
		if (stlPlugin == null) {
			Log.logger.info(
					CadExchangeImporter.messages[18]);
			stlPlugin = new StlPlugin();
			PluginGroups.GROUP.register(stlPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[27],
					STL_Reader.class);
		}
		if (vrmlPlugin == null) {
			Log.logger.info(CadExchangeImporter.messages[1]);
			vrmlPlugin = new VrmlPlugin();
			PluginGroups.GROUP.register(vrmlPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[14],
					VRML_Reader.class);
		}
		if (colladaPlugin == null) {
			Log.logger.info(CadExchangeImporter.messages[9]);
			colladaPlugin = new ColladaPlugin();
			PluginGroups.GROUP.register(colladaPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[6],
					Collada_Reader.class);
		}
		if (paraPlugin == null) {
			Log.logger.info(CadExchangeImporter.messages[4]);
			paraPlugin = new ParaPlugin();
			PluginGroups.GROUP.register(paraPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[15],
					Para_Reader.class);
			ModelReader.registerReader(
					CadExchangeImporter.messages[20],
					Para_Reader.class);
		}
		if (sldPlugin == null) {
			Log.logger.info(CadExchangeImporter.messages[0]);
			sldPlugin = new SldPlugin();
			PluginGroups.GROUP.register(sldPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[7], SLD_Reader.class);
			ModelReader.registerReader(
					CadExchangeImporter.messages[19],
					SLD_Reader.class);
		}
		if (fbxPlugin == null) {
			Log.logger.info(CadExchangeImporter.messages[8]);
			fbxPlugin = new FbxPlugin();
			PluginGroups.GROUP.register(fbxPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[26],
					FBX_Reader.class);
		}
		if (dxfPlugin == null) {
			Log.logger.info(CadExchangeImporter.messages[23]);
			dxfPlugin = new DxfPlugin();
			PluginGroups.GROUP.register(dxfPlugin);
			ModelReader.registerReader(
					CadExchangeImporter.messages[12],
					DXF_Reader.class);
		}
		Log.logger.info(messages[22]);
		// The two-slot array is passed with both entries still null.
		if (reckons == null) {
			Config3[] mapping = new Config3[2];
			Config3.setSharedHandlers(mapping);
		}
		return true;
	}

	@Override
	public boolean acceptsFile(File file) {
		// Always declines, so this method never claims a file for the plugin.
		return false;
	}

	@Override
	public IntQuad getImportFormats() {
		// Import formats are described by a two-value IntQuad, and export formats below by a
		// four-value one.
		return new IntQuad(0, 1);
	}

	@Override
	public IntQuad getExportFormats() {
		return new IntQuad(1, 4, 2, 0);
	}

	/**
	 * Prints two table messages and then blocks until one byte arrives on standard input. A read
	 * failure is logged only at debug level.
	 */
	public static void main(String[] args) {
		System.out.println(CadExchangeImporter.messages[29]);
		System.out.println(CadExchangeImporter.messages[25]);
		try {
			System.in.read();
		}
		catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	@Override
	public void setClassLoader(ClassLoader loader) {
		pluginClassLoader = loader;
	}

	/**
	 * Leaves the collector unchanged.
	 */
	@Override
	public void populate(Object object, List<ListItem> collector) {
	}

	@Override
	public boolean isAvailable() {
		return available;
	}
}
