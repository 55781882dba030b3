package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginManager {

	public static final PluginManager instance;

	private static final String[] strings;

	static {
		// decodes the string table in chunks, the first part with key 119, the second with key 18
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 119;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 100; break;
					case 1: mask = 80; break;
					case 2: mask = 82; break;
					case 3: mask = 108; break;
					case 4: mask = 41; break;
					case 5: mask = 87; break;
					default: mask = 107; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u001d';
			pos = -1;
			key = 18;
			lastPart = true;
		}
		strings = decoded;
		instance = new PluginManager(null, new File[0], new File[0]);
	}

	@Nullable
	private Workspace workspace;
	private final Map<String, Plugin> plugins;
	private final WatchKey[] watchKeys;


	private PluginManager() {
		throw new IllegalAccessError(strings[42]);
	}

	public PluginManager(@Nullable Workspace workspace, File[] pluginsDir, File[] watchDirs) {
		this.plugins = new HashMap<>();
		this.workspace = workspace;
		
		for (File f : pluginsDir) {
			Log.logger.debug(strings[28] + f);
			this.scan(f);
		}

		WatchKey[] watchKeys = new WatchKey[watchDirs.length];
		try {
			if (watchDirs.length > 0) {
				WatchService watchService = FileSystems.getDefault().newWatchService();

				for (int i = 0; i < watchDirs.length; i ++) {
					File dir = watchDirs[i];
					Log.logger.debug(strings[41] + dir);
					this.scan(dir);
					Path watchDir = dir.toPath();
					watchKeys[i] = watchDir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
					Scheduler.schedule(this::pollWatchEvents, 500L);
				}
			}
		} catch (NoSuchFileException exc) {
			Log.logger.warn(strings[52]);
		} catch (Exception exc) {
			Log.logger.error(Log.stackTrace(exc));
			watchKeys = new WatchKey[0];
		}
		this.watchKeys = watchKeys;
		if (Busy.isActive()) {
			String pluginConfigs[] = new String[] {};
			for (String pluginInfo : pluginConfigs) {
				String[] parts = pluginInfo.split(strings[0]);
				String classpath = parts[0];
				String mainClass = parts[1];
				Path rootPlugin = Paths.get(strings[3] + classpath);
				String namedLibraries = null;
				if (parts.length == 3) {
					namedLibraries = parts[2];
				}
				this.loadFromPath(rootPlugin, mainClass, namedLibraries);
			}
		}
	}

	private void pollWatchEvents() {
		if (this.watchKeys == null) {
			return;
		}
		for (WatchKey watchKey : this.watchKeys) {
			for (WatchEvent event : watchKey.pollEvents()) {
				Path watchPath = (Path) watchKey.watchable();
				Path jar = watchPath.resolve( (Path) event.context());

				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					this.loadPlugin(jar.toAbsolutePath().toFile());
				}
				if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
					this.unload(this.pluginName(jar.toAbsolutePath().toFile()));
				}
			}
		}
	}

	public boolean isPluginClass(String classname) {
		if (this.isRegistered(classname))
			return true;
		ClassLoader classLoader = this.getClass().getClassLoader();
		try {
			Class<?> returnType = classLoader.loadClass(ClassNames.normalize(classname));
			if (returnType != null) {
				Plugin plugin = instantiate(returnType, classLoader);
				String pluginName = this.register(plugin, classLoader);
				return classname.equals(pluginName) && plugin.isAvailable();
			}
		} catch (ClassNotFoundException e) {
			Log.logger.debug(strings[37] + classname);
		} catch (InstantiationException e) {
			Log.logger.debug(strings[1] + classname);
		} catch (IllegalAccessException e) {
			Log.logger.debug(strings[56] + classname);
		} catch (SecurityException e) {
			Log.logger.debug(strings[16] + classname);
		} catch (IllegalArgumentException | InvocationTargetException e) {
			Log.logger.debug(strings[25] + classname);
		}

		return false;
	}

	private Plugin loadJar(File pluginFile) {
		try (JarFile jarFile = new JarFile(pluginFile)) {
			String pluginClass = jarFile.getManifest().getMainAttributes()
					.getValue("Plugin-Class");
			if (pluginClass == null) {
				return null;
			}

			URLClassLoader loader = URLClassLoader.newInstance(new URL[] {
					new URL("jar:file:" + pluginFile.getAbsolutePath() + "!/") },
					Thread.currentThread().getContextClassLoader());

			if (pluginClass != null) {
				Class<?> classObject = loader.loadClass(ClassNames.normalize(pluginClass));
				Log.logger.debug(strings[55] + PluginManager.describe(classObject));
				return PluginManager.this.instantiate(classObject, loader);
			} else {
				Log.logger.error(String.format(strings[15]));
			}
		} catch (ClassNotFoundException e1) {
			Log.logger.error(String.format(strings[20]));
		} catch (IOException e) {
			Log.logger.error(String.format(strings[32]));
		} catch (InstantiationException ie) {
			Log.logger.error(String.format(strings[4]));
			Log.logger.error(Log.stackTrace(ie));
		} catch (IllegalAccessException e2) {
			Log.logger.error(String.format(strings[26]));
			Log.logger.error(Log.stackTrace(e2));
		} catch (Exception exc) {
			Log.logger.error(String.format(strings[30]));
			Log.logger.error(Log.stackTrace(exc));
		}
		Log.logger.error(String.format(strings[43]));
		return null;
	}

	private Plugin loadFromPath(Path rootPlugin, String pluginMainClassName, String namedLibraries) {
		try {
			List<URL> libUrls = new ArrayList<>();
			libUrls.add(rootPlugin.resolve(strings[10]).toUri().toURL());
			if (namedLibraries != null) {
				String[] libs = namedLibraries.split("");
				for (String lib : libs) {
					libUrls.addAll( this.collectUrls(rootPlugin.resolve(lib).toFile(), rootPlugin.resolve(strings[2]).toFile()) );
				}
			}
			URL[] urls = new URL[libUrls.size()];
			for (int i = 0; i < libUrls.size(); i ++) {
				urls[i] = libUrls.get(i);
			}
			URLClassLoader loader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
			Class<?> pluginMainClazz = loader.loadClass(ClassNames.normalize(pluginMainClassName));
			Plugin plugin = this.instantiate(pluginMainClazz, loader);
			register(plugin, loader);
			return plugin;
		} catch (MalformedURLException e) {
			e.printStackTrace(System.err);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.err);
		} catch (InstantiationException e) {
			e.printStackTrace(System.err);
		} catch (IllegalAccessException e) {
			e.printStackTrace(System.err);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} catch (SecurityException e) {
			e.printStackTrace(System.err);
		} catch (IllegalArgumentException e) {
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		return null;
	}

	public Collection<? extends URL> collectUrls(File baseDir, File stdLibDir) throws IOException {
		List<URL> urls = new ArrayList<>();
		if (baseDir.isDirectory()) {
			String[] libArray = baseDir.list((File dir, String name) -> name.toLowerCase().endsWith(strings[33]));

			Path userLibDir = this.userPluginsDir();
			if (!userLibDir.toFile().exists())
				userLibDir.toFile().mkdirs();
			Path libSrc = baseDir.toPath();
			for (String lib : libArray) {
				File sourceFile = libSrc.resolve(lib).toFile();
				File targetFile = userLibDir.resolve(lib).toFile();

				if (!targetFile.exists()) {
					FileUtils.copyFile(sourceFile, targetFile);
				}
			}
			
			libArray = baseDir.list((File dir, String name) -> name.toLowerCase().endsWith(strings[18]));

			Path libClsDir = stdLibDir.toPath();
			for (String lib : libArray) {
				urls.add(libSrc.resolve(lib).toUri().toURL());
			}
		}
		return urls;
	}

	private Plugin instantiate(Class<?> classObject, ClassLoader loader) throws InstantiationException,
			IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
		Plugin plugin = null;
		ClassLoader currThreadClassLoader = Thread.currentThread().getContextClassLoader();

		try {
			if (Busy.isActive() && classObject.isAnnotationPresent(PluginInfo.class)) {
				File jardest = this.userPluginsDir().toFile();
				for (String lib : classObject.getAnnotation(PluginInfo.class).libraries()) {
					File libSrc = Paths.get(strings[13] + lib).toFile();
					try {
						this.collectUrls(libSrc, jardest);
					} catch (IOException ioe) {
						Log.logger.debug(String.format(strings[36], libSrc, jardest));
					}
				}
			}
			Class<?> detectedPluginClass = Plugin.class;
			if (!detectedPluginClass.isAssignableFrom(classObject)) {
				Log.logger.error(String.format(strings[46], PluginManager.describe(classObject)));
			}
			Thread.currentThread().setContextClassLoader(loader);

			Object obj = classObject.newInstance();

			if (detectedPluginClass.isInstance(obj)) {
				plugin = (Plugin) detectedPluginClass.cast(obj);
			} else {
				Log.logger.warn(String.format(strings[27], PluginManager.describe(classObject)));
			}
		} catch (Throwable exc) {
			Thread.currentThread().setContextClassLoader(currThreadClassLoader);
			if (plugin == null) {
				Log.logger.debug(strings[54]);

				Method[] methods = classObject.getDeclaredMethods();
				for (Method method : methods) {
					Log.logger.debug(strings[38] + PluginManager.describe(method));
				}
				Log.logger.debug(strings[48]);

				Class interfaceClasses[] = classObject.getInterfaces();
				for (Class interfaceClass : interfaceClasses) {
					Log.logger.debug(strings[50] + PluginManager.describe(interfaceClass));
				}
				while ((classObject != null) && !classObject.equals(Object.class)) {
					classObject = classObject.getSuperclass();
					Log.logger.debug(strings[29] + PluginManager.describe(classObject));
				}
			} else {
				Log.logger.debug(strings[40]);
			}
			throw exc;
		}
		Thread.currentThread().setContextClassLoader(currThreadClassLoader);
		if (plugin == null) {
			Log.logger.debug(strings[49]);

			Method[] methods = classObject.getDeclaredMethods();
			for (Method method : methods) {
				Log.logger.debug(strings[50] + PluginManager.describe(method));
			}
			Log.logger.debug(strings[6]);

			Class interfaceClasses[] = classObject.getInterfaces();
			for (Class interfaceClass : interfaceClasses) {
				Log.logger.debug(strings[50] + PluginManager.describe(interfaceClass));
			}
			do {
				if ((classObject == null) || classObject.equals(Object.class)) {
					return plugin;
				}
				classObject = classObject.getSuperclass();
				Log.logger.debug(strings[7] + PluginManager.describe(classObject));
			} while (true);
		}
		Log.logger.debug(strings[34]);
		return plugin;
	}

	private static String describe(Method method) {
		return MessageFormat.format(strings[39], method.toGenericString());
	}

	private static String describe(Class<?> classObject) {
		return MessageFormat.format(strings[19], classObject.getSimpleName(), classObject.getCanonicalName(),
				classObject);
	}

	private String pluginName(File pluginFile) {
		String url = "jar:file:" + pluginFile.getAbsolutePath() + "!/"; // as loadJar loaded it: the file may be gone
		Plugin p = this.plugins.values().stream().filter(plugin -> plugin.getClass().getClassLoader() instanceof URLClassLoader loader
				&& List.of(loader.getURLs()).stream().anyMatch(u -> u.toString().equals(url))).findFirst().orElse(null);
		return (p != null) ? p.getName() : null;
	}

	private Path userPluginsDir() {
		if (Busy.isActive())
			return (new File(strings[14])).toPath();
		return Paths.get(AppContext.getInstance().getDataDir()).resolve(strings[24]);
	}

	public void unload(String pluginName) {
		this.plugins.remove(pluginName);
	}

	private String register(Plugin plugin, ClassLoader classLoader) {
		if (plugin == null)
			return null;
		this.plugins.put(plugin.getName(), plugin);

		plugin.setClassLoader(classLoader);
		plugin.initialize(this.workspace, this);
		Log.logger.debug(strings[51] + plugin.getClass().getSimpleName());
		return plugin.getName();
	}

	public String loadPlugin(File pluginFile) {
		Log.logger.debug(strings[53] + pluginFile);

		Plugin plugin = loadJar(pluginFile);
		if (!isValid(plugin)) {
			Log.logger.error(String.format(strings[12], pluginFile.toString()));
			return null;
		}
		if (isRegistered(plugin.getName())) {
			Log.logger.error(String.format(strings[17], plugin.getName()));
			return plugin.getName();
		}

		if (!this.extractResources(pluginFile)) {
			Log.logger.error(String.format(strings[21], plugin.getName()));
			return null;
		}

		return register(plugin, plugin.getClass().getClassLoader());
	}

	private boolean isRegistered(String pluginName) {
		return plugins.getOrDefault(pluginName, null) != null;
	}

	private boolean extractResources(File pluginFile) {
		try (JarFile jarFile = new JarFile(pluginFile);) {
			Enumeration<JarEntry> entryEnum = jarFile.entries();
			Path userLibDir = this.userPluginsDir();
			if (!userLibDir.toFile().exists()) {
				userLibDir.toFile().mkdir();
			}
			JarEntry sourceEntry = entryEnum.hasMoreElements() ? entryEnum.nextElement() : null;

			File jarFileResource;
			Path jarTargetFile;
			String nextName, fileName;
			while (sourceEntry != null) {
				nextName = sourceEntry.getName();
				if (nextName.endsWith(strings[11])) {
					fileName = FilenameUtils.getName(nextName);
					jarTargetFile = userLibDir.resolve(fileName);
					jarFileResource = jarTargetFile.toFile();
					if (!jarFileResource.exists()) {
						try (
							InputStream is = jarFile.getInputStream(sourceEntry);) {
							jarFileResource.createNewFile();
							OutputStream os = new BufferedOutputStream(new FileOutputStream(
									jarFileResource), 4096);
							IOUtils.copy(is, os);
							os.close();
						} catch (Exception exc) {
							Log.logger.debug(Log.stackTrace(exc));
						}
					}
				}
				sourceEntry = entryEnum.hasMoreElements() ? entryEnum.nextElement() : null;
			}

			System.out.println(strings[35] + System.getProperty("java.library.path"));
			return true;
		} catch (IOException ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
		return false;
	}

	private boolean isValid(Plugin plugin) {
		return (plugin != null) && plugin.isValid();
	}

	public void scan(File pluginFile) {
		if (!pluginFile.exists()) {
			return;
		}
		if (pluginFile.isDirectory()) {
			File[] plugins;
			for (File nextFile : plugins = pluginFile.listFiles(this.pluginFilter())) {
				this.loadPlugin(nextFile);
			}
		} else {
			this.loadPlugin(pluginFile);
		}
	}

	private FilenameFilter pluginFilter() {
		if (Feature.DebugMode.isEnabled()) {
			return (File dir, String name) -> {
				return  (strings[31].equals(FilenameUtils.getExtension(name)))
					|| (strings[23].equals(FilenameUtils.getExtension(name)))
					|| false;
			};
		}
		return (File dir, String name) -> {
			return "jar".equals(FilenameUtils.getExtension(name));
		};
	}

	static PluginManager create(Workspace workspace) {
		File[] pluginsDir = new File[0];
		File[] watchDir = new File[0];
		return new PluginManager(workspace, watchDir , pluginsDir);
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(strings[44]);
		//load plugin
		new PluginManager(null, new File[0], new File[] {new File("Plugin_STEP")}); // scans the plug-in folder and watches it
		Thread.currentThread().join(); // while the user lets it run
	}

	public List<ListItem> getListItems(Object obj) {
		List<ListItem> items = new ArrayList<>();
		this.collect(obj, items);
		return items;
	}

	public void collect(Object obj, List<ListItem> items) {
		for (Map.Entry<String, Plugin> entry : this.plugins.entrySet()) {
			entry.getValue().populate(obj, items);
		}
	}

	public void load(String file) throws IOException {
		this.collectUrls(new File(file), new File(""));
	}

}
