package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {

    private static final String sentinelString;
    private static String basePath;
    private static final String manifestName;
    private static final String classpathRoot;
    private static final String launcherName;
    private static final String assetFolder;
    private static final String iconFolder;
    private static final String libraryFolder;
    private static final String moduleName;
    private static final String configFileName;

    /**
     * Gets the base path.
     *
     * @return the base path
     */
    public static String getBasePath() {
        return basePath;
    }

    /**
     * Sets base path.
     *
     * @param basePath the base path
     */
    public static void setBasePath(String basePath) {
        ResourceLocator.basePath = basePath;
    }

    /**
     * Gets default url.
     *
     * @return the default URL
     */
    public static URL getDefaultUrl() {
        Workspace workspace = Workspace.getCurrent();

        if (workspace == null) {
            return toFileUrl(strings[18]);
        }

        if (workspace.isPortable()) {
            return toFileUrl(strings[19]);
        }

        return toFileUrl(strings[23]);
    }

    /**
     * Gets default icon.
     *
     * @return the default icon
     */
    public static Icon getDefaultIcon() {
        return new ImageIcon(getDefaultUrl());
    }

    /**
     * Gets the icon url, depending on whether the current workspace is portable.
     *
     * @param mini - true to get the miniicon;
     *             false to get the full icon.
     * @return the icon url
     */
    public static URL getIconUrl(boolean mini) {
        Workspace workspace = Workspace.getCurrent();

        if (workspace == null || !workspace.isPortable()) {
            if (mini) {
                return toFileUrl(strings[14]);
            }

            return toFileUrl(strings[5]);
        }

        if (mini) {
            return toFileUrl(strings[33]);
        }

        return toFileUrl(strings[6]);
    }

    /**
     * Gets icon.
     *
     * @param mini - true to get the miniicon;
     *             false to get the full icon.
     * @return the icon
     */
    public static Icon getIcon(boolean mini) {
        return new ImageIcon(getIconUrl(mini));
    }

    /**
     * Gets logo url.
     *
     * @return the logo url
     */
    public static URL getLogoUrl() {
        return toFileUrl(strings[29]);
    }

    /**
     * Gets logo icon.
     *
     * @return the logo icon
     */
    public static Icon getLogoIcon() {
        return new ImageIcon(getLogoUrl());
    }

    /**
     * Gets config filename.
     *
     * @return the config filename
     */
    public static final String getConfigFileName() {
        return strings[11];
    }

    private static boolean fallbackEnabled;

    /**
     * Gets owner class.
     *
     * @return the owner class
     */
    public static Class<ResourceLocator> getOwnerClass() {
        return ResourceLocator.class;
    }

    /**
     * Resolves a path relative to a base path.
     *
     * @param basePath2 the base path to prepend
     * @param path     the path to resolve
     * @return location as URL
     */
    public static URL resolvePath(String basePath2, String path) {
        return toFileUrl(basePath2 + path);
    }

    /**
     * Find resource.
     *
     * @param path name of resource
     * @return resource located by the given path as a URL
     */
    @Nullable
    public static URL findResource(String path) {
        if (path == null) {
            return null;
        }

        if (Busy.isBusy() && path.contains(strings[28])) {
            Log.logger.error(strings[21] + path);
        }

        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        return getOwnerClass().getClassLoader().getResource(path);
    }

    /**
     * Find resource from file path.
     *
     * @param path name of resource
     * @return resource located by the given path as a URL
     */
    @Nullable
    public static URL toFileUrl(String path) {
        // try a regular file first, then a classpath resource under the base path

        if (path == null) {
            return null;
        }

        Path p = Paths.get(path);

        if (p.toFile().exists()) {
            try {
                return p.toUri().toURL();
            } catch (MalformedURLException e) {
                Log.logException(e, strings[22]);
            }
        }

        return findResource(basePath + path);
    }

    /**
     * Path to URL url.
     *
     * @param path the path
     * @return the url
     */
    @Nullable
    public static URL pathToUrl(Path path) {
        return toFileUrl(FileUtil.toPathString(path));
    }

    /**
     * Find path resource url.
     *
     * @param path the path
     * @return the url
     */
    @Nullable
    public static URL findPathResource(Path path) {
        return findResource(FileUtil.toPathString(path));
    }

    /**
     * Locate resources.
     *
     * @param path - name of resource
     * @return relative URL
     */
    @Deprecated
    public static URL locateUrl(String path) {
        return locateResource(path, true);
    }

    /**
     * Locates a resource, checking its canonical file name and falling back to the base config.
     *
     * @param path          the path
     * @param warnCanonical the warn canonical
     * @return the url
     */
    @Deprecated
    public static URL locateResource(String path, boolean warnCanonical) {
        URL url;
        boolean fallbackWasEnabled = isFallbackEnabled();
        url = toFileUrl(path);

        search:
        {
            if (url != null) {
                url = checkCanonicalUrl(basePath, path, url, warnCanonical);

                if (!fallbackWasEnabled) {
                    break search;
                }
            }

            try {
                if (path != null) {
                    url = (new File(path)).toURI().toURL();
                }
            } catch (MalformedURLException e) {
                Log.logger.debug(Log.format(e));
            }

            if (url != null) {
                if (!strings[7].equals(url.getProtocol())) {
                    break search;
                }

                url = checkCanonicalUrl(basePath, path, url, true);

                if (!fallbackWasEnabled) {
                    break search;
                }
            }

            url = getBaseConfigUrl();

            if (warnCanonical) {
                if (path != null) {
                    Log.logger.error(strings[9] + basePath + path);
                }

                if (path == null || fallbackWasEnabled) {
                    Log.logger.error(strings[26] + basePath);
                }
            }

            // log the current stack trace
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();

            for (int i = 0; i < elements.length; i++) {
                String element = elements[i].toString();

                if (element.indexOf("") > -1) {
                    element = element.substring(element.indexOf(""), element.length());
                }

                if (Log.logger != null) {
                    Log.logger.log(Log.level, strings[17] + element);
                }

                if (Log.logger == null || fallbackWasEnabled) {
                    System.err.println(strings[8] + element);
                }
            }
        }

        if (Config3.getCurrent() == null) {
            setFallbackEnabled(!fallbackWasEnabled);
        }

        return url;
    }

    /**
     * Check canonical url url.
     *
     * @param basePath2     the base path
     * @param path          the path
     * @param url           the url
     * @param warnCanonical the warn canonical
     * @return the url
     */
    @Deprecated
    private static URL checkCanonicalUrl(String basePath2, String path, URL url, boolean warnCanonical) {
        try {
            File file = new File(url.getFile());
            File canonicalFile = (new File(url.getFile())).getCanonicalFile();

            if (!file.getName().equals(canonicalFile.getName())) {
                if (warnCanonical) {
                    Log.logger.error(strings[24] + basePath2 + path + strings[15] + canonicalFile.getName());
                }

                url = getOwnerClass().getClassLoader().getResource(basePath2 + strings[30]);
            }
        } catch (IOException e) {
            if (warnCanonical) {
                Log.logger.error(strings[34] + basePath2 + path + strings[13] + e.getMessage());
            }

            url = getOwnerClass().getClassLoader().getResource(basePath2 + strings[11]);
        }

        return url;
    }

    /**
     * Gets the base config url.
     *
     * @return the base config URL
     */
    public static URL getBaseConfigUrl() {
        return getOwnerClass().getClassLoader().getResource(basePath + strings[11]);
    }

    /**
     * Locates a file url, falling back to the base config.
     *
     * @param filename the filename
     * @return the url
     */
    @Deprecated
    public static URL locateFileUrl(String filename) {
        boolean reset = isFallbackEnabled();
        URL url = null;

        try {
            if (filename != null) {

                url = (new File(filename)).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            Log.logger.debug(Log.format(e));
        }

        if (url != null) {
            if (!strings[4].equals(url.getProtocol())) {
                return url;
            }

            try {
                File file = new File(url.getFile());
                File canonicalFile = (new File(url.getFile())).getCanonicalFile();

                if (!file.getName().equals(canonicalFile.getName())) {
                    Log.logger.error(strings[1] + filename + strings[25] + canonicalFile.getName());
                    url = toFileUrl(basePath + strings[11]);
                }

                return url;
            } catch (IOException e) {
                Log.logger.error(strings[31] + filename + strings[12] + e.getMessage());
                url = toFileUrl(basePath + strings[11]);

                if (!reset) {
                    return url;
                }

                Config3.clear(new Config3[1]);
            }
        }

        url = toFileUrl(basePath + strings[11]);

        if (filename != null) {
            Log.logger.error(strings[2] + basePath + filename);
        }

        return url;
    }

    /**
     * Sets fallback enabled.
     *
     * @param v the v
     */
    public static void setFallbackEnabled(boolean v) {
        ResourceLocator.fallbackEnabled = v;
    }

    /**
     * Is fallback enabled boolean.
     *
     * @return the boolean
     */
    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    /**
     * Is fallback disabled boolean.
     *
     * @return the boolean
     */
    public static boolean isFallbackDisabled() {
        return !isFallbackEnabled();
    }

    private static final String[] strings;

    static {
        String[] table = new String[37];
        int index = 0;
        setFallbackEnabled(false);
        String secret = "";
        int cursor = secret.length();
        char chunkLength = 19;
        int key = 100;
        boolean secondPass = false;
        int offset = -1;

        // decode length-prefixed chunks, XOR-ing each char with the pass key and a 7-entry cycle
        while (true) {
            if (secret.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); break; }
            offset += 1;
            char[] blob = secret.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;

            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                blob[i] = (char) (blob[i] ^ (key ^ mask));
                i++;
            } while (i < blob.length);

            table[index++] = new String(blob).intern();
            offset += chunkLength;

            if (offset < cursor) {
                chunkLength = secret.charAt(offset);
                continue;
            }

            if (secondPass) {
                break;
            }

            secret = "";
            cursor = secret.length();
            chunkLength = 22;
            key = 56;
            secondPass = true;
            offset = -1;
        }

        strings = table;
        classpathRoot = strings[10];
        sentinelString = strings[36];
        launcherName = strings[16];
        libraryFolder = strings[20];
        moduleName = strings[3];
        manifestName = strings[0];
        iconFolder = strings[32];
        assetFolder = strings[27];
        configFileName = strings[11];
        basePath = strings[35];
    }

}
