package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;


public class PathChooserPanel extends JPanel
{
	private static final String[] STRINGS;
	private static final String DEFAULT_LAYOUT_SPEC;
	private static String OK_ICON;
	private static String WARN_ICON;
	private static String ERROR_ICON;
	public static final int TIMEOUT_MS = 2000;
	private boolean checkExists;
	private boolean advancedVisible = false;
	private Component owner = null;
	private static final long serialVersionUID = 1L;
	private boolean initialized = false;
	private boolean updating = false;
	private JPanel borderPanel;
	private JPanel contentPanel;
	private JPanel radioPanel;
	private File applicationDir = null;
	private File projectDir = null;
	private JRadioButton applicationRadio;
	private JRadioButton projectRadio;
	JRadioButton customRadio;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private String resolvedPath;
	private JPanel pathPanel;
	private JLabel statusIcon;
	private boolean checkWritable;
	private boolean pathResolved;
	private Path selectedPath = FileUtil.EMPTY_PATH;
	private String baseFolder = "";
	private String title = "";
	private String tooltip = "";
	private JLabel hintLabel;
	private String lastTypedPath = "";
	private String applicationPath;
	private String projectPath = "";
	private boolean useProjectName = false;
	private static final String DEFAULT_COLUMN_SPEC;
	private JLabel modeLabel;
	public TitledBorder border;
	
	public boolean pathExists()
	{
		boolean result = false;
		
		if (CollectionUtil.isPresent(getSelectedPath()))
		{
			result = Files.exists(getSelectedPath());
		}
		return result;
	}

	public boolean isEmptyDirectory()
	{
		boolean result = false;

		Path path = getSelectedPath();
		if (CollectionUtil.isPresent(path))
		{
			File file = path.toFile();
			if (file.isDirectory())
			{
				if (file.list().length == 0)
				{
					result = true;
				}
			}
		}
		
		return result;
	}
	
	public boolean isPathResolved()
	{
		return pathResolved;
	}

	public void setUseProjectName(boolean value)
	{
		this.useProjectName = value;
	}
	
	public void setBaseDirectories(String appDir, String projDir)
	{
		if (appDir != null)
		{
			applicationDir = new File(appDir); 
		}
		
		if (projDir != null)
		{
			projectDir = new File(projDir); 
		}
	}
	
	public Path getSelectedPath()
	{
		return selectedPath;
	}
	
	@Deprecated
	public void setPathFromString(String path)
	{
		selectedPath = Paths.get(path);
		String[] strings = PathChooserPanel.getStringTable();
		
		pathField.setText(path);
		refresh();

		if (Config3.getConfigValue() == null)
		{
			PathChooserPanel.setStringTable(new String[5]);
		}
	}
	
	public void setPath(@NonNull Path path)
	{
		selectedPath = path;
		pathField.setText(selectedPath.toString());
		refresh();
	}

	public LocationType getLocationType()
	{
		String path = pathField.getText();
		if (path.equals(applicationPath))
		{
			return LocationType.APPLICATION;	
		}
		else if (path.equals(projectPath))
		{
			return LocationType.PROJECT;
		}
		else 
		{
			return LocationType.CUSTOM;
		}
	}

	private Path currentTypedPath()
	{
		return Paths.get(pathField.getText());
	}
	
	public void setLocationType(LocationType type)
	{
		String[] strings = getStringTable();

		if (type.equals(LocationType.APPLICATION))
		{
			applicationRadio.setSelected(true);
			if (strings == null)
			{
				return;
			}
		}

		if (type.equals(LocationType.PROJECT))
		{
			projectRadio.setSelected(true);
			if (strings == null)
			{
				return;
			}
		}

		if (type.equals(LocationType.CUSTOM))
		{
			customRadio.setSelected(true);
		}
	}
	
	public void addPathChangeListener(ChangeListener3 l)
	{
		listenerList.add(ChangeListener3.class, l);
	}
	
