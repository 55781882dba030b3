package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemDiagnostics {
	public static final String reportDir;
	private static final String sectionSeparator;
	private static final String[] strings;

	// The string table is decoded from two XOR-masked blobs, each split into length-prefixed parts
	static {
		String[] decoded = new String[100];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u001f';
		int pos = -1;
		int key = 54;
		boolean lastBlob = false;
		while (true) {
			if (blob.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 101;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < blobLength) {
				partLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			partLength = '\u0006';
			pos = -1;
			key = 67;
			lastBlob = true;
		}
		strings = decoded;
		reportDir = strings[19];
		sectionSeparator = strings[66];
	}

	private SystemDiagnostics() {/* do not allow instantiation */}

	public static Path generateReport(RecordStore runContext, AppConfig config, AppInstall appInstall, Level severity) {
		Path reportPath = FileUtil.DEFAULT_PATH;

		try {
			ProjectInfo pi = runContext.findEntry(config.getId(), appInstall);
			if (pi != null) {
				Path newPath = pi.getLocation().resolve(strings[23]);
				reportPath = Log.resolveLogPath(newPath, severity);
			}

			logDiagnostics(runContext, config, appInstall);

		} catch (Exception ex) {
			Log.logger.error(Log.formatException(ex));
		}

		return reportPath;
	}

	public static void logDiagnostics(RecordStore runContext, AppConfig config, AppInstall attend) {
		logSystemInfo(config);
		logFileInfo(runContext, config, attend);
		Log.logger.info(strings[28]);
		logRecordDetails(attend);
		Log.logger.info(strings[66]);
		Log.logger.info(strings[86]);
	}

	public static void logSystemInfo(AppConfig application) {
		String appInfo = AppInfo.getInfo();
		String buildInfo = BuildInfo.getVersionText();
		String buildDate = BuildInfo.getBuildTimestamp();
		String buildNo = BuildInfo.getSuffix();

		SimpleDateFormat formatter = new SimpleDateFormat(strings[83]);
		Date date = new Date();
		String timeStamp = formatter.format(date).replace("", "").replace("", "");

		Log.logger.info(strings[66]);
		Log.logger.info(strings[6] + timeStamp);
		Log.logger.info(strings[54] + buildInfo + strings[26] + buildDate);
		Log.logger.info(strings[80] + buildNo);

		Log.logger.info(strings[66]);
		Log.logger.info(strings[49]);

		Log.logger.info(strings[51] + Clock.format(Clock.refreshTime()) + strings[31]);
		Log.logger.info(strings[7] + Clock.format(Clock.uptime()) + strings[62]);
		Log.logger.info(strings[11] + strings[50] + Runtime.getRuntime().freeMemory() / (1024 * 1024)
				+ strings[89] + (Runtime.getRuntime().maxMemory() != Long.MAX_VALUE ? ""
				+ Runtime.getRuntime().maxMemory() / (1024 * 1024) : strings[78])
				+ strings[4] + Runtime.getRuntime().totalMemory() / (1024 * 1024));

		Log.logger.info(strings[66]);
		Log.logger.info(strings[25]);

		String javaVersion = System.getProperty("java.version");
		Log.logger.info(strings[32] + javaVersion);

		String vendor = System.getProperty("java.vendor");
		Log.logger.info(strings[53] + vendor);

		String classVersion = System.getProperty("java.class.version");
		Log.logger.info(strings[59] + classVersion);

		String javaHome = System.getProperty("java.home");
		Log.logger.info(strings[76] + javaHome);

		String urlString = System.getProperty("java.vendor.url");
		Log.logger.info(strings[45] + urlString);

		String dirs = System.getProperty("java.library.path");
		Log.logger.info(strings[68] + dirs);

		String tmpDir = System.getProperty("java.io.tmpdir");
		Log.logger.info(strings[38] + tmpDir);

		String name = System.getProperty("user.name");
		Log.logger.info(strings[1] + name);

		String lang = System.getProperty("user.language");
		Log.logger.info(strings[5] + lang);

		String region = System.getProperty("user.country");
		Log.logger.info(strings[30] + region);

		String locale = System.getenv(strings[18]);
		Log.logger.info(strings[20] + locale);

		if (application == null) {
			Log.logger.info(strings[92]);
			if (appInfo == null) {
				FlowState.update(new FlowState[4]);
			}
		}

		if (application != null || appInfo == null) {
			String id = application.getId();
			Log.logger.info(strings[77] + id);
		}

		Log.logger.info(strings[66]);
		Log.logger.info(strings[17]);
		String cpuCount = System.getProperty("sun.cpu.isalist");
		Log.logger.info(strings[9] + cpuCount);

		String cpuArchitecture = System.getProperty("sun.cpu.endian");
		Log.logger.info(strings[99] + cpuArchitecture);

		String arch = System.getProperty("os.arch");
		Log.logger.info(strings[71] + arch);

		String archDataModel = System.getProperty("sun.arch.data.model");
		Log.logger.info(strings[0] + archDataModel);

		String memoryData = System.getProperty("java.vm.info");
		Log.logger.info(strings[82] + memoryData);

		String osArch = System.getProperty("java.vm.name");
		Log.logger.info(strings[90] + osArch);

		String os = System.getProperty("os.name");
		Log.logger.info(strings[39] + os);

		String cs = System.getProperty("file.encoding");
		Log.logger.info(strings[60] + cs);

		String v = System.getProperty("os.version");
		Log.logger.info(strings[55] + v);

		String sysProperty = System.getProperty("java.vm.version");
		Log.logger.info(strings[40] + sysProperty);

		boolean bLogConfigFiles = false;
		if (bLogConfigFiles) {
			String configFiles = readCommandOutput();
			Log.logger.info(strings[66]);
			Log.logger.info(strings[29]);
			Log.logger.info(strings[56]);
			Log.logger.info(configFiles);
			Log.logger.info(strings[66]);

		}

	}

	private static void logFileInfo(RecordStore runContext, AppConfig application, AppInstall currentRecord) {
		String appInfo = AppInfo.getInfo();
		if (application == null || runContext == null) {
			Log.logger.info(strings[66]);
			Log.logger.info(strings[97]);
			if (appInfo != null) return;
		}

		if (application.isDevMode()) {
			Log.logger.info(strings[66]);
			Log.logger.info(strings[79]);
			Log.logger.info(strings[36]);
			Log.logger.info(strings[69]);
		}

		String appDataFolder = application.getDataDir();
		final File masterFile = CacheStore.locate(appDataFolder, runContext.fileNameFor(currentRecord));

		Log.logger.info(strings[66]);
		Log.logger.info(strings[41]);
		String masterFolder = masterFile.getAbsolutePath();
		Log.logger.info(strings[70] + masterFolder);

		String currentFlag = strings[13];
		if (runContext.isSelected()) {
			currentFlag = strings[12];
		}

		String key = runContext.getKey();
		String title = runContext.getName();
		Log.logger.info(currentFlag + key + strings[48] + title + "");
	}

	private static void logRecordDetails(AppInstall record) {
		String info = AppInfo.getInfo();
		if (record != null) {
			Log.logger.info(strings[64] + String.valueOf(record.getStore()));
			Log.logger.info(strings[21] + record.getTitle());
			Log.logger.info(strings[67] + String.valueOf(record.getBaseDir()));
			Log.logger.info(strings[63] + record.getUrl());
			Log.logger.info(strings[10] + record.getVersion());
			Log.logger.info(strings[27] + record.getPlatform());
			Log.logger.info(strings[74] + record.getChannel());
			Log.logger.info(strings[44] + record.getLocale());
			Log.logger.info(strings[73] + record.getLanguage());
			Log.logger.info(strings[87] + record.getRevision());
			if (info != null) return;
		}
		Log.logger.info(strings[93]);
	}

	public static String readCommandOutput() {
		String appInfo = AppInfo.getInfo();
		String command = "";

		String file = strings[58];

		try {
			ProcessBuilder builder = new ProcessBuilder(strings[42], strings[46], strings[98], strings[95], file);
			System.out.println(strings[88]);
			Process process = builder.start();
			process.waitFor();
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
			return null;

		} catch (IOException ex) {
			Log.logger.debug(Log.formatException(ex));
			return null;
		}

		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			System.out.println(String.format(strings[94], file));
			String tmp = null;

			while ((tmp = reader.readLine()) != null) {
				if (tmp.trim().startsWith(strings[2])) {
					command += tmp + "\n";
					command += reader.readLine() + "\n";
					String s = reader.readLine();

					boolean b = appInfo != null;

					while (true) {

						if (b) {
							s = reader.readLine();

							if (s == null || s.trim().startsWith(strings[47])) {
								System.out.println(strings[84]);
								break;
							}
						}

						if (s.trim().startsWith(strings[22])) {
							b = true;
						} else if (!s.trim().startsWith(strings[91])) {
							command += s + "\n";
							b = true;

						} else {
							b = true;
						}
					}
				}
			}
		} catch (IOException ex) {
			Log.logger.debug(Log.formatException(ex));
			return null;
		}

		return command;
	}
}
