/*
 * Keeps one licensing backend for an application and routes every licence query and action to it:
 * a License4J manager, created in every constructor, or a Cryptlex handler, chosen as a hosted or
 * on-premise shared handle. The licenseProvider field is the shared switch that nearly every
 * method branches on. The constructors set it by one of three routes: reading a saved marker file,
 * forcing Cryptlex, or leaving it UNDEFINED. Later calls such as checkLicense, activate,
 * setEdition and setLicense may change it. Log and label texts come from the static messages
 * table, which the static initializer builds once at class load.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseKey;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import annotations.NonNull;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Most getters fall back to "", false, -1, null or LicenseLevel.UNDEFINED when the active backend
 * has nothing to report, so callers rarely see exceptions for a missing licence.
 */
public class LicenseManager3 {

	/** The licence Manager. */
	private LicenseManager2 license4jManager;

	/**
	 * Stays null under License4J; otherwise it refers to one of the shared CryptlexHandler
	 * handles, so configuring it affects every holder of that handle.
	 */
	private CryptlexHandler cryptlexManager;

	/**
	 * Supplies the app name, data path and domain used to build file paths and check the domain.
	 */
	private AppConfig application;

	/**
	 * Starts as UNDEFINED. Methods that switch on it treat UNDEFINED as "no licence" and return
	 * their fallback value.
	 */
	private LicenseBackend licenseProvider = LicenseBackend.UNDEFINED;

	/**
	 * Indexed by fixed positions 0 to 24. Filled once by the static initializer and read-only
	 * afterwards.
	 */
	private final static String[] messages;

	public LicenseManager3( AppConfig application, ProductType appProduct ) {
		// Loads the licence by default, which picks the backend from the saved file.
		this( application, appProduct, true );
	}

	public LicenseManager3( AppConfig application, ProductType appProduct, boolean loadLicense ) {
		this.application = application;
		license4jManager = new LicenseManager2( appProduct );
		// When loading is skipped, licenseProvider stays UNDEFINED until a later call sets it.
		if( loadLicense )
			loadLicense( appProduct );
	}

	public LicenseManager3(AppConfig application, ProductType appProduct, String cryptlexProductId) {
		this(application, appProduct, cryptlexProductId, false);
	}

	public LicenseManager3( AppConfig application, ProductType appProduct, String cryptlexProductId, boolean isTest ) {
		// Skips file-based detection, because the backend is forced to hosted Cryptlex right
		// after.
		this(application, appProduct, false);
		licenseProvider = LicenseBackend.CRYPTLEX;
		cryptlexManager = CryptlexHandler.HOSTED;
		cryptlexManager.configure(cryptlexProductId, true);
		// Synchronises at once, so the handler state is current before the constructor returns.
		syncLicense(isTest);
	}

	/**
	 * On-premise Cryptlex setup.
	 */
	public LicenseManager3(AppConfig application, String cryptlexServerAddress) {
		// The on-premise setup is always tied to MYSURVEYAPPLICATION.
		this(application, ProductType.MYSURVEYAPPLICATION, false);
		licenseProvider = LicenseBackend.CRYPTLEX;
		cryptlexManager = CryptlexHandler.ON_PREMISE;
		cryptlexManager.configure(cryptlexServerAddress, false);
		syncLicense(false);
	}

	public boolean checkLicense(boolean forceGUI) {
		Log.logger.info(messages[10], licenseProvider);
		
		// Cryptlex may be selected by loadLicense through a reachability probe without a handler
		// being assigned. In that case this branch adopts the hosted handle with an empty
		// configuration.
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager == null) {
				cryptlexManager = CryptlexHandler.HOSTED;
				cryptlexManager.configure("", false);
			}
			if (forceGUI)
				AppLauncher.showMainWindow(null, application);

			// Activation is read a second time after refreshLicense, because the refresh can
			// change the handler's state.
			if (cryptlexManager.isActivated()) {
				refreshLicense();
			}