	public void removePathChangeListener(ChangeListener3 l)
	{
		listenerList.remove(ChangeListener3.class, l);
	}

	public void addPathFilterListener(PathFilter l)
	{
		listenerList.add(PathFilter.class, l);
	}
	
	public void removePathFilterListener(PathFilter l)
	{
		listenerList.remove(PathFilter.class, l);
	}
	
	public ChangeListener3[] getPathChangeListeners()
	{
		return listenerList.getListeners(ChangeListener3.class);
	}
	
	public void showStatus(boolean isOK, String content, String tooltip)
	{
		EventQueue.invokeLater(() -> 
		{
				try
			 	{
					String imagePath = isOK ? OK_ICON : ERROR_ICON;
					statusIcon.setIcon(new ImageIcon(ResourceLocator.toFileUrl(imagePath)));
					statusIcon.setToolTipText(tooltip);
					TitledBorder border = (TitledBorder)borderPanel.getBorder();
					if (border != null)
					{
						Color color = isOK ? Color.GREEN.darker() : Color.RED;
						border.setTitle(content);
						border.setTitleColor(color);
					}
					borderPanel.validate();
					borderPanel.updateUI();
				}
			 	catch (Exception ex)
			 	{
			 		Log.logger.error(ex);
			 	}
		});
	}
	
	private void onFieldChanged(ChangeEvent e)
	{
		Path path = pathResolved ? selectedPath : currentTypedPath();
		Path filtered = filterPath(path);
		if (!filtered.equals(path))
		{
			setPath(filtered);
		}
	}
	
