package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class AppInstall extends Options {

	public static final Path baseDir;

	public static final String fileName;

	private CacheStore store;

	private Date timestamp				= null;
	private String tag					= "";

	private String title			    = "";
	private String subtitle			    = "";
	private String url					= null;

	private ManifestInfo source	    = null;
	private ManifestInfo manifest	    = null;
	private File cacheDir				= null;
	private File tempDir                = null;

	protected boolean ready 			= false;
	protected boolean readOnly			= false;
	protected String suffix				= null;
	protected String path				= null;
	protected String query				= null;
	protected String prefix				= null;

	private Path activePath             = null;

	private Boolean available;

	private static final String[] strings;

	static {
		// Decodes the string table: length-prefixed parts, each XORed with a key and a 7-step mask
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\'';
		int pos = -1;
		int key = 31;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0: mask = 89; break;
					case 1: mask = 23; break;
					case 2: mask = 8; break;
					case 3: mask = 28; break;
					case 4: mask = 48; break;
					case 5: mask = 120; break;
					default: mask = 85; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			partLength = '\u000f';
			pos = -1;
			key = 17;
		}
		strings = decoded;
		fileName = strings[23];
		baseDir = Paths.get(strings[25]);
	}

	public void setReady(boolean ready)               { this.ready = ready;            }

	private void setReadOnly(boolean readOnly)        { this.readOnly = readOnly;      }
	private void setPath(String path)                 { this.path = path;              }
	private void setQuery(String query)               { this.query = query;            }

	public void setPrefix(String prefix)              { this.prefix = prefix;          }
	public void setSuffix(String suffix)              { this.suffix = suffix;          }

	public boolean isUsable() {

		if(ready || isAvailable())
			return true;
		else
			return false;
	}
	public boolean isReadOnly()     { return readOnly; }
	public String getPath()         { return path; }
	public String getQuery()        { return query; }
	public String getPrefix()       { return prefix; }
	public String getSuffix()       { return suffix; }
	public Date getTimestamp()      { return timestamp;    }

	public void setTimestamp(Date d) { timestamp = d; }

	public String getTitle()        { return title; }
	public void setTitle(String s)  { title = s; }
	public String getSubtitle()     { return subtitle; }
	public void setSubtitle(String s){ subtitle = s; }

	public String getUrl()          { return url; }
	public void setUrl(String u)    { url = u; }

	public File getCacheDir()       { return cacheDir; }
	public void setCacheDir(File d) { cacheDir = d; }

	public File getTempDir()        { return tempDir; }
	public void setTempDir(File d)  { tempDir = d; }

	public AppInstall(String name, Path path) {
		super(name, path, false);
		this.path = path == null ? null : path.toString();
	}
	public AppInstall(String name, Path path, boolean wrapInJar) {
		super(name, path, wrapInJar);
	}
	public AppInstall(Path path) {
		this("", path);
	}

	public AppInstall(String path) {
		this((Path)null);
		try {
			store = null;
			setLocation(path);
			String line = readDescriptor();
			if(!line.contains("")) {
				Log.logger.error(strings[11]+line+ "");
				return;
			}

			if (!line.equals("")) {
				setVersion(line);
				String dat[] = line.split(Pattern.quote(""));
				if (dat.length > 0) {
					setKind(dat[0]);

					if (!getKind().equals("")) {
						return;
					}
					setVersion(dat[1]);
					setSecurityKey(dat[2]);
					String bits = dat[3];
					String tag2 = (bits.length() > 3) ? bits.substring(0, 4) : bits;
					String created = (bits.length() > 9) ? bits.substring(4, 10) : "";
					String versionedSuffix = (bits.length() > 10) ? bits.substring(10, bits.length()) : "";
					setStoreTag(created);
					setVersionedUrl(versionedSuffix);
				} else {
					Log.logger.error(strings[5]+line+ "");
				}
			}
		} catch(Exception e) { Log.logger.error(strings[5]+readDescriptor()+ ""); }
	}

	@Override
	public boolean isAvailable() {
		if(available == null) {
			available = checkAvailable();
		}

		return available;
	}
	@NonNull
	private Boolean checkAvailable() {
		File ffile = Formats.findStoreFile((StoreOwner) this);
		File afile = Formats.findArchiveFile(this, false);

		if(ffile.exists()) {
			if(source == null)
				Log.logger.warn(strings[3]+ffile.toString()+ strings[27]);

			return true;
		}
		else if (afile.exists()) {
			return false;
		}
		else {
			Log.logger.warn(strings[4]+afile.toString()+ strings[22]);

			return false;
		}
	}

	@Override
	public InputStream decryptStream(InputStream is) throws CryptoException {
		return isAvailable() ?
			AesCipherUtil.decryptInputToStream(this.buildUrl(), is) : is;
	}

	@Override
	public Path getActivePath() { return activePath; }
	private void setActivePath(Path path) { activePath = path; }

	@Override
	public int hashCode() {
		return (this.getClass().getCanonicalName() + strings[17] + getInstancePath()).hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof AppInstall) {
			AppInstall other = (AppInstall)object;
			return !CollectionUtil.isBlank(origin)
				&& origin.equals(other.getOrigin(false))
				&& getInstancePath().equals(other.getInstancePath())
				;
		} else {
			return false;
		}
	}

	public CacheStore getStore() { return store; }

	public CacheStore ensureStore() {
		if (store == null) {
			initStore(rootPath);
		}

		getStatus().setChanged(false);

		return store;
	}

	@Override
	public void prepare(boolean onlyUpdate, boolean promptToMyP, boolean forceTextureDownload, @Nullable BackgroundTask task, int downloadExcludeMask) {
		ensureStore();

		super.prepare(onlyUpdate, promptToMyP, forceTextureDownload, task, downloadExcludeMask);
	}

	public boolean initStore(Path instanceP) {
		if (CollectionUtil.isMissingPath(instanceP))
			return false;

		store = new CacheStore(instanceP.toFile(), true, isSiteInstall());
		if (hasStoreFile()) {
			syncFromStore(false);
			File storeFile = getStoreFile();
			if (!ReportExporter2.sectionFormatE.supportsConversion(storeFile)) {
				Log.logger.info(strings[0] + storeFile);
				if (isSiteInstall())
					saveTo(rootPath, InstallTarget.SITE_MYP);
				else
					saveTo(rootPath, InstallTarget.MYP);
			}

		}
		return true;
	}

	private boolean shouldRefresh(File file) {
		if(CollectionUtil.isMissingFile(file)) {
			return false;
		}
		else if(ReportExporter2.sectionFormatE.supportsConversion(file)) {
			return true;
		}

		Log.logger.info(strings[6]+file);
		if (file.exists() && !FileUtil.isWritable(file)) {
			Log.logger.warn(strings[12]+file);
			return false;
		}
		return true;
	}

	public File getStoreFile() {
		return (store == null) ? null :
			store.getFile();
	}

	public boolean hasStoreFile() {
		if(getStoreFile() != null)
			return true;
		else
			return false;
	}

	/**
	 * Replaces each string key of the store's macros and properties in the value with its string value.
	 */
	@Override
	public String substitute(String value) {
		if(store == null) return value;

		for (Map.Entry e : store.getMacros().entries()) {
			Object k = e.getKey();
			Object v = e.getValue();
			if(k instanceof String && v instanceof String) {
				value = value.replace(""+(String)k+"", (String)v);
			}
		}

		for (Map.Entry e : store.getProperties().entries()) {
			Object k = e.getKey();
			Object v = e.getValue();
			if(k instanceof String && v instanceof String) {
				value = value.replace(""+(String)k+"", (String)v);
			}
		}

		return super.substitute(value);
	}

	@Override
	public String resolveValue(String key) {
		if (key.equals(strings[8])) {
			return getDisplayName();
		} else if (key.equals(strings[31])) {
			return DateTimeUtil.formatDateWith(getCreationDate(), strings[19]);
		} else {
			return super.resolveValue(key);
		}
	}

	@Override
	public void setProperty(String key, String value) {
		if (key.equals(strings[15]) || key.equals(strings[13])) {
			setDisplayName(value);
		} else if (key.equals(strings[21]) || key.equals(strings[32])) {
			setCreationDate(value);
		} else {
			super.setProperty(key, value);
		}
	}

	public boolean isLocked() {
		return AppConfig.isDuplicate(getInstancePath());
	}

	public boolean storeExists() {
		Path mainP = getInstancePath();
		if (CollectionUtil.isMissingPath(mainP))
			return false;

		File file = mainP.toFile();
		return file.exists();
	}

	// Copies the settings of an existing store file into this install
	private void syncFromStore(boolean fullReset) {
		if (store == null)
			return;

		if (store.getFile() == null || !store.getFile().exists())
			return;

		if (fullReset) {
			store.reset();
			store.reloadDefaults();
		}

		String tagBackup = store.getOrigin();

		setVersion(store.getVersion());
		setSecurityKey(store.getSecurityKey());
		setDescription(store.getDescription());
		setIcon(store.getIcon());
		setBackground(store.getBackground());
		setWebsite(store.getWebsite());
		setGameVersion(store.getGameVersion());
		setUrl(store.getUrl());
		setTitle(store.getTitle());
		setStoreTag(store.getStoreTag());
		if (!isSiteInstall()) setPreserveTextures(store.getPreserveTextures());
		setLoader(store.getLoader());
		setVersionedUrl(store.getVersionedUrl());
		setLoaderVersion(store.getLoaderVersion());
		setJavaArgs(store.getJavaArgs());
		setMinMemory(store.getMinMemory());
		setMaxMemory(store.getMaxMemory());
		setServerAddress(store.getServerAddress());
		setMainClass(store.getMainClass());
		setLaunchArgs(store.getLaunchArgs());
		setDependencies(store.getDependencies());
		setChangelog(store.getChangelog());
		setFallbackCertificatesAllowed(store.getFallbackCertificatesAllowed());
		setLastModified(DateTimeUtil.toDate(store.getLastModified()));
		setReadOnly(store.isReadOnly());
		setReady(store.isReady());
		throwIfWrongActiveRemote(store.isActiveRemote());
		setOrigin(tagBackup);
	}

	@Override
	public AccessMode getAccessMode() {
		return (Workspace.getSafely(Workspace::isEditable, Boolean.valueOf(false)).booleanValue() ? AccessMode.ENABLED : AccessMode.READ_ONLY);
	}

	public boolean saveTo(Path instanceP, InstallTarget target) {
		Path savedActive = getActivePath();
		String store = getOrigin(true);

		if(!CollectionUtil.isMissingPath(savedActive) && !CollectionUtil.isBlank(store)) {

			if (!instanceP.toString().equals(savedActive.toString())) {
				instanceP = savedActive;
				setDisplayName(getWorkspace().getDefaultName());
				setLastModified(new Date());

				if (	JOptionPane.showConfirmDialog(null, new DefaultTotal(strings[24]),
								strings[28], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					setOrigin(createSurvey( SurveyKind.MY_SURVEY, true ));
				}
			}
		}

		File instanceF = instanceP.resolve(target.getFileName()).toFile();
		CacheStore store2 = new CacheStore(instanceF, false, isSiteInstall());

		if(!hasSource())
		{
			Log.logger.info(strings[26]+store);
			setOrigin(store);
		}

		if (!store2.save(this, instanceF, target)) {
			return false;
		}
		else {
			finishInstall(instanceP);
		}

		return true;
	}

	private void finishInstall(Path managerFolder) {
		if(isSiteInstall()) {
			AppConfig.updateSite();
		}
		else {
			File pageFile = managerFolder.resolve(AppConfig.getPageFile()).toFile();
			shouldRefresh (pageFile);
		}
	}

	@Override
	public boolean installFrom(@NonNull BackgroundTask task, Path mydir) {
		boolean done = false;

		try {
			setActivePath(mydir);

			if(!super.installFrom(task, mydir))
				return false;

			String fo = readOrigin();
			setAccessMode(AccessMode.READ_ONLY);
			extract();
			String fr = readOrigin();

			task.getLog().info( strings[20]+fr);

			if(!CollectionUtil.isBlank(fo))
				setOrigin(fo);

			done = true;
		} catch(Exception e) {
			task.getLog().error(strings[16]+e.getMessage());
		}
		finally {
			setActivePath(null);
		}

		return done;
	}
	@Override
	public boolean extract()  {
		return saveTo(rootPath, InstallTarget.MYP);
	}

	public String buildUrl() {
		if(Busy.isActive() && getPrefix() == null)
			return strings[33];

		return getPrefix() + ((getSuffix() != null) ? getSuffix() : "");
	}

	public ManifestInfo getManifest() { return manifest; }
	public void setManifest(ManifestInfo manifest) {
		this.manifest = manifest;
		setReady(true);
		setTempDir(manifest.getTempDir());
		setSource(null);
		setReadOnly(manifest.isReadOnly());
		setPath(manifest.getPath());
		setQuery(manifest.getQuery());
		setPrefix(manifest.getPrefix());
		throwIfWrongActiveRemote(true);
	}

	@Override
	public boolean importConfig(ConfigBase config) throws InstallException {
		if (config instanceof AppConfig) {
			ConfigImporter importer = new ConfigImporter(null, config, this);
			if (!importer.run())
				throw new InstallException(this);
			setSource(importer.getResult());
			return true;
		}
		return false;
	}

	public ManifestInfo getSource() { return source; }
	public void setSource(ManifestInfo source) {
		this.source = source;

		if (source != null) {
			setReady(true);
			setCacheDir(source.getCacheDir());
			setReadOnly(source.isReadOnly());
			setSuffix(source.getSuffix());
			setPath(source.getPath());
			setQuery(source.getQuery());
			setPrefix(source.getPrefix());
		}
	}

	public static AppInstall open(Path rootDir, boolean createStore) {
		File dir = rootDir.toFile();
		boolean isJar = dir.exists() && !dir.isDirectory();
		if(isJar) {
			rootDir = rootDir.getParent();
		}

		AppInstall result;
		if(ReadOnlyInstall.detect(rootDir)) {
			result = new ReadOnlyInstall(rootDir);
		} else {
			result = new AppInstall(rootDir);

			if(createStore)
				result.ensureStore();
		}

		return result;
	}

	public void setVerified( boolean b ) { verified = b; }

	public final boolean hasSource() {
		if(CollectionUtil.isBlank(origin))
			return false;
		else if (strings[18].equals(origin))
			return false;

		return true;
	}

	@Override
	protected void updateMetadata(@NonNull ItemState update, @Nullable Archive to) {
		if(to == null)
			return;

		PropertyStore pmap = to.getPropertyStore();
		Object found = pmap.getRaw(strings[14]);
		if(!(found instanceof Document2))
			found = update.getDocument();
		if(found instanceof Document2 feedback) {
			pmap.set(strings[7], feedback);
			pmap.set(strings[9], (Object) feedback.getId().toString());

			to.setLabel(feedback.getLabel(false));
			to.setValue( ItemKeys.MODIFIED_TIME, Long.valueOf(feedback.getModified(false).getTime()), false );
			to.setValue(ItemKeys.VERSION, (Object) feedback.getVersion(), false);
			to.setValue( ItemKeys.LATEST_TIME, Long.valueOf(feedback.getModified(false).getTime()), true );
			to.postEvent( EventType.GROUP_MODIFIED_LIGHT, false, EventScope.globally );
			long appliedVersion = to.getRevision();
			if(to.getChildCount() == 1)
				appliedVersion = to.getChild(0).getRevision();

			feedback.setAppliedVersion(appliedVersion);
			feedback.setSyncState(SyncState.UP_TO_DATE);

			refreshFrom(feedback);

			Log.logger.debug(strings[10]);

			Log.logger.debug(strings[29]);

			ProgressPanel2 prog = (ProgressPanel2)pmap.getRaw(strings[2]);
			if(prog != null) {
				prog.setProgress(Float.valueOf(100.0F));
				ActionHandler y = Workspace.getInstance().getActionHandler();
				MessagePanel msg = new MessagePanel(y);
				msg.setBody(strings[30]);
				y.attach(prog, msg);
				y.show(msg);
			}
		}
	}

	/**
	 * Passes the data of every other live document whose item has the same path to the passed document's item.
	 */
	private boolean refreshFrom(@NonNull Document2 installScript) {
		ItemState fbItem = installScript.getItem();
		if(fbItem != null) {
			final Path instanceP = fbItem.getPath();
			Workspace.getInstance().getDocuments().forEachDocument(other-> {
				if(other.isDisposed())
					return;

				ItemState item = other.getItem();
				if (instanceP.equals(item.getPath())) {
					fbItem.merge(item.getData(), true);
					return;
				}
			});
		}

		return false;
	}

	@Override
	public void releaseLocks() {
		super.releaseLocks();
		List<Document2> launchers = getWorkspace().getDocuments().find(this, false, true);
		if(!CollectionUtil.isEmptyCollection(launchers)) {
			for (Document2 fi : launchers) {
				ItemState fbItem = fi.getItem();
				if(fbItem != null) {
					fbItem.release();
				}
			}
		}
	}

	@Override
	public void postLoad() {
		super.postLoad();
		writeSummary();
	}

	private void writeSummary() {
		String key = ConfigDefaults.getKeySix();
		File file = new File(getDataPath().resolve(strings[1]).toString());

		List<Document2> launchers = getWorkspace().getDocuments().find(this, false, true);
		List<ItemState> fbItems = new ArrayList<>();
		for (Document2 fi : launchers) {
			ItemState fbItem = fi.getItem();
			if(fbItem != null) {
				if(fbItem.getOutput() != null) {
					fbItems.add(fbItem);
				}
			}
		}

		ModelWriterFactory.write(fbItems, file, key);
	}

	@Override
	public boolean checkMyp() {
		Path mainP = getInstancePath();
		return packTo(InstallTarget.MYP, mainP);
	}

	public boolean packTo(InstallTarget target, Path destinationP) {
		File instanceFile = destinationP.resolve(target.getFileName()).toFile();
		CacheStore cacheStore = new CacheStore(instanceFile, false, isSiteInstall());
		cacheStore.addFlag(LaunchFlag.SECUREDLAUNCHFILE.getKey());
		return cacheStore.save(this, instanceFile, target);
	}

	@NonNull
	public Map<String, String> getProperties() {
		if(getStore() != null)
			return getStore().getProperties().asMap();
		else
			return new HashMap<>();
	}
}
