/*
 * Finds, reads, checks and rewrites license files for one product, building license4j License
 * objects through LicenseParser. checkLicense drives the flow: initialize picks the license
 * directory and the active and backup file paths, loadLicense reads a license from the advanced
 * file, the backup file or the active file, and the validation status is then reported in dialogs
 * that also decide whether the main window opens. The fields resolvedType, loadedType, activeType
 * and the two file paths are shared between these methods, so initialize must run before
 * loadLicense. Backup files start with a type header built by formatHeader, and loadLicense and
 * stripHeader cut such a header off before parsing.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {

	/**
	 * Assigned once in the static initializer from stringTable entries, as are the other constants
	 * below.
	 */
	public static final String VENDOR_NAME;
	public static final String APP_NAME;
	public static final String SCHEME_PREFIX;
	
	public static final String TEMP_DIR_NAME;

	private Component parentComponent = null;
		
	/**
	 * Passed to LicenseParser.applyFeatures each time a license is loaded or auto-activated.
	 */
	public boolean autoActivate = true;

	private License license;
	private File licenseFile = null;

	private ProductType product;
	/**
	 * The level broadcast through setLicenseType; checkLicense returns false while it is null or
	 * UNDEFINED.
	 */
	LicenseLevel licenseType = LicenseLevel.UNDEFINED;

	/**
	 * Appended to the configured source path to form the advanced license file path.
	 */
	private static String licenseFileSuffix;
	private static Icon dialogIcon;

	/**
	 * True unless initialize failed to create a missing license directory.
	 */
	private boolean directoryReady = false;

	/**
	 * Both files are set by initialize and are dereferenced by loadLicense, so they are null until
	 * initialize has run.
	 */
	private File activeLicenseFile = null;
	private File backupLicenseFile = null;

	/**
	 * Set by checkAdvancedLicenseFile even when the file is missing; loadLicense reads it only
	 * when resolvedType is defined.
	 */
	private String licenseFilePath = null;

	/**
	 * Filled by loadLicense from the third and fourth words of the license text.
	 */
	private String licensedTo = ("");
	private String licenseSource = ("");

	/**
	 * loadedType comes from a file header, resolvedType from initialize, and activeType is the
	 * level finally applied, which may be replaced by the edition found inside the license.
	 */
	private LicenseLevel loadedType = null;
	private LicenseLevel resolvedType = null;
	private LicenseLevel activeType = null;
	
	/**
	 * dateChecked becomes true once a generation date is compared with releaseDateText;
	 * generationInFuture holds the result of that comparison.
	 */
	private boolean dateChecked = false;
	private boolean generationInFuture = false;
	
	/**
	 * Content of the active license file with its header removed.
	 */
	private String licenseContent;

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return this.license;
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile() {
		return this.licenseFile;
	}
	
	private boolean forceRefresh = false;

	/**
	 * These values are only stored and returned through the accessors below.
	 */
	private String activationCode = null;
	private String productKey = null;
	private String serialNumber = null;
	private String machineId = null;
	private String customerId = null;

	static {
		// Decodes the string table
		String[] data = new String[64];
		// Fills stringTable by reading packed in chunks, where each chunk's length is the char
		// just before it and each char is XORed with key XOR a mask that cycles through seven
		// values by position. When packed is empty, every remaining slot gets an empty string, so
		// no slot is left null.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0013';
		int pos = -1;
		int key = 76;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(data, count, data.length, ""); break; }
			pos++;
			// pos starts at -1, so the first chunk begins at index 0; later, pos++ skips the
			// length char. Example: with length 19 the chunk is chars 0 to 18, char 19 gives the
			// next length, and the next chunk starts at 20.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 5;
					break;
				}
				// Example: for key 76 at i = 0, the mask is 36 and each char is XORed with 76 ^ 36
				// = 104.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			data[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!lastPart) {
				packed = "";
				packedLength = packed.length();
				chunkLength = '\u001b';
				pos = -1;
				key = 50;
				lastPart = true;
			} else {
				break;
			}
		}

		stringTable = data;

		APP_NAME = data[8];
		SCHEME_PREFIX = data[41];
		TEMP_DIR_NAME = data[24];
		VENDOR_NAME = data[42];
		licenseFileSuffix = data[29];
		releaseDateText = data[45];
		// The dialog icon is loaded once, when the class is loaded, at size 24.
		dialogIcon = IconLoader.loadIcon(data[40], data[48], 24);
	}

	// Accessors
	public ProductType getProduct() {
		return this.product;
	}

	public LicenseLevel getLicenseType() {
		return this.licenseType;
	}

	/**
	 * LicenseEvents is notified on every call, even when the level does not change.
	 */
	public void setLicenseType(LicenseLevel licenseType) {
		this.licenseType = licenseType;
		LicenseEvents.licenseTypeChanged(this.licenseType);
	}

	public boolean isDirectoryReady() {
		return this.directoryReady;
	}

	public File getActiveLicenseFile() {
		return activeLicenseFile;
	}

	public File getBackupLicenseFile() {
		return backupLicenseFile;
	}

	public String getLicensedTo() {
		return this.licensedTo;
	}

	public String getLicenseSource() {
		return this.licenseSource;
	}

	public LicenseLevel getResolvedType() {
		return this.resolvedType;
	}

	public LicenseLevel getActiveType() {
		return activeType;
	}

	public void setActiveType(LicenseLevel activeType) {
		this.activeType = activeType;
	}

	public boolean getDateChecked() {
		return dateChecked;
	}

	public String getLicenseContent() {
		return this.licenseContent;
	}

	// Constructors
	public LicenseManager2(ProductType product, License license, File licenseFile) {
		this.product = product;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	public LicenseManager2(ProductType product) {
		this.product = product;
	}

	// License manager methods

	/**
	 * Check the license for an application
	 * 
	 * @return true if a license type is set and the user has access
	 */
	public boolean checkLicense(final AppConfig props, boolean showMain) {

		// The new frame is the parent of every dialog here and of the main window; initialize also
		// stores it in parentComponent, which writeLicenseFile uses for its error dialog.
		JFrame parent = new JFrame();
		String baseDir = LicenseManager3.getBasePath();

		parentComponent = parent;
		
		// Must come before loadLicense, which reads resolvedType and the file paths this sets.
		initialize(parent, props);
		boolean bResult = true;

		this.license = this.loadLicense(parent);

		// A license is present, check if it is active
		if (this.license != null) {
			// Builds a form of the license string used only for logging; a null string is replaced
			// by a table entry.
			String licenseString = this.license.getLicenseString();
			if (licenseString == null ) {
				licenseString = LicenseManager2.stringTable[15];
			} else {
				if (licenseString.indexOf((""))>-1) {
						licenseString = licenseString.substring(0,licenseString.indexOf("")+1);
				}
			}
			Log.logger.info(stringTable[12] + licenseString);

			// A disallowed domain returns false before any dialog or main window is shown.
			if (!LicenseManager3.isDomainAllowed(props.getDomain()))
				return false;

			if ((this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID)) {
				// A valid license that still needs activation, or has zero activation days left,
				// triggers a warning and forces the main window open.
				if (this.license.isActivationRequired()
						|| 0 == this.license.getLicenseActivationDaysRemaining(null)) {
					showMain = true;
					Log.logger.info(stringTable[58]);

					JOptionPane.showMessageDialog(parent, Messages2.getString(LicenseManager2.stringTable[22]),
							Messages2.getString(LicenseManager2.stringTable[50]), JOptionPane.WARNING_MESSAGE);
				}
			} else if (this.license.getValidationStatus() == null) {
				Log.logger.info(stringTable[30]);

				JOptionPane.showMessageDialog(parent, Messages2.getString(LicenseManager2.stringTable[32]),
						Messages2.getString(LicenseManager2.stringTable[56]), JOptionPane.ERROR_MESSAGE);
				showMain = true;
			} else {
				// License expired or otherwise not valid: report the status
				ValidationStatus status = this.license.getValidationStatus();
				String dateText;
				String caption;
				// Expired and maintenance-expired licenses show the expiry date in a table-defined
				// pattern; any other status shows the status name.
				if (status == ValidationStatus.LICENSE_EXPIRED
						|| status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
					SimpleDateFormat sdf = new SimpleDateFormat(LicenseManager2.stringTable[14]);
					String expDateTxt = sdf.format(this.license.getLicenseText()
							.getLicenseExpireDate());

					dateText = Messages2.getString(LicenseManager2.stringTable[62]) + " " + expDateTxt + LicenseManager2.stringTable[25];

					caption = Messages2.getString(LicenseManager2.stringTable[27]);

					Log.logger.info(stringTable[37] + expDateTxt);
				} else {
					dateText = Messages2.getString(LicenseManager2.stringTable[43]) + String.valueOf(this.license.getValidationStatus())
							+ "";

					caption = Messages2.getString(LicenseManager2.stringTable[11]);
					Log.logger.info(dateText);
				}

				Log.logger.info(stringTable[57]);

				JOptionPane.showMessageDialog(parent, dateText + Messages2.getString(LicenseManager2.stringTable[63]),
						caption, JOptionPane.WARNING_MESSAGE);
				showMain = true;
			}
		} else if (props.isShowMainWindow()) {
			showMain = true;
		}

		// showMain is forced true after each warning or error dialog; with no license it comes
		// from the caller or from props.
		if (showMain) {
			// Show the main window with this frame as parent
			AppLauncher.showMainWindow(parent, props);
		}

		// Check if this may be loaded
		boolean userAccess = props.getUserAccess().isAllowed();

		// The result depends only on the license level and user access, so an expired or invalid
		// license still returns true if a level was set.
		if (getLicenseType() == null || getLicenseType() == LicenseLevel.UNDEFINED || !userAccess) {
			bResult = false;
			Log.logger.info(stringTable[34]);
		}

		return bResult;
	}

	public boolean initialize(Component parent, AppConfig props) {
		this.parentComponent = parent;

		String licenseString = LicenseManager3.getBasePath();

		// Resetting here means an advanced level found by an earlier call does not persist unless
		// checkAdvancedLicenseFile sets it again.
		this.resolvedType = LicenseLevel.UNDEFINED;
		String licenseFileName = "";
		Path path = FileUtil.defaultPath;

		// Resolve based on product
		switch (this.getProduct()) {
		// MYSURVEYADMIN uses the product name and never looks for an advanced file; other products
		// use the configured name, with a table suffix added when an advanced file exists.
		case MYSURVEYADMIN:
			licenseFileName = ProductType.MYSURVEYADMIN.getName();
			path = props.getLicensePath();
			break;
		default:
			licenseFileName = props.getLicenseName();
			path = props.getLicensePath();

			if (checkAdvancedLicenseFile(props))
				licenseFileName += LicenseManager2.stringTable[2];
			break;
		}

		File baseDir = path.toFile();
		// An existing directory counts as ready; the flag goes false only when mkdirs fails.
		this.directoryReady = true;
		if (!baseDir.exists()) {
			boolean dirMade = baseDir.mkdirs();
			if (!dirMade) {
				String message = Messages2.getString(LicenseManager2.stringTable[44]) + path;
				String caption = Messages2.getString(LicenseManager2.stringTable[0]);
				JOptionPane.showMessageDialog(parent, message, caption, JOptionPane.ERROR_MESSAGE);
				this.directoryReady = false;
			}
		}

		// Both files share one base name in the license directory and differ only in their table
		// suffixes.
		this.activeLicenseFile = path.resolve(licenseFileName + LicenseManager2.stringTable[20])
				.toFile();

		this.backupLicenseFile = path.resolve(licenseFileName + LicenseManager2.stringTable[59])
				.toFile();

		return this.isDirectoryReady();
	}

	/**
	 * Process a potential advanced license file, which has to be located
	 * under the source path.
	 * 
	 * @return true if the advanced license file exists, otherwise false.
	 */
	public boolean checkAdvancedLicenseFile(AppConfig props) {

		// Plain concatenation with no separator, so the suffix must fit directly onto the source
		// path.
		this.licenseFilePath = props.getSourcePath() + licenseFileSuffix;
		File licenseFile = new File(licenseFilePath);
		if (licenseFile.exists()) {
			this.resolvedType = LicenseLevel.EDFAVANCEE;
			return true;
		}
		return false;
	}

	public License loadLicense(Component component) {
		String baseDir = LicenseManager3.getBasePath();

		boolean found = false;
		boolean advanced = false;
		String licenseString = "";

		this.licenseSource = "";

		try {
			// A defined resolvedType here means initialize found the advanced file.
			if (LicenseLevel.isDefined(this.resolvedType)) {
				// Read from advanced license file
				advanced = true;
				found = true;

				this.licenseSource = this.licenseFilePath;
				licenseString = FileUtils.readFileToString(new File(this.licenseFilePath));
				this.activeType = this.resolvedType;

				// Check if there is a backup file carrying a license type
				if (this.backupLicenseFile.exists()) {
					String bakLicenseString = FileUtils.readFileToString(this.backupLicenseFile);

					this.loadedType = LicenseLevel.EDFSTANDARD;
					if (bakLicenseString.startsWith(stringTable[36])) {
						this.loadedType = LicenseLevel.fromHeader(bakLicenseString);
						if (!LicenseLevel.isDefined(this.loadedType)) {
							this.loadedType = LicenseLevel.EDFSTANDARD;
						}
					} else {
						licenseString = bakLicenseString;
					}

					this.activeType = this.loadedType;

					Log.logger.info(stringTable[31] + this.activeType.getLabel() + stringTable[18]
							+ this.licenseSource);
				}

			} else {
				// Read from cache file
				this.loadedType = LicenseLevel.UNDEFINED;

				// Recorded even when the backup file does not exist.
				this.licenseSource = this.backupLicenseFile.getAbsolutePath();

				if (this.backupLicenseFile.exists()) {
					found = true;
					String fileContent = FileUtils.readFileToString(this.backupLicenseFile);

					if (fileContent.startsWith(stringTable[36])) {
						this.loadedType = LicenseLevel.fromHeader(fileContent);
						// The body begins 4 chars after the last marker. Example: marker at index
						// 10 in 30 chars gives chars 14 to 29; with 14 chars or fewer the body is
						// empty.
						int pos = fileContent.lastIndexOf(stringTable[36]);
						if(fileContent.length() > pos + 4){
							licenseString = fileContent.substring(pos + 4);
						}else {
							licenseString = "";
						}
						// When no base path is set, the whole content, header included, is parsed.
						if(baseDir == null)
							licenseString = fileContent;
					} else {
						licenseString = fileContent;
					}

					this.activeType = this.loadedType;

					Log.logger.info(LicenseManager2.stringTable[26] + this.activeType.getLabel()
							+ LicenseManager2.stringTable[49] + this.licenseSource);
				}
			}

			if (found) {
				// Read the license string and get the name of the licensee, if
				// present in the text.
				if (licenseString.startsWith("")) {
					// Example: "a b c d e" gives five words, and if the second word equals the
					// table entry, licensedTo becomes "c d".
					String[] arr = licenseString.split(" ");
					if (arr.length > 4)
						if (arr[1].equals(stringTable[51]))
							this.licensedTo = arr[2] + " " + arr[3];
				}

				if (licenseString.equals(""))
					this.license = null;

				else {
					this.license = new LicenseParser(licenseString,
							this.product).loadLicense(false);

					// Only a backup-file license is cross-checked against the edition stored
					// inside it.
					if (!advanced) {
						// Determine the license type, and compare this to
						// what was read and previously set to active
						LicenseLevel foundType = LicenseParser
								.readEdition(this.license);

						if (foundType != this.activeType) {
							if (foundType != null) {
								Log.logger.error(LicenseManager2.stringTable[13] + this.activeType.getLabel()
										+ LicenseManager2.stringTable[4] + foundType.getLabel() + "");
							} else {
								Log.logger.error(stringTable[53]);
							}

							// Check that the license is valid
							if (this.license == null
									|| this.license.getLicenseText() == null) {
								Log.logger.error(stringTable[28] + licenseString);
							} else {
								// Compare the license generation date with
								// the release date
								Date genDate = null;
								// When the license has no generation date, generationInFuture
								// keeps its value from an earlier call.
								Long dateInLong = this.license
										.getLicenseText()
										.getLicenseGenerationDateTime();
								if (dateInLong != null) {
									genDate = new Date(dateInLong);
									Log.logger.error(LicenseManager2.stringTable[52]
											+ genDate);
									Date usageStartDate = new Date();
									// If releaseDateText cannot be parsed, the comparison is made
									// against the current time.
									try {
										usageStartDate = DateTimeUtil
												.getShortDateFormat().parse(releaseDateText);
									} catch (ParseException pe) {
										Log.logger.error(LicenseManager2.stringTable[16] + releaseDateText);
									}
									this.dateChecked = true;
									if (genDate.compareTo(usageStartDate) > 0)
										this.generationInFuture = true;
									else
										this.generationInFuture = false;
								}

								// A license generated after the release date switches activeType
								// to the edition found and rewrites the backup header;
								// writeLicenseFile skips this write once setLicenseAndType has
								// run.
								if (this.generationInFuture) {
									String caption = Messages2.getString(LicenseManager2.stringTable[23]);
									String message = Messages2.getString(LicenseManager2.stringTable[61]);
									message = MessageFormat.format(
											message, this.activeType,
											foundType);
									JOptionPane
											.showMessageDialog(
													component,
													message,
													caption,
													JOptionPane.WARNING_MESSAGE,
													dialogIcon);

									Log.logger.error(MessageFormat.format(LicenseManager2.stringTable[6],
											this.activeType, foundType));

									this.activeType = foundType; // Set to the type
																// found in the license
									this.writeLicenseFile(
											this.backupLicenseFile,
											this.activeType.getLabel(),
											this.license.getLicenseString());
									if (baseDir==null) {
										caption = Messages2.getString(LicenseManager2.stringTable[3]);
										message = Messages2.getString(LicenseManager2.stringTable[54]);

										JOptionPane.showMessageDialog(component,
												message, caption,
												JOptionPane.INFORMATION_MESSAGE,
												dialogIcon);
									}
								} else {
									String caption = Messages2.getString(LicenseManager2.stringTable[3]);
									String message = Messages2.getString(LicenseManager2.stringTable[54]);

									JOptionPane.showMessageDialog(component,
											message, caption,
											JOptionPane.INFORMATION_MESSAGE,
											dialogIcon);
								}
							}
						}
					}
					// process license content
					if (this.activeLicenseFile.exists()) {
						this.licenseContent = this.stripHeader(FileUtils
								.readFileToString(this.activeLicenseFile));
					}
				}

				if (this.license == null) {
					this.setLicense(null);

					// With no usable license, activeType is reset only when an advanced level had
					// been resolved; otherwise the level read from the backup header is still
					// applied.
					if (this.resolvedType != LicenseLevel.UNDEFINED) {
						this.resolvedType = LicenseLevel.UNDEFINED;
						this.activeType = LicenseLevel.UNDEFINED;
					}

					this.setLicenseType(this.activeType);
				} else {
					this.setLicenseType(this.activeType);

					// Features are applied before the license is stored on the manager.
					LicenseParser.applyFeatures(this.license, this.autoActivate);
					this.setLicense(this.license);
				}

				// Once a file was found, this returns even a null license, so the active-file
				// fallback below runs only when nothing was found or reading threw IOException.
				return this.license;
			}

        } catch (IOException e) {
        	Log.logger.warn(e);
        }

		// No license found so far: fall back to the active license file
		try {
			if (this.activeLicenseFile.exists()) {
				String contentInThisCache = FileUtils.readFileToString(this.activeLicenseFile);
				// The level is taken from the header without checking for the marker first.
				this.loadedType = LicenseLevel.fromHeader(contentInThisCache);
				this.activeType = this.loadedType;
				licenseContent = this.stripHeader(contentInThisCache);
				
				Log.logger.info(stringTable[19] + activeType.getLabel() + stringTable[49]
						+ String.valueOf(activeLicenseFile));

				this.license = new LicenseParser(licenseContent, 3,
						0, this.getProduct()).loadLicense();
				setLicenseType(this.activeType);
			}

			// If the active file is missing, the field is returned unchanged and may still hold a
			// license set earlier.
			return this.license;
		} catch (IOException e) {
			Log.logger.error(e);
			return null;
		}
	}

	private boolean licenseSaved;

	/**
	 * Sets the license and its type; later writes of the license file are
	 * skipped.
	 **/
	public void setLicenseAndType(License license, LicenseLevel licensetype) {
		this.license = license;
		this.resolvedType = licensetype;
		this.activeType = licensetype;
		this.loadedType = licensetype;

		this.setLicenseType(licensetype);

		// Only set true here and never cleared in this class, so after this call no license file
		// is written by this instance.
		licenseSaved = true;
	}

	public boolean writeLicenseFile(File licFile, String licType,
			String licString) {
		String licenseSource = LicenseManager3.getBasePath();

		// Do not save once the license was set through setLicenseAndType
		if (licenseSaved) {
			return true;
		}

		// Overwrites the file. It holds the header line followed by the license string, with no
		// trailing newline.
		try (FileWriter fileWriter = new FileWriter(licFile, false)) {
			// Write the type header followed by the license string
			PrintWriter writer = new PrintWriter(fileWriter);
			writer.println(formatHeader(licType));
			writer.print(licString);
			// PrintWriter records write errors instead of throwing them, so the catch below mostly
			// sees failures to open the file.
			writer.close();

			Log.logger.info(stringTable[35] + licType + stringTable[46] + licFile.getAbsolutePath());
		} catch (IOException e) {
			Log.logger.error(stringTable[21] + licType + stringTable[55]
				+ licFile.getAbsolutePath());
			
			Log.logger.error(e);

			String message = Messages2.getString(stringTable[38]);
			message += "\n" + licFile.getAbsolutePath();
			JOptionPane.showMessageDialog(this.parentComponent,
				message, Messages2.getString(LicenseManager2.stringTable[5]),
				JOptionPane.ERROR_MESSAGE);

			return false;
		} 
		return true;
	}

	public static String formatHeader(String licType) {
		// Written with println by writeLicenseFile, so a line separator follows it in the file.
		String header = LicenseManager2.stringTable[9] + licType + LicenseManager2.stringTable[60];

		return header;
	}

	public static String extractLicenseBody(String licString) {
		String header = LicenseManager2.stringTable[7];

		// Takes the text after the table[7] prefix up to the first table[47] after it; the prefix
		// itself is not checked, and if the end text is absent, indexOf gives -1 and substring
		// throws.
		String body = licString.substring(header.length(),
				licString.indexOf(LicenseManager2.stringTable[47], header.length()));

		return body;
	}

	public String stripHeader(String licString) {
		String licenseSource = LicenseManager3.getBasePath();
		String licBody = "";
		// A null input yields an empty string, not null.
		if (licString == null)
			return licBody;

		if (licString.startsWith(LicenseManager2.stringTable[17])) {
			int pos = licString.lastIndexOf(LicenseManager2.stringTable[36]);
			// Too short a string yields an empty body before the base-path check, so it stays
			// empty even when no base path is set.
			if(licString.length() <= pos + 4){return "";}
			licBody = licString.substring(pos + 4);
			
			if(licenseSource == null)
				licBody = licString;
			
		} else {
			licBody = licString;
		}

		return licBody;
	}

	private static final String[] stringTable;
	private static String releaseDateText;

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getUserInfo(UserField userField) {

		String userInfo = "";

		// Returns an empty string when there is no license, no license text, or the requested
		// value is null.
		if (license == null)
			return userInfo;

		LicenseText licenseText = license.getLicenseText();

		if (licenseText == null)
			return userInfo;

		switch (userField) {
		case USER_NAME:
			userInfo = licenseText.getUserFullName() != null ? licenseText
					.getUserFullName() : "";
			break;
		case USER_MAIL:

			userInfo = licenseText.getUserEMail() != null ? licenseText
					.getUserEMail() : "";
			break;
		case USER_COMPANY:
			userInfo = licenseText.getUserCompany() != null ? licenseText
					.getUserCompany() : "";
			break;
		}

		return userInfo;
	}

	public License parseLicense(String license) {

		// Resets the date check and active level, but neither stores the parsed license nor calls
		// setLicenseType.
		dateChecked = false;
		activeType = LicenseLevel.UNDEFINED;

		// A null argument makes trim throw.
		String licenseString = license.trim();
		return new LicenseParser(licenseString, 3, 0,
				this.getProduct()).loadLicense();
	}

	public void autoActivate() {

		// Check if this product requires activation
		// and if it's already activated
		License updatedLicense;
		if (this.getLicense() != null) {

			// The updated license is kept only when activation is completed or not required;
			// otherwise nothing on the manager changes.
			updatedLicense = LicenseValidator
					.autoActivate(this.getLicense());

			if (updatedLicense.isActivationCompleted()
					|| !updatedLicense.isActivationRequired()) {
				// Keep the updated license
				this.setLicense(updatedLicense);

				LicenseLevel foundType = LicenseParser
						.readEdition(updatedLicense);

				// An edition that differs from the active level replaces it before the level is
				// broadcast.
				if (foundType != this.getActiveType()) {
					Log.logger.error(LicenseManager2.stringTable[10] + this.getActiveType().getLabel()
							+ LicenseManager2.stringTable[33] + foundType.getLabel() + "");
					Log.logger.error(stringTable[39] + foundType.getLabel());

					this.setActiveType(foundType);
				}
				this.setLicenseType(this.getActiveType());

				// The backup receives the full license string only after a completed activation,
				// and a table entry otherwise.
				String licenceContent = LicenseManager2.stringTable[1];
				if (updatedLicense.isActivationCompleted())
					licenceContent = this.license.getLicenseString();

				this.writeLicenseFile(this.getBackupLicenseFile(),
						this.getActiveType().getLabel(), licenceContent);

				LicenseParser.applyFeatures(this.license, this.autoActivate);
			}

		}

	}
}