	public PathChooserPanel(Component owner, String applicationDir, String projectDir, String title, String baseFolder, String tooltip, boolean showAppDirRadio, boolean checkExists, boolean checkWritable)
	{
		try
		{
			this.owner = owner; 
			borderPanel = new JPanel();
			if (applicationDir != null)
			{
				this.applicationDir = new File(applicationDir); 
			}

			if (projectDir != null)
			{
				this.projectDir = new File(projectDir); 
			}
			
			this.baseFolder = baseFolder;
			this.title = title;
			this.tooltip = tooltip;
			this.checkExists = checkExists;
			this.checkWritable = checkWritable;
			
			setLayout(new MigLayout(PathChooserPanel.STRINGS[13], PathChooserPanel.STRINGS[10], PathChooserPanel.STRINGS[28]));
			setPreferredSize(new Dimension(425, 58));

			if (!this.title.equals(""))
			{
				border = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				borderPanel.setBorder(border);
			}

			borderPanel.setLayout(new MigLayout(PathChooserPanel.STRINGS[25], PathChooserPanel.STRINGS[7], PathChooserPanel.STRINGS[26]));
			add(borderPanel, PathChooserPanel.STRINGS[36]);
			
			contentPanel = new JPanel();
			borderPanel.add(contentPanel, PathChooserPanel.STRINGS[23]);
			contentPanel.setLayout(new MigLayout(PathChooserPanel.STRINGS[25], PathChooserPanel.STRINGS[7], PathChooserPanel.STRINGS[11]));

			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			contentPanel.add(radioPanel, PathChooserPanel.STRINGS[14]);

			radioPanel.setLayout(new MigLayout(PathChooserPanel.STRINGS[25], PathChooserPanel.STRINGS[0], PathChooserPanel.STRINGS[26]));

			hintLabel = new JLabel("");
			
			radioPanel.add(hintLabel, PathChooserPanel.STRINGS[18]);
			
			customRadio = new JRadioButton(Messages2.lookup(PathChooserPanel.STRINGS[31]));
			customRadio.setSelected(true);
			modeGroup.add(customRadio);
			customRadio.addActionListener(ev -> 
			{
				if (!lastTypedPath.equals(""))
				{
					pathField.setText(lastTypedPath);
				}
				
				refresh();
			});

			customRadio.setEnabled(false);
			
			applicationRadio = new JRadioButton(Messages2.lookup(PathChooserPanel.STRINGS[9]));
			modeGroup.add(applicationRadio);
			applicationRadio.addActionListener(ev -> refresh());
			
			applicationRadio.setVisible(showAppDirRadio);
			
			projectRadio = new JRadioButton(Messages2.lookup(PathChooserPanel.STRINGS[40]));
			projectRadio.setSelected(true);
			modeGroup.add(projectRadio);
			projectRadio.addActionListener(ev -> refresh());
			radioPanel.add(projectRadio, PathChooserPanel.STRINGS[6]);
			radioPanel.add(applicationRadio, PathChooserPanel.STRINGS[20]);
			
			customRadio.setAlignmentX(Component.CENTER_ALIGNMENT);
			radioPanel.add(customRadio, PathChooserPanel.STRINGS[32]);
			
			modeLabel = new JLabel(Messages2.lookup(PathChooserPanel.STRINGS[19]));
			radioPanel.add(modeLabel, PathChooserPanel.STRINGS[16]);
			
			radioPanel.setVisible(advancedVisible);
			
			pathPanel = new JPanel();
			contentPanel.add(pathPanel, PathChooserPanel.STRINGS[17]);
			pathPanel.setLayout(new MigLayout(PathChooserPanel.STRINGS[25], PathChooserPanel.STRINGS[27], PathChooserPanel.STRINGS[26]));
			
			statusIcon = new JLabel(PathChooserPanel.STRINGS[39]);
			pathPanel.add(statusIcon, PathChooserPanel.STRINGS[12]);
			
			pathField = new JTextField();
			pathPanel.add(pathField, PathChooserPanel.STRINGS[2]);
			pathField.setColumns(10);
			
			UiStyles.addTextChangeListener(pathField, this::onFieldChanged);
			pathField.addKeyListener(new PathFieldKeyListener(this));
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(PathChooserPanel.STRINGS[30], Font.PLAIN, 11));
			pathField.setColumns(10);
			
			browseButton = new JButton();
			browseButton.setIcon(IconLoader.load(PathChooserPanel.STRINGS[29], PathChooserPanel.STRINGS[1], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			pathPanel.add(browseButton, PathChooserPanel.STRINGS[21]);
			
			browseButton.addActionListener(ev ->
			{
				File file = new File(pathField.getText());
				
				CustomFileChooser fileChooser = new CustomFileChooser();
				
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				fileChooser.setCurrentDirectory(file.getAbsoluteFile());
				fileChooser.setSelectedFile(file.getAbsoluteFile());
				fileChooser.setDialogTitle(Messages2.lookup(PathChooserPanel.STRINGS[33]));
				fileChooser.setApproveButtonText(Messages2.lookup(PathChooserPanel.STRINGS[34]));

				int option = fileChooser.showOpenDialog(owner);
				if (owner != null)
				{
					owner.requestFocus();
				}

				switch (option)
				{
					case JFileChooser.APPROVE_OPTION:
						if (fileChooser.getSelectedFile() != null)
						{
							File selection;
							if (fileChooser.getSelectedFile().exists())
							{
								selection = fileChooser.getSelectedFile();
							}
							else
							{
								selection = new File(fileChooser.getSelectedFile().getParent());
							}
									
							pathField.setText(selection.getAbsolutePath());
							lastTypedPath = pathField.getText();
						}
					break;
				}

				fileChooser.removeAll();
				fileChooser = null;
				
				if (!customRadio.isSelected())
				{
					customRadio.setSelected(true);
				}

				refresh();
			});
			
			initialized = true;
			refresh();
		}
		catch (Exception ex)
		{
			Log.logger.error(ex);
		}
	}
	
	public static Boolean validatePath(JTextField field, JLabel statusIcon, String mainPath, String testPath, boolean mustExist, boolean checkWritable)
	{
		String[] strings = PathChooserPanel.getStringTable();
		Boolean result = null;

		try
		{
			String path = mainPath;
			boolean checkParent = true;

			if (path.equals(""))
			{
				path = field.getText();
				checkParent = false;
				if (path.endsWith(File.separator))
				{
					path = path.substring(0, path.lastIndexOf(File.separator));
					checkParent = strings != null;
				}
			}

			if (checkParent)
			{
				File path2check = new File(path);
				if (!path2check.exists())
				{
					if (testPath != null)
					{
						if (!testPath.equals("") || !path.endsWith(testPath))
						{
							path = path.substring(0, path.lastIndexOf(File.separator));
						}
					}
				}
			}
			
			File file = new File(path);
		
			String fileName = "";
			String tooltip = "";
			statusIcon.setText("");
			if (mustExist)
			{
				if (new File(field.getText()).exists())
				{
					fileName = PathChooserPanel.OK_ICON;
					tooltip = Messages2.lookup(PathChooserPanel.STRINGS[22]);
					field.setForeground(statusIcon.getForeground());
					result = true;
				}
				else
				{
					fileName = PathChooserPanel.ERROR_ICON;
					tooltip = Messages2.lookup(PathChooserPanel.STRINGS[5]);
					field.setForeground(Color.RED);
					result = false;
				}
			}
			else
			{
				boolean needTrailingChecks = true;
			
				if (!file.toString().equals(""))
				{
					if (file.getParent() != null && new File(file.getParent()).canWrite())
					{
						if (new File(field.getText()).exists())
						{
							fileName = PathChooserPanel.OK_ICON;
							tooltip = Messages2.lookup(PathChooserPanel.STRINGS[24]);
							field.setForeground(Color.BLACK);
							result = true;
							needTrailingChecks = false;
						}
						else
						{
							fileName = PathChooserPanel.WARN_ICON;
							tooltip = Messages2.lookup(PathChooserPanel.STRINGS[38]);
							field.setForeground(Colors.warning);
							result = false;
							needTrailingChecks = false;
						}
					}
				}
			
				if (needTrailingChecks)
				{
					fileName = PathChooserPanel.ERROR_ICON;
					tooltip = Messages2.lookup(PathChooserPanel.STRINGS[4]);
					field.setForeground(Color.RED);
				}
			}
		
			statusIcon.setIcon(IconLoader.load(PathChooserPanel.STRINGS[8], fileName, 14));
			statusIcon.setToolTipText(tooltip);
		}
		catch (Exception ex)
		{
			Log.logger.error(Log.describe(ex));
		}
		
		return result;
	}
	
	final void refresh()
	{
		String[] strings = PathChooserPanel.getStringTable();

		if (initialized && !updating)
		{
			try
			{
				updating = true;
				pathResolved = false;
				Boolean validated = false;
				applicationRadio.setEnabled(true);
				projectRadio.setEnabled(true);
				customRadio.setEnabled(true);
				
				String testString = "";
				String testString2 = "";
				String baseFolder2;
				
				if (useProjectName)
				{
					baseFolder2 = baseFolder + File.separator + projectDir.getName();
					if (strings != null)
					{
						baseFolder2 = baseFolder;
					}
				}
				else
				{
					baseFolder2 = baseFolder;
				}
				
				if (applicationRadio.isSelected())
				{
					resolvedPath = applicationDir.getAbsolutePath();
					testString = baseFolder2;
					applicationPath = resolvedPath + testString;
					pathField.setText(applicationPath);
				}
				
				if (projectRadio.isSelected())
				{
					resolvedPath = projectDir.getAbsolutePath();
					testString = baseFolder;
					projectPath = resolvedPath + testString;
					pathField.setText(projectPath);
				}				
			
				if (customRadio.isSelected())
				{
					lastTypedPath = pathField.getText();
					resolvedPath = pathField.getText();
				
					if (applicationDir != null && resolvedPath.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase()))
					{
						testString = resolvedPath.substring(applicationDir.getAbsolutePath().length());
						resolvedPath = applicationDir.getAbsolutePath();
						if (strings != null)
						{
							testString = "";
						}
					}
					else
					{
						testString = "";
					}
				}
				
				validated = PathChooserPanel.validatePath(pathField, statusIcon, resolvedPath, testString, checkExists, checkWritable);

				if (checkExists ? !validated : validated == null)
				{
					selectedPath = FileUtil.EMPTY_PATH;
					pathResolved = false;
					if (strings != null)
					{
						selectedPath = Paths.get(resolvedPath, testString);
						pathResolved = true;
					}
				}
				else
				{
					selectedPath = Paths.get(resolvedPath, testString);
					pathResolved = true;
				}
				
				pathField.setToolTipText(pathField.getText());

				ChangeListener3[] changeListeners = getPathChangeListeners();
				ObjectTriple ev2 = null;
				
				for (ChangeListener3 listener : changeListeners)
				{
					if (ev2 == null)
					{
						ev2 = new ObjectTriple(this);
					}

					listener.onPathChanged(ev2);
				}

				updating = false;
			}
			catch (Exception ex)
			{
				Log.logger.error(PathChooserPanel.STRINGS[15] + ex.getMessage());
			}
		}

		updating = false;
	}
	
