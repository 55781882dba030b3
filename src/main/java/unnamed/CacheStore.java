package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The store of a project (its .myp file): the project's settings, macros, properties and flags,
 * kept as properties encrypted with the AES helpers (AesCipherUtil, default key). Made for a project
 * folder (the store file of the install's form inside it) or for the store file itself; it reads the
 * file when it is there and writes a project's settings into a file (save).
 */
public class CacheStore {

    /** The settings of the store, stored under their names. */
    private enum Field {
        ORIGIN, VERSION, SECURITY_KEY, DESCRIPTION, ICON, BACKGROUND, WEBSITE, GAME_VERSION, URL, TITLE, STORE_TAG,
        PRESERVE_TEXTURES, LOADER, VERSIONED_URL, LOADER_VERSION, JAVA_ARGS, MIN_MEMORY, MAX_MEMORY, SERVER_ADDRESS,
        MAIN_CLASS, LAUNCH_ARGS, DEPENDENCIES, CHANGELOG, FALLBACK_CERTIFICATES, LAST_MODIFIED, READ_ONLY, READY,
        ACTIVE_REMOTE, FLAGS, MACRO, PROPERTY
    }

    private static final char SEPARATOR = '.';

    private final File file;
    private final Properties values = new Properties();
    private final Config macros = new Config();
    private final Config properties = new Config();
    private final Set<String> flags = new LinkedHashSet<>();

    /**
     * The store of a project folder (folder set: the store file of the install's form in it) or the
     * store file given; its content is read when the file is there.
     */
    public CacheStore(File location, boolean folder, boolean siteInstall) {
        this.file = folder ? new File(location, InstallTarget.of(siteInstall).getFileName()) : location;
        reloadDefaults();
    }

    /** The file named in the folder (the folder is made when missing). */
    public static File resolve(Path dir, String name) {
        FileUtil.ensureDirectory(dir);
        return dir.resolve(name).toFile();
    }

    /** The store file of the given key in the data folder. */
    public static File locate(String dataFolder, String key) {
        return new File(dataFolder, key);
    }

    public File getFile() {
        return file;
    }

    /** Forgets what the store holds. */
    public void reset() {
        values.clear();
        macros.clear();
        properties.clear();
        flags.clear();
    }

    /** Reads the store file again, when it is there (what it holds stays otherwise). */
    public void reloadDefaults() {
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = AesCipherUtil.decryptFileToStream(null, file)) {
            Properties read = new Properties();
            read.load(in);
            reset();
            for (String key : read.stringPropertyNames()) {
                String value = read.getProperty(key);
                int dot = key.indexOf(SEPARATOR);
                String head = dot < 0 ? key : key.substring(0, dot);
                if (head.equals(Field.MACRO.name()) && dot > 0) {
                    macros.set(key.substring(dot + 1), value);
                } else if (head.equals(Field.PROPERTY.name()) && dot > 0) {
                    properties.set(key.substring(dot + 1), value);
                } else if (key.equals(Field.FLAGS.name())) {
                    for (String flag : value.split(String.valueOf(SEPARATOR))) {
                        addFlag(flag);
                    }
                } else {
                    values.setProperty(key, value);
                }
            }
        } catch (IOException | CryptoException e) {
            Log.logger.warn(file + " " + Log.stackTrace(e));
        }
    }

    public void addFlag(String flag) {
        if (flag != null && !flag.isEmpty()) {
            flags.add(flag);
        }
    }

    /**
     * Writes the project's settings with the store's macros, properties and flags into the file, in the
     * given form, encrypted; answers whether it was written.
     */
    public boolean save(AppInstall install, File target, InstallTarget form) {
        set(Field.ORIGIN, install.getOrigin(false));
        set(Field.VERSION, install.getVersion());
        set(Field.SECURITY_KEY, install.getSecurityKey());
        set(Field.DESCRIPTION, install.getDescription());
        set(Field.ICON, install.getIcon());
        set(Field.BACKGROUND, install.getBackground());
        set(Field.WEBSITE, install.getWebsite());
        set(Field.GAME_VERSION, install.getGameVersion());
        set(Field.URL, install.getUrl());
        set(Field.TITLE, install.getTitle());
        set(Field.STORE_TAG, install.getStoreTag());
        set(Field.PRESERVE_TEXTURES, form == InstallTarget.MYP && install.getPreserveTextures());
        set(Field.LOADER, install.getLoader());
        set(Field.VERSIONED_URL, install.getVersionedUrl());
        set(Field.LOADER_VERSION, install.getLoaderVersion());
        set(Field.JAVA_ARGS, install.getJavaArgs());
        set(Field.MIN_MEMORY, install.getMinMemory());
        set(Field.MAX_MEMORY, install.getMaxMemory());
        set(Field.SERVER_ADDRESS, install.getServerAddress());
        set(Field.MAIN_CLASS, install.getMainClass());
        set(Field.LAUNCH_ARGS, install.getLaunchArgs());
        set(Field.DEPENDENCIES, install.getDependencies());
        set(Field.CHANGELOG, install.getChangelog());
        set(Field.FALLBACK_CERTIFICATES, install.getFallbackCertificatesAllowed());
        set(Field.LAST_MODIFIED, install.getLastModified() == null ? 0L : install.getLastModified().getTime());
        set(Field.READ_ONLY, install.isReadOnly());
        set(Field.READY, install.ready);
        set(Field.ACTIVE_REMOTE, install.hasSource() && install.getActivePath() != null);
        Properties out = new Properties();
        out.putAll(values);
        macros.stringMap().forEach((k, v) -> out.setProperty(Field.MACRO.name() + SEPARATOR + k, v));
        properties.stringMap().forEach((k, v) -> out.setProperty(Field.PROPERTY.name() + SEPARATOR + k, v));
        out.setProperty(Field.FLAGS.name(), String.join(String.valueOf(SEPARATOR), flags));
        try {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            out.store(plain, null);
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            try (OutputStream sink = Files.newOutputStream(target.toPath())) {
                AesCipherUtil.encryptStream(AesCipherUtil.getDefaultKey(), new ByteArrayInputStream(plain.toByteArray()), sink);
            }
            return true;
        } catch (IOException | CryptoException e) {
            Log.logger.error(target + " " + Log.stackTrace(e));
            return false;
        }
    }

    private void set(Field field, Object value) {
        values.setProperty(field.name(), value == null ? "" : value.toString());
    }

    private String text(Field field) {
        return values.getProperty(field.name(), "");
    }

    private boolean flag(Field field) {
        return Boolean.parseBoolean(text(field));
    }

    private int number(Field field) {
        return IntParser.parse(text(field), 0);
    }

    public Config getMacros() { return macros; }
    public Config getProperties() { return properties; }
    public String getOrigin() { return text(Field.ORIGIN); }
    public String getVersion() { return text(Field.VERSION); }
    public String getSecurityKey() { return text(Field.SECURITY_KEY); }
    public String getDescription() { return text(Field.DESCRIPTION); }
    public String getIcon() { return text(Field.ICON); }
    public String getBackground() { return text(Field.BACKGROUND); }
    public String getWebsite() { return text(Field.WEBSITE); }
    public String getGameVersion() { return text(Field.GAME_VERSION); }
    public String getUrl() { return text(Field.URL); }
    public String getTitle() { return text(Field.TITLE); }
    public String getStoreTag() { return text(Field.STORE_TAG); }
    public boolean getPreserveTextures() { return flag(Field.PRESERVE_TEXTURES); }
    public String getLoader() { return text(Field.LOADER); }
    public String getVersionedUrl() { return text(Field.VERSIONED_URL); }
    public String getLoaderVersion() { return text(Field.LOADER_VERSION); }
    public String getJavaArgs() { return text(Field.JAVA_ARGS); }
    public int getMinMemory() { return number(Field.MIN_MEMORY); }
    public int getMaxMemory() { return number(Field.MAX_MEMORY); }
    public String getServerAddress() { return text(Field.SERVER_ADDRESS); }
    public String getMainClass() { return text(Field.MAIN_CLASS); }
    public String getLaunchArgs() { return text(Field.LAUNCH_ARGS); }
    public String getDependencies() { return text(Field.DEPENDENCIES); }
    public String getChangelog() { return text(Field.CHANGELOG); }
    public boolean getFallbackCertificatesAllowed() { return flag(Field.FALLBACK_CERTIFICATES); }
    public long getLastModified() { return text(Field.LAST_MODIFIED).isEmpty() ? 0L : Long.parseLong(text(Field.LAST_MODIFIED)); }
    public boolean isReadOnly() { return flag(Field.READ_ONLY); }
    public boolean isReady() { return flag(Field.READY); }
    public boolean isActiveRemote() { return flag(Field.ACTIVE_REMOTE); }
}
