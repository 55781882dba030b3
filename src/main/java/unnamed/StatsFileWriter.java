package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Utility class StatsFileWriter
 *
 */
public class StatsFileWriter {

	private static final String[] messages;

	static {
		final String[] decoded = new String[5];
		int count = 0;
		// two encoded blocks of length-prefixed segments, each with its own key
		String str = "";
		int strLength = "".length();
		char segmentLength = '\t';
		int i = -1;
		int key = 97;
		boolean secondBlock = false;
		while (true) {
			if (str.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			i++;
			char[] chars = str.substring(i, i + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 20;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			i += segmentLength;
			if (i < strLength) {
				segmentLength = str.charAt(i);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			str = "";
			strLength = "".length();
			segmentLength = '\u001c';
			i = -1;
			key = 39;
		}
		messages = decoded;
	}

	/**
	 * Private constructor to suppress default public constructor
	 */
	private StatsFileWriter() {
	}

	/**
	 * Appends version stats to the stats file
	 *
	 * @param config      {@link AppConfig} containing config reference
	 * @param versionName Name of the version
	 * @param stats       Four stats values, or null
	 * @return boolean indicating success/failure
	 */
	public static boolean writeStats(AppConfig config, String versionName, long[] stats) {
		return writeStatsFile(config, stats, null, versionName);
	}

	/**
	 * Appends version stats from install to the stats file
	 *
	 * @param config  {@link AppConfig} containing config reference
	 * @param install Install with version reference
	 * @param stats   Four stats values, or null
	 * @return boolean indicating success/failure
	 */
	public static boolean writeStats(AppConfig config, AppInstall install, long[] stats) {

		if (install == null || install.getPath().equals("")) {
			return false;
		}

		Date installDate = install.getTimestamp();

		String versionName = install.activePath();
		if (messages[0].equals(versionName)) {
			versionName = FileUtil.fromPath(install.getPath()).toString();
		}
		return writeStatsFile(config, stats, installDate, versionName);
	}

	/**
	 * Appends stats to the stats file of the version
	 *
	 * @param config      {@link AppConfig} containing config reference
	 * @param stats       Four stats values, or null
	 * @param installDate Install date
	 * @param versionName Name of the version
	 * @return boolean indicating success/failure
	 */
	private static boolean writeStatsFile(AppConfig config, long[] stats, Date installDate, String versionName) {
		RecordStore recordStore = config.getRecordStore();
		String statsFolder = config.getStatsFolder();
		File folder = new File(statsFolder);

		String fileName = recordStore.getName() + "" + config.getApplicationName() + "" + versionName;
		File csvFile = new File(statsFolder, fileName + messages[1]);
		Log.v.debug(String.format(messages[4], csvFile.getAbsolutePath()));

		boolean appendString = true;
		if (!ensureDirectory(folder) || !appendLine(config, installDate, versionName, stats, csvFile, recordStore, config.getApplicationName())) {
			Log.v.error(String.format(messages[3], csvFile.getAbsolutePath()));
			appendString = false;
		}
		return appendString;

	}

	/**
	 * Makes sure folder exists
	 *
	 * @param folder Folder to check
	 * @return true if folder exists or was created
	 */
	private static boolean ensureDirectory(File folder) {
		boolean dirHasBeenDone = true;

		if (!folder.exists()) {
			dirHasBeenDone = folder.mkdirs();
		}
		return dirHasBeenDone;
	}

	/**
	 * Appends one line to the stats file; without stats the line starts on a new line
	 * and carries the record key, application name, license level and version name.
	 *
	 * @return false if the file could not be opened
	 */
	private static boolean appendLine(AppConfig config, Date installDate, String versionName, long[] stats, File outFile, RecordStore recordStore, String applicationName) {
		boolean success = true;

		String dateWritten = DateTimeUtil.formatToday();

		String logLine;
		if (stats == null) {
			String licenseLevel;
			if (config.getLicense() != null) {
				licenseLevel = config.getLicense().getLevelName();
			} else {
				licenseLevel = LicenseLevel.UNDEFINED.getName();
			}
			logLine = dateWritten + "" + recordStore.getKey() + "" + applicationName + "" + licenseLevel + "" + versionName;
		} else {
			logLine = "" + dateWritten + "" + String.format(messages[2], stats[0], stats[1], stats[2], stats[3]);
		}

		try {
			PrintWriter printWriter = null;
			try {
				printWriter = new PrintWriter(new BufferedWriter(new FileWriter(outFile.getAbsolutePath(), true)));
				if (stats == null) {
					printWriter.println();
				}
				printWriter.print(logLine);
			} finally {
				if (printWriter != null) {
					printWriter.close();
				}
			}
		} catch (IOException e) {
			success = false;
		}
		return success;
	}
}