			return cryptlexManager.isActivated();
		} else {
			// Any non-Cryptlex state, UNDEFINED included, is committed to License4J here before
			// the check runs.
			licenseProvider = LicenseBackend.LICENSE4J;
			if (license4jManager.checkLicense(application, forceGUI)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines the license backend from the saved license file.
	 */
	private void loadLicense( ProductType appProduct ) {
		// Resolution order: the backend named in the saved file, then an advanced License4J file,
		// then a reachable hosted Cryptlex session (only for MYSURVEYAPPLICATION).
		licenseProvider = LicenseBackend.UNDEFINED;
		String productName = application.getAppName();
		Log.logger.debug(messages[6] + productName);
		File licenseFile = application.getDataPath().resolve( productName + messages[21] ).toFile();
		
		licenseProvider = readLicenseProvider( licenseFile );
		if (licenseProvider == LicenseBackend.UNDEFINED) {
			if (license4jManager.checkAdvancedLicenseFile(application)) {
				licenseProvider = LicenseBackend.LICENSE4J;
			} else if ((appProduct == ProductType.MYSURVEYAPPLICATION) &&
					(checkHostedSession()) ) {
				licenseProvider = LicenseBackend.CRYPTLEX;
			}
		}
		// Products other than MYSURVEYAPPLICATION never end on Cryptlex: any resolved backend is
		// coerced to License4J, while UNDEFINED stays UNDEFINED.
		if ((appProduct != ProductType.MYSURVEYAPPLICATION) &&
				(licenseProvider != LicenseBackend.UNDEFINED) ) {
			licenseProvider = LicenseBackend.LICENSE4J;
		}
	}

	private boolean checkHostedSession() {
		CryptlexHandler hostedManager = CryptlexHandler.HOSTED;
		// Reconfigures the shared hosted handle with a null id only to probe reachability. The
		// handle is not kept in cryptlexManager.
		hostedManager.configure(null, false);
		return hostedManager.isReachable();
	}

	private LicenseBackend readLicenseProvider( File licenseFile ) {
		try {
			if( licenseFile.exists() ) {
				// A missing file or a read error both yield UNDEFINED. The error is only logged.
				String content = extractPayload(FileUtil.readText( licenseFile.toPath() ));
				return LicenseBackend.fromName(content);
			}
		} catch (IOException ex) {
			Log.logger.error( Log.formatException( ex ) );
		}
		return LicenseBackend.UNDEFINED;
	}

	/**
	 * Strips everything up to the last marker when the text carries the prefix.
	 */
	private String extractPayload(String origin) {
		String result = "";
		if (origin == null)
			return result;
		// Text without the prefix is returned whole. With the prefix, the result starts four
		// characters past the start of the last marker. For example, with the marker at index 10
		// the result starts at index 14, and it is "" unless the text is longer than 14
		// characters.
		if (origin.startsWith(messages[13])) {
			int index = origin.lastIndexOf(messages[0]);
			if (origin.length() > (index+4)) {
				result = origin.substring(index+4);
			}
		} else {
			result = origin;
		}
		return result;
	}

	public boolean hasLicense() {
		switch (licenseProvider) {
		case LICENSE4J:
			return license4jManager.getLicense() != null;
		case CRYPTLEX:
			if (cryptlexManager != null)
				return cryptlexManager.isValidLicense() || cryptlexManager.isActivated();
			break;
		}
		return false;
	}

	public boolean isValid() {
		switch (licenseProvider) {
		case LICENSE4J:
			License license = license4jManager.getLicense();
			if (license == null)
				return false;
			return (license.getValidationStatus() == ValidationStatus.LICENSE_VALID);
		case CRYPTLEX:
			if (cryptlexManager != null)
				return cryptlexManager.isValidLicense();
			break;
		}
		return false;
	}

	public boolean isActivated() {
		switch (licenseProvider) {
		case LICENSE4J:
			License license = license4jManager.getLicense();
			if (license == null)
				return false;
			ActivationStatus activationStatus = license.getActivationStatus();
			// ACTIVATION_NOT_REQUIRED counts as activated, so licences that need no activation
			// pass.
			return (activationStatus == ActivationStatus.ACTIVATION_COMPLETED ||
					activationStatus == ActivationStatus.ACTIVATION_NOT_REQUIRED );
		case CRYPTLEX:
			if (cryptlexManager != null)
				return cryptlexManager.isActivated();
			break;
		}
		return false;
	}

	public ProductType getProduct() {
		return license4jManager.getProduct();
	}

	public LicenseManager2 getLicense4jManager() {
		return license4jManager;
	}

	public LicenseLevel getEdition() {
		switch (licenseProvider) {
		case LICENSE4J:
			return license4jManager.getActiveType();
		case CRYPTLEX:
			if (cryptlexManager != null) {
				return cryptlexManager.getLicenseLevel();
			}
			break;
		}
		return LicenseLevel.UNDEFINED;
	}

	@NonNull
	public String getEditionCode() {
		// With any backend other than License4J, the Cryptlex handler is used whenever one exists,
		// even while licenseProvider is UNDEFINED.
		if (licenseProvider == LicenseBackend.LICENSE4J) {
			return getEdition().getCode(); 
		} else if (cryptlexManager != null)
			return cryptlexManager.getEditionCode();
		return "";
	}

	public String getLicenseName() {
		if (licenseProvider == LicenseBackend.LICENSE4J)
			return license4jManager.getLicensedTo();
		else if (cryptlexManager != null)
			return cryptlexManager.getLicenseName();
		return "";
	}

	public String getActivationCode() {
		if (licenseProvider == LicenseBackend.LICENSE4J)
			return license4jManager.getLicenseSource();
		return "";
	}

	public boolean isLicensed() {
		if( license4jManager != null )
			return license4jManager.getDateChecked();
		return false;
	}

	public String getValidationStatus() {
		switch (licenseProvider) {
		case LICENSE4J:
			License lic = license4jManager.getLicense();
			if (lic == null)
				return "";
			ValidationStatus valStatus = lic.getValidationStatus();
			if (valStatus == null)
				return "";
			return valStatus.toString();
		case CRYPTLEX:
			if (cryptlexManager != null)
				return cryptlexManager.getValidationStatus();
			break;
		}
		return "";
	}

	public String getActivationStatus() {
		switch (licenseProvider) {
		case LICENSE4J:
			License lic = license4jManager.getLicense();
			if (lic == null)
				return "";
			ActivationStatus actStatus = lic.getActivationStatus();
			if (actStatus == null)
				return "";
			return actStatus.toString();
		case CRYPTLEX:
			if (cryptlexManager != null)
				return cryptlexManager.getActivationStatus();
			break;
		}
		return "";
	}

	public Date getExpiryDate() {
		Date result = null;
		
		switch (licenseProvider) {
		case LICENSE4J:
			LicenseText licenseText = getLicenseText2();
			if (licenseText == null) {
				result = null;
			} else {
				result = licenseText.getLicenseExpireDate();
			}
			break;
		case CRYPTLEX:
			if (cryptlexManager != null)
				result = cryptlexManager.getExpiryDate();
			break;
		}
		
		return result;
	}

	private LicenseText getLicenseText2() {
		if (license4jManager.getLicense() == null) {
			return null;
		} else {
			return license4jManager.getLicense().getLicenseText();
		}

	}

	public String getExpiryDateText() { 
		Date expiryDate = getExpiryDate();
		if (expiryDate == null)
			return "";

		// A new formatter is built on each call because SimpleDateFormat holds mutable state. The
		// pattern text comes from the messages table.
		return new SimpleDateFormat(
				messages[7]).format(expiryDate);
	}

	public boolean isExpired() {
		Date expiryDate = getExpiryDate();
		// An unknown expiry date is treated as never expiring.
		if (expiryDate == null)
			return false;
		return expiryDate.before( new Date() );
	}

	/**
	 * Checks validity, activation, expiry and domain, logging each failure.
	 */
	public boolean verifyLicense() {
		// Every check runs even after one fails, so each failure gets its own warning, and the
		// result is true only if all four pass.
		boolean isOK = true;
		if ( !isValid() ) {
			isOK = false;
			Log.logger.warn(messages[20]);
		}

		// Under Cryptlex, isActivationNotRequired is always false, so only the handler's
		// activation counts.
		boolean isActivated = isActivated() || isActivationNotRequired();
		if ( !isActivated ) {
			isOK = false;
			Log.logger.warn(messages[24]);
		}

		boolean notExpired = !isExpired();
		if ( !notExpired ) {
			isOK = false;
			Log.logger.warn(messages[3]);
		}

		boolean rightDomain = isDomainAllowed( application.getDomain() );
		if ( !rightDomain ) {
			isOK = false;
			Log.logger.warn(messages[11]);
		}

		return isOK;
	}

	/**
	 * Gets the license id.
	 *
	 * @return the id of the license.
	 */
	public String getLicenseId() {
		switch (licenseProvider) {
		case LICENSE4J:
			LicenseText licenseText = getLicenseText2();
			if (licenseText == null) {
				return "";
			} else {
				return Long.toString( licenseText.getLicenseID() );
			}
		case CRYPTLEX:
			// With a null handler control falls out of the switch to the empty-string result.
			if (cryptlexManager != null) {
				return cryptlexManager.getLicenseId();
			}
		}
		return "";
	}

	/**
	 * @return the license string.
	 */
	public String getLicenseString() {
		switch (licenseProvider) {
		case LICENSE4J:
			return license4jManager.getLicenseContent();
		case CRYPTLEX:
			if (cryptlexManager != null) {
				return cryptlexManager.getLicenseString();
			}
		}
		return "";
	}

	public String getLicenseProperty(UserField field) {
		String result = "";

		switch (licenseProvider) {
		case LICENSE4J:
			result = license4jManager.getUserInfo(field);
			break;
		case CRYPTLEX:
			if (cryptlexManager != null) {
				result = cryptlexManager.getLicenseProperty(field);
			}
			break;
		}

		return result;
	}

	private void refreshLicense() {
		if (licenseProvider == LicenseBackend.LICENSE4J) {
			License license = license4jManager.getLicense();
			if (license == null)
				return;
			// The autoActivate flag, set through setOfflineAllowed, is passed on to feature
			// application.
			LicenseParser.applyFeatures( license, license4jManager.autoActivate );
		} 
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager == null)
				return;
			cryptlexManager.refresh();
		} 
	}

	public boolean isActivationNotRequired() {
		if (licenseProvider == LicenseBackend.LICENSE4J) {
			License license = license4jManager.getLicense();
			if (license == null)
				return false;
			if (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED) {
				return true;
			} 
		}
		
		return false;
	}

	public boolean hasValidEdition() {
		// Only License4J editions can count as valid here. Cryptlex always yields false.
		if (licenseProvider != LicenseBackend.LICENSE4J)
			return false;
		if (license4jManager.getLicense() == null)
			return false;
		if (!LicenseLevel.isKnown(license4jManager.getResolvedType()))
			return false;
		
		return true;
	}

	public File getLicenseFile(boolean forceProprietary) {
		// License4J keeps its own backup file. The other backends use the same app-named path in
		// the data directory that loadLicense reads.
		if (licenseProvider == LicenseBackend.LICENSE4J)
			return license4jManager.getBackupLicenseFile();
		String productName = application.getAppName();
		Path dataPath = application.getDataPath();
		String fileName = "";
		if ( forceProprietary )
			fileName = messages[14];
		return dataPath.resolve( productName + messages[21]).toFile();
	}

	public File getCacheFile() {
		if (licenseProvider == LicenseBackend.LICENSE4J)
			return license4jManager.getActiveLicenseFile();
		
		String productName = application.getAppName();
		return application.getDataPath().resolve( productName + messages[1]).toFile();
	}

	public boolean activate( String activationCode ) {
		// The backend is derived from the activation code's own text. A code that maps to neither
		// backend changes nothing and returns false.
		LicenseBackend provider = LicenseBackend.fromName(activationCode);
		if (provider == LicenseBackend.LICENSE4J) {
			// The provider is set before anything else because getCacheFile, getEditionCode and
			// getLicenseFile all branch on it. It stays switched even when the code is then
			// rejected.
			licenseProvider = provider;
			if (getCacheFile() == null) {
				license4jManager.initialize(null, application);
			}
			
			License license = license4jManager.parseLicense( activationCode );
			// Only a LICENSE_VALID result is stored and persisted. Any other validation status
			// leaves the manager's licence unchanged.
			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
				license4jManager.setLicense(license);
				LicenseLevel actualLevel = LicenseParser.readEdition(license);
				Log.logger.info(actualLevel);
				
				// The cache file receives the edition code and the raw activation code. The backup
				// file is then removed so it cannot take precedence later.
				license4jManager.writeLicenseFile( getCacheFile(), getEditionCode(), activationCode);
				FileUtil.delete( getLicenseFile(false) );
				
				return true;
			}
		} else if (provider == LicenseBackend.CRYPTLEX) {
			licenseProvider = provider;
			// An on-premise activation is released first, because a Cryptlex activation code is
			// always applied through the hosted handle.
			if ((cryptlexManager == CryptlexHandler.ON_PREMISE) &&
					(cryptlexManager != null)) {
				cryptlexManager.deactivate();
				cryptlexManager = null;
			}
			if (cryptlexManager == null) {
				cryptlexManager = CryptlexHandler.HOSTED;
				cryptlexManager.configure("", false);
			}
			cryptlexManager.loadLicense(activationCode);
			if (cryptlexManager.isValidLicense()) {
				// On success both app-named files are deleted, since the Cryptlex handler keeps
				// its own licence state.
				FileUtil.delete( getLicenseFile(false) );
				FileUtil.delete( getCacheFile() );
				
				return true;
			}
		}
		return false;
	}

	public void syncLicense(boolean trueOnSync) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager == null)
				return;
			// The flag is passed straight to the handler's sync. Only the UNDEFINED state is
			// logged as an error.
			cryptlexManager.sync(trueOnSync);
		} else if (licenseProvider == LicenseBackend.LICENSE4J) {
			
			license4jManager.autoActivate();
		} else {
			Log.logger.error( messages[19] + licenseProvider );
		}
	}

	public void deactivate() {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager == null)
				return;
			cryptlexManager.deactivate();
		} else if (licenseProvider == LicenseBackend.LICENSE4J) {
			
			License license = license4jManager.getLicense();
			if (license == null)
				return;
			// autoDeactivate returns a License object, which is stored only on
			// DEACTIVATION_COMPLETED, or when the currently stored licence is no longer activated.
			license = LicenseValidator.autoDeactivate( license );
			ActivationStatus status = license.getActivationStatus();

			Log.logger.info(messages[16] +
					status.toString());
			if (status == ActivationStatus.DEACTIVATION_COMPLETED) {
				license4jManager.setLicense(license);
			} else {
				// isActivated here still reads the stored, pre-deactivation licence. If that
				// licence is activated and deactivation did not complete, the method returns
				// without deleting files or reloading.
				if (!isActivated()) {
					license4jManager.setLicense(license);
				} else {
					return;
				}
			}
			File licenseFile = license4jManager.getBackupLicenseFile();
			if (!FileUtil.delete( licenseFile )) {
				Log.logger.error(messages[5] + licenseFile.toString());
			}
			// Reloads after deleting the backup file, so the manager reflects what remains on
			// disk. The null Component argument is passed as is.
			license4jManager.loadLicense( (Component) null );
		}
	}

	/**
	 * The remaining activation days are queried, but not returned.
	 */
	public String getDaysRemaining( Date date ) {
		if( license4jManager != null ) {
			License license = license4jManager.getLicense();
			if( license != null ) {
				license.getLicenseActivationDaysRemaining( date );
			}
		}
		return null;
	}

	/**
	 * @return the text contained in an Activation Code request.
	 */
	public String getActivationRequest() {
		if (licenseProvider == LicenseBackend.LICENSE4J) {
			License license = license4jManager.getLicense();
			if( license != null ) {
				return license.getManualActivationRequestString();
			}
		} else if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null)
				return cryptlexManager.getActivationRequest();
		} else {
			Log.logger.error( messages[17] +
					licenseProvider );
		}
		return "";
	}

	public boolean hasConnectionError() {
		License license = license4jManager.getLicense();
		if( license == null )
			return false;
		
		// Reads only the License4J licence, whatever backend is active.
		if( license.getActivationStatus() == ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR ) {
			return true;
		}
		return false;
	}

	/**
	 * @return true when the License4J activation was deactivated or not found on the server.
	 */
	public boolean isDeactivated() {
		if (licenseProvider == LicenseBackend.LICENSE4J) {
			License license = license4jManager.getLicense();
			if( license != null ) {
				Log.logger.debug(messages[22] +
						license.getActivationStatus().toString());
				// The activation status is read three times. Both server-side outcomes listed here
				// count as deactivated.
				if (license.getActivationStatus() == ActivationStatus.DEACTIVATION_COMPLETED) 
					return true;
				if (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_FOUND_ON_SERVER) 
					return true;
			}
		}
		return false;
	}

	/**
	 * An activation request and deactivation request differs per license key backend in use.
	 * 
	 * @param activationsText
	 *            use activation when true
	 */
	public String getRequestString( boolean activationsText ) {
		if( activationsText ) {
			return getActivationRequest();
		}
		return getDeactivationRequest();
	}
	
	private String getDeactivationRequest() {
		if (licenseProvider == LicenseBackend.LICENSE4J) {
			License license = license4jManager.getLicense();
			if( license != null ) {
				return license.getManualDeactivationRequestString();
			}
		} else if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null)
				return cryptlexManager.getDeactivationRequest();
		} else {
			Log.logger.error( messages[12] +
					licenseProvider );
		}
		return "";
	}

	public String getLicenseKey() {
		switch (licenseProvider) {
		case LICENSE4J:
			License license = license4jManager.getLicense();
			if (license == null)
				return "";
			LicenseKey key = license.getLicenseKey();
			if (key == null)
				return "";
			return key.getTheKey();
		case CRYPTLEX:
			// For Cryptlex the key is the same text that getLicenseString returns.
			if (cryptlexManager != null)
				return cryptlexManager.getLicenseString();
			break;
		}
		return "";
	}

	public String getProductName() {
		if (license4jManager.getProduct() == null)
			return "";
		return license4jManager.getProduct().toString();
	}

	/**
	 * Loads a license from the given file.
	 */
	public void loadLicenseFile(File file) {
		try {
			// For Cryptlex a null or missing file is ignored silently. Otherwise the handler reads
			// the file itself.
			if (licenseProvider == LicenseBackend.CRYPTLEX) {
				if (cryptlexManager == null)
					return;
				if ((file != null) && (file.exists())) {
					cryptlexManager.loadFile(file.toPath());
				}
				return;
			} 
			if (licenseProvider != LicenseBackend.LICENSE4J)
				return;

			// The License4J path needs a non-null file. Read errors are only logged, and the
			// current licence then stays in place.
			String content = FileUtil.readText( file.toPath() );
			LicenseParser parser = new LicenseParser(content, getProduct() );
			License license = parser.loadLicense();
			ActivationStatus activated = license.getActivationStatus();

			// The parsed licence is stored whatever its status, but only an ACTIVATION_COMPLETED
			// licence gets a recorded edition, a rewritten backup file and its features applied.
			license4jManager.setLicense( license );
			if( activated == ActivationStatus.ACTIVATION_COMPLETED ) {
				LicenseLevel specificType = LicenseParser.readEdition(license);
				// The active type is set before getEditionCode is called, so the written edition
				// code matches the licence just loaded.
				license4jManager.setActiveType(specificType);
				license4jManager.writeLicenseFile( license4jManager.getBackupLicenseFile(),
						getEditionCode(), license.getLicenseString() );
				LicenseParser.applyFeatures(license, license4jManager.autoActivate);
			}

			return;
		} catch ( IOException exception ) {
			Log.logger.error(Log.formatException( 
					exception ));
		}
	}

	public boolean isConfigured() {
		if (licenseProvider == LicenseBackend.LICENSE4J)
			return license4jManager.isDirectoryReady();
		// Backends other than License4J need no directory setup and always report ready.
		return true;
	}

	public void setOfflineAllowed( boolean setToTrue ) {
		// Stored on the License4J manager and read by refreshLicense and loadLicenseFile when
		// features are applied.
		license4jManager.autoActivate = setToTrue;
	}

	public LicenseLevel getRequestedEdition() {
		switch (licenseProvider) {
		case LICENSE4J:
			return license4jManager.getLicenseType();
		case CRYPTLEX:
			if (cryptlexManager != null)
				return cryptlexManager.getLicenseLevel();
			break;
		}
		return LicenseLevel.UNDEFINED;
		
	}

	public void setEdition( LicenseLevel level ) {
		if (LicenseLevel.isKnown(level)) {
			// Switching to License4J must happen first, so that getLicenseFile(true) resolves to
			// the License4J backup file. That file is written with the level code and empty
			// content.
			licenseProvider = LicenseBackend.LICENSE4J;
			license4jManager.setActiveType( level );
			license4jManager.writeLicenseFile( getLicenseFile(true), 
					level.getCode(),"");
		}
	}

	public void setLicense( License license, LicenseLevel type) {
		licenseProvider = LicenseBackend.LICENSE4J;
		license4jManager.setLicenseAndType( license, type );
	}

	public boolean isLocal() {
		switch (licenseProvider) {
		case LICENSE4J:
			return true;
		case CRYPTLEX:
			// Cryptlex counts as local only while its handler reports online. UNDEFINED is never
			// local.
			boolean result = !isCryptlexOffline();
			return result;
		}
		return false;
	}

	public boolean canUseLocally() {
		return isLocal();
	}

	public boolean usesLicense4j() {
		// True for UNDEFINED as well as LICENSE4J.
		return ( (licenseProvider != LicenseBackend.CRYPTLEX) ? true : false );
	}

	public LicenseBackend getLicenseProvider() {
		return licenseProvider;
	}

	/**
	 * @return a status string depending on license model in use.
	 */
	public String getStatusMessage() {
		String result = "";
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			result = getActivationStatus();
		} else {
			// Falls back from activation status, to validation status behind a prefix, to a
			// looked-up text when neither applies.
			if (isActivated()) {
				result = getActivationStatus();
			} else if (isValid()) {
				result = messages[15].concat(
						getValidationStatus());
			} else {
				result = Messages2.get(messages[23]);
			}
		}
		return result;
	}

	public boolean isCryptlexOffline() {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null)
				return cryptlexManager.isOffline();
		}
		return false;
	}

	public boolean hasAccess() {
		// An activated on-premise setup always has access. An offline hosted setup asks the
		// handler. Every other case, hosted and online included, returns false.
		if (isOnPremise())
			return true;
		if (isCryptlexOffline())
			return checkAccess(messages[8], AccessType.LICENSE);
		return false;
	}

	public void flushCache(boolean entirely) {
		// Flushes the Cryptlex cache on request, or whenever hasAccess denies access.
		if ((entirely) || (!hasAccess()) ) {
			if (cryptlexManager != null) {
				cryptlexManager.flush();
			}
		}
	}

	public String getEntitlement(String message, Entitlement key) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null) {
				return cryptlexManager.getEntitlement(message, key);
			}
		}
		return "";
	}

	/**
	 * @return a customer portal link.
	 */
	public URL getLicenseUrl(boolean customerPortal) {
		try {
			switch (licenseProvider) {
			case CRYPTLEX:
				if (cryptlexManager == null) {
					Log.logger.error(messages[9]);
					return null;
				}
				return cryptlexManager.getUrl(customerPortal);
			case LICENSE4J:
			// Any backend other than Cryptlex gets one of two fixed URLs from the messages table.
			// A malformed one is logged and yields null.
			default:
				if (customerPortal)
					return new URL(messages[2]);
				return new URL(messages[18]);
			}
		} catch (MalformedURLException e) {
			Log.logger.error(Log.formatException( e ));
		}
		return null;
	}

	/** 
	 * When TieToDomain is enabled, the given domain must match the current one.
	 */
	public static boolean isDomainAllowed(@NonNull String domain) {
		if (Feature.TieToDomain.isEnabled()) {
			// The null check runs only when the feature is enabled. With the feature off, any
			// domain, null included, is allowed.
			if (domain == null)
				return false;
			// The comparison ignores case, so "Example.org" matches "example.org".
			if (!domain.equalsIgnoreCase(LicenseEvents.currentDomain())) {
				Log.logger.info(messages[4]);
				return false;
			}
		}
		return true;
	}

	public boolean setCounter(String label, int value) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null) {
				return cryptlexManager.setCounter(label, value);
			}
		}
		return false;
	}

	public boolean consumeCounter(String label, int value) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null) {
				return cryptlexManager.consumeCounter(label, value);
			}
		}
		return false;
	}

	/**
	 * @return -1 when Cryptlex is not in use.
	 */
	public int getCounter(String label) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null) {
				return cryptlexManager.getCounter(label);
			}
		}
		// A count of -1 marks "not Cryptlex or no handler", so callers must not treat it as a real
		// counter value.
		return -1;
	}

	public CounterInfo getCounterInfo(String label) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null) {
				return cryptlexManager.getCounterInfo(label);
			}
		}
		return null;
	}

	public boolean isOnPremise() {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			// Compares by identity with the shared on-premise handle, so a hosted handler never
			// counts even when activated.
			if (CryptlexHandler.ON_PREMISE == cryptlexManager)
				return cryptlexManager.isActivated();
		}
		return false;
	}

	private boolean checkAccess(String message, AccessType type) {
		if (licenseProvider == LicenseBackend.CRYPTLEX) {
			if (cryptlexManager != null) {
				return cryptlexManager.checkAccess(message, type);
			}
		}
		return false;
	}

	static {
		// Static initializers run in textual order. The later basePath declaration has no
		// initializer, so it keeps the value set here.
		setBasePath("");
		String[] decoded = new String[25];
		int count = 0;
		// Two pools of length-prefixed chunks, each decoded with its own key.
		String pool = "";
		// Decoding walks two pools in turn. The first chunk of a pool has a fixed length (2, then
		// 20), and each later chunk is preceded by one character holding its length.
		int poolLength = pool.length();
		int chunkLength = 2;
		int position = -1;
		int key = 25;
		boolean lastPool = false;
		while (true) {
			// An empty pool fills every remaining slot with "", so messages never holds null
			// entries.
			if (pool.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			// Skips the length character, or moves from -1 to 0 at the start of a pool.
			position++;
			// More than 25 chunks in total would overflow the array.
			decoded[count++] = decodeChunk(pool.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < poolLength) {
				chunkLength = pool.charAt(position);
				continue;
			}
			if (lastPool)
				break;
			// After the first pool ends, the same walk restarts on the second pool with its own
			// key and first-chunk length, then stops once that pool ends.
			pool = "";
			poolLength = pool.length();
			chunkLength = 20;
			position = -1;
			key = 71;
			lastPool = true;
		}
		messages = decoded;
	}
	private static String basePath;

	public static void setBasePath(String basePath) {
		LicenseManager3.basePath = basePath;
	}

	public static String getBasePath() {
		return basePath;
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// Each character is XORed with the key combined with a mask that cycles every seven
		// positions, so the eighth character reuses the first one's mask.
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 41;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 60;
				break;
			case 4:
				mask = 90;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 21;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interning returns the canonical pooled instance of each decoded text.
		return new String(chars).intern();
	}

}
