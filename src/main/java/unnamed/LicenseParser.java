package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

public class LicenseParser  {

	private static final int	RETRY_THRESHOLD		= 5;
	private static final int	DEFAULT_TIMEOUT		= 3;

	ProductType							product							= ProductType.MYSURVEYAPPLICATION;
	private LicenseLevel		edition							= LicenseLevel.UNDEFINED; 
	static final Date				ORIGIN_DATE;
	public static int				sharedCounter;

	public static final int	TASKTYPE_FROM_USER	= 1;
	public static final int	TASKTYPE_FROM_KEY		= 2;
	public static final int	UPDATE_FROM_DIALOG	= 3;
	public static final int	FETCH_FROM_DIALOG	= 4;

	int											kind								= 0;

	String											name;
	private int									state								= 0;
	String											key;
	String											editionCode;
	int													count								= 0;
	String											note								= null;
	String											summary							= null;
	String											reason							= null;
	String											token								= null;
	
	public static final String	PLATINE_DETECTION;
	private static final String[]	STRINGS;

	// Decodes the packed string table holding log messages and feature keys
	static
	{
		String[] decoded = new String[15];
		int decodedCount = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u000e';
		int position = -1;
		outer: while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, decodedCount, decoded.length, ""); STRINGS = decoded; PLATINE_DETECTION = LicenseParser.STRINGS[1]; ORIGIN_DATE = null; break; }
			int key = 87;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int previousMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int remaining = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int decoding;
				if (charCount <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						int limit = remaining;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						remaining = limit;
						if (limit <= index) {
							String text = new String(buffer).intern();
							int lastLimit = remaining;
							switch (currentMode) {
								case 0:
									decoded[decodedCount++] = text;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									STRINGS = decoded;
									PLATINE_DETECTION = LicenseParser.STRINGS[1];
									ORIGIN_DATE = null;
									sharedCounter = 0;
									break outer;
								default:
									decoded[decodedCount++] = text;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = ' ';
									position = -1;
									break;
							}
							key = 59;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int outputKey = xorKey;
						char original = target[targetIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 20;
								break;
							case 1:
								mask = 107;
								break;
							case 2:
								mask = 117;
								break;
							case 3:
								mask = 77;
								break;
							case 4:
								mask = 100;
								break;
							case 5:
								mask = 113;
								break;
							default:
								mask = 24;
								break;
						}
						output[outputIndex] = (char) (original ^ (outputKey ^ mask));
						index++;
						if (currentKey != 0) {
							decoding = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						targetIndex = currentKey;
					}
				}
			}
		}
	}


	public LicenseParser(String name, int kind)
	{
		this(name, kind, 0, null);
	}


	public LicenseParser(String name,
						int kind,
						int edition,
						ProductType product)
	{
		this();
		this.name = name;
		this.kind = kind;
		if (product == null) product = ProductType.MYSURVEYAPPLICATION;
		this.product = product;

	}


	public LicenseParser(String key, ProductType product)
	{
		if (product == null) product = ProductType.MYSURVEYAPPLICATION;
		this.product = product;
		this.key = key;
		this.kind = TASKTYPE_FROM_USER;
	}


	public LicenseParser() {
		this(null, null);
	}


	public License loadLicense()
	{
		return loadLicense(false);
	}


	public License loadLicense(boolean isLive)
	{
		return loadLicense(isLive, DEFAULT_TIMEOUT);
	}


	public License loadLicense(int operatorTimeout) {

		return loadLicense(false, operatorTimeout);

	}


	public License loadLicense(boolean isLive, int operatorTimeout) {

		SwingWorker<License, Integer> worker = new LicenseFetchWorker(
																																	this, isLive);
		worker.execute();
		return awaitLicense(worker, operatorTimeout);

	}


	private License awaitLicense(SwingWorker<License, Integer> worker,
															int timeout
	)
	{
		return awaitLicense(worker, timeout, 1);
	}


	private License awaitLicense(SwingWorker<License, Integer> worker,
															int timeout,
															int attempt) {

		String basePath = LicenseManager3.getBasePath();

		License license = null;
		if (worker == null) {
			Log.logger.error(STRINGS[8]);
			return null;
		}

		try {

			int waitTime = timeout;
			TimeUnit unit = TimeUnit.SECONDS;
			if (attempt > 1) {
				waitTime = timeout * attempt;
				Log.logger.info(
										STRINGS[14],
										attempt,
										waitTime,
										unit);
			}

			license = worker.get(waitTime, unit);
		} catch (InterruptedException e) {
			Log.logger.error(STRINGS[6]);
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(STRINGS[11]);
			Log.logger.error(e);
		} catch (TimeoutException e) {

			if (attempt > RETRY_THRESHOLD) {
				Log.logger.error(STRINGS[13]);
				Log.logger.error(e);

				if (basePath != null) return license;
			}
			Log.logger.warn(STRINGS[4]);

			int retryTimeout = timeout;
			int retryAttempt = attempt + 1;

			license = awaitLicense(worker, retryTimeout, retryAttempt);


		}

		return license;

	}


	public License fetchWithDialog() {
		License license = null;
		WaitDialog waitDialog = new WaitDialog(null, true);
		SwingWorker<License, Integer> worker = new DialogLicenseWorker(
																																		this,
																																		waitDialog);
		worker.execute();
		waitDialog.setVisible(true);

		try {
			license = worker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();

		} catch (ExecutionException e) {
			Log.logger.error(e);
		}

		return license;
	}


	public License retryWithDialog() {
		License license = null;
		WaitDialog waitDialog = new WaitDialog(null, true);
		SwingWorker<License, Integer> worker = new DialogRetryWorker(
				this,
				waitDialog);

		worker.execute();
		waitDialog.setVisible(true);

		try {
			license = worker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}
		return license;
	}


	public License loadLicenseWithKey(String licenseKey) {
		License license = null;
		WaitDialog waitDialog = new WaitDialog(null, true);
		SwingWorker<License, Integer> worker = new DialogKeyLicenseWorker(
																																			this,
																																			waitDialog,
																																			licenseKey);
		worker.execute();
		waitDialog.setVisible(true);

		try {
			license = worker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {

			Log.logger.error(e);
		}
		return license;
	}


	public LicenseLevel getEdition() {
		return this.edition;
	}


	public void setEdition(LicenseLevel edition) {
		this.edition = edition;
	}


	public int getKind() {
		return this.kind;
	}


	public void setKind(int kind) {
		this.kind = kind;
	}


	public String getName() {
		return this.name;
	}


	public void setName(String name) {
		this.name = name;
		this.setState(0);
		this.setKey(null);
	}


	public String getKey() {
		return this.key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getEditionCode() {
		return this.editionCode;
	}


	public void setEditionCode(String editionCode) {
		this.editionCode = editionCode;
	}


	public int getCount() {
		return this.count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public String getToken() {
		return this.token;
	}


	public void setToken(String token) {
		this.token = token;
	}


	public int getState() {
		return this.state;
	}


	public void setState(int state) {
		this.state = state;
	}


	public static LicenseLevel readEdition(License license) {

		LicenseLevel edition = null;
		Object props = null;
		if (license != null && license.getLicenseText() != null) {

			props = license.getLicenseText()
									.getCustomSignedFeature(STRINGS[12]);

			if (props != null) {

				edition = LicenseLevel.fromName(((String) props),
														true);
			}
			if (edition == null) {
				edition = LicenseLevel.UNDEFINED;

				Log.logger.info(STRINGS[3], edition.getName());
			}

		}
		return edition;

	}


	public static void detectPlatine(License license) {

		String licencePath = LicenseManager3.getBasePath();
		String prop = null;
		if (license == null) return;

		LicenseText licenseText = null;
		int i = 0;
		do {
			++i;

			if (license.getLicenseText() != null || licencePath == null) {
				licenseText = license.getLicenseText();

				prop = licenseText.getCustomSignedFeature(STRINGS[0] + i);
				if (prop != null && prop.equals(
																					(
																					Feature.PLATINE_DETECTION.getName()))) {

					Feature.PLATINE_DETECTION.setEnabled(true);
					Log.logger.info(STRINGS[5], Feature.PLATINE_DETECTION);
				}
			}
		} while (prop != null);
	}


	public static void applyFeatures(
																	License license,
																	boolean manual)
	{
		String licencePath = LicenseManager3.getBasePath();

		if (license == null) {
			return;
		}

		detectPlatine(license);

		for (Feature feature : 
																				Feature
																												.values()
		) {

			applyFeature(license, feature, manual);
			if (manual && feature.isEnabled()) {
				Log.logger.debug(STRINGS[7], (feature.getName()));
			}
		}
	}


	/**
	 * Enables or disables the given feature according to the license.
	 * 
	 * @param license
	 * @param feature
	 * @param manual
	 */
	public static void applyFeature(
																	License license,
																	Feature feature,
																	boolean manual)
	{

		String licensePath = LicenseManager3.getBasePath();

		String prop = null;
		String temp = null;


		if (license.getLicenseText() == null) return;


		temp = feature.getName().replace(" ", "");

		prop = license
									.getLicenseText()
									.getCustomSignedFeature(temp);

		if (prop == null) return;



		if (prop.equals(STRINGS[9])) {
			feature.setEnabled(false);
			if (licensePath != null)
			{
				return;
			}
		}


		feature.setEnabled(true);
		if (manual) {
			Log.logger.info(STRINGS[10],
										feature.getName());
		}
		if (feature == Feature.TieToDomain)
		{
			DomainNormalizer.setDomain(prop.toLowerCase());
		}

	}


	/**
	 * Reads the value of the named feature from the license, signed first, then unsigned.
	 * 
	 * @param licence
	 * @param featureName
	 * @return
	 */
	public static String getFeatureValue(License licence, String featureName)
	{
		String prop = null;
		String temp = null;
		if (licence.getLicenseText() != null) {

			temp = featureName.replace(" ", "");
			prop = (String) licence
										.getLicenseText()
										.getCustomSignedFeature(
																							temp);

			if (prop == null) {
				prop = (String) licence
											.getLicenseText()
											.getCustomUnsignedFeature(
																								temp);
			}

			Log.logger.debug(STRINGS[2],
									featureName);
			if (prop != null) return prop;
		}
		return null;
	}
}