	private Path filterPath(Path path)
	{
		String[] strings = PathChooserPanel.getStringTable();
		PathFilter[] filters = listenerList.getListeners(PathFilter.class);
		int i = 0;
		boolean checkBounds = strings == null;
		
		while (true)
		{
			if (checkBounds && i >= filters.length)
			{
				return path;
			}

			PathFilter filter = filters[i];
			i++;
			path = filter.filter(path);
			checkBounds = true;
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
		if (border != null) border.setTitle(title);
	}

	public String getBaseFolder()
	{
		return baseFolder;
	}

	public void setBaseFolder(String baseFolder)
	{
		this.baseFolder = baseFolder;
	}
	
	// Decodes the string table: chunks are prefixed by their length and XOR-masked.
    static 
	{
		String[] strings = new String[41];
		int count = 0;
		String encoded = "";
		int length = "".length();
		PathChooserPanel.setStringTable(null);
		char chunkLength = '@';
		int position = -1;
		int mask = 25;
		boolean lastBlock = false;
     
		while (true)
		{
			if (encoded.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int offset = 0;

			do
			{
				int key;
				switch (offset % 7)
				{
					case 0:
						key = 127;
					break;
					
					case 1:
						key = 44; 
					break;
				
					case 2: 
						key = 105;
					break;
				
					case 3: 
						key = 86;
					break;
				
					case 4:
						key = 95;
					break;

					case 5: 
						key = 89;
					break;
				    
					default: 
						key = 24;
					break;
				}

				chars[offset] = (char) (chars[offset] ^ (mask ^ key));
				offset++;
			}
			while (offset < chars.length);

			strings[count++] = new String(chars).intern();
			position += chunkLength;

			if (position < length)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}

			if (lastBlock)
			{
				break;
			}

			lastBlock = true;
			encoded = "";
			length = "".length();
			chunkLength = '\u0004';
			position = -1;
			mask = 97;
		}
		
		STRINGS = strings;
		DEFAULT_COLUMN_SPEC = STRINGS[7];
		DEFAULT_LAYOUT_SPEC = STRINGS[25];
		OK_ICON = STRINGS[37]; 
		WARN_ICON = STRINGS[35]; 
		ERROR_ICON = STRINGS[3];
	}

	public static void setStringTable(String[] value)
	{
		stringTable = value;
	}
	
	public static String[] getStringTable()
	{
		return stringTable;
	}
	
	private static String[] stringTable;	
}
