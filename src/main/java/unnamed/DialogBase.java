package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class DialogBase implements Context5
{
	private JDialog dialog;
	private JComponent content;
	private Box buttonBox;
	ActionListener escapeListener = (e) ->
		{
			closeAction();
		};
	private final ObserverHub observers = new ObserverHub();
	private static volatile int[] optionTypeOrdinals;
	private static final String[] labels;

	static
	{
		// Decodes the string table.
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\b';
		int position = -1;
		outer: while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); labels = decoded; break; }
			int key = 49;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int mode = -1;
			while (true)
			{
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int activeKey = key;
				int decoding;
				if (charCount <= 1)
				{
					decoding = 0;
				}
				else
				{
					decoding = 1;
				}
				while (true)
				{
					if (decoding != 0)
					{
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = activeKey;
						limit = limitCopy;
						if (limitCopy <= index)
						{
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (currentMode)
							{
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(position);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0002';
									position = -1;
									break;
							}
							key = 61;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorBase = activeKey;
					char[] target = buffer;
					int start = index;
					while (true)
					{
						char[] targetChars = target;
						int slot = start;
						int mask = xorBase;
						char original = target[start];
						int salt;
						switch (index % 7)
						{
							case 0:
								salt = 67;
								break;
							case 1:
								salt = 106;
								break;
							case 2:
								salt = 97;
								break;
							case 3:
								salt = 82;
								break;
							case 4:
								salt = 93;
								break;
							case 5:
								salt = 83;
								break;
							default:
								salt = 51;
								break;
						}
						targetChars[slot] = (char) (original ^ (mask ^ salt));
						index++;
						if (activeKey != 0)
						{
							decoding = 1;
							break;
						}
						xorBase = activeKey;
						target = buffer;
						start = activeKey;
					}
				}
			}
		}
	}

	public boolean isModal()
	{
		return true;
	}

	public void show(Window owner)
	{
		content = ComponentFactory2.create(buildObservers());
		buttonBox = Box.createHorizontalBox();
		dialog = new JDialog(owner, getTitle(), getModalityType());
		dialog.setLayout(new BorderLayout());
		String[] strings = FileNode.getStringTable();
		dialog.setLocationRelativeTo(owner);
		dialog.setDefaultCloseOperation(getOptionType().getCloseOperation());
		dialog.add(content, BorderLayout.CENTER);
		dialog.add(buttonBox, BorderLayout.SOUTH);
		dialog.setMinimumSize(getDefaultSize());
		registerEscapeKey();
		refreshLayout();
		dialog.pack();
		dialog.setVisible(true);
		if (strings != null)
		{
			Config3.reset(new Config3[5]);
		}
	}

	public void registerEscapeKey()
	{
		dialog.getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected Dimension getDefaultSize()
	{
		return new Dimension(500, 1);
	}

	protected void rebuildButtons()
	{
		String[] strings = FileNode.getStringTable();
		buttonBox.removeAll();
		switch (getOptionTypeMap()[getOptionType().ordinal()])
		{
		case 1:
		case 2:
		{
			if (strings == null)
			{
				break;
			}
		}
		case 3:
		case 4:
		{
			buttonBox.add(createSecondaryButton());
			if (strings == null)
			{
				break;
			}
		}
		case 7:
		{
			buttonBox.add(createAltButton());
			buttonBox.add(createPrimaryButton());
			if (strings == null)
			{
				break;
			}
		}
		case 5:
		case 6:
		{
			buttonBox.add(createCloseButton());
			buttonBox.add(createTertiaryButton());
			break;
		}
		}
	}

	protected JButton createPrimaryButton()
	{
		return createButton(labels[0], createShakeAction(), null, isCancelEnabled());
	}

	protected JButton createSecondaryButton()
	{
		return createButton(labels[3], createShakeAction(), null, isCancelEnabled());
	}

	protected JButton createTertiaryButton()
	{
		return createButton(labels[7], createShakeAction(), null, isCancelEnabled());
	}

	protected abstract boolean isCancelEnabled();

	protected JButton createAltButton()
	{
		return createButton(labels[5], createCloseAction(), null);
	}

	protected JButton createCloseButton()
	{
		return createButton(labels[8], createCloseAction(), null);
	}

	protected JButton createButton(String text, Action action, String tooltip)
	{
		return createButton(text, action, tooltip, true);
	}

	protected JButton createButton(String text, Action action, String tooltip, boolean enabled)
	{
		JButton button = ButtonFactory.create(messageOf(text), optionalMessage(tooltip), action);
		button.setEnabled(enabled);
		return button;
	}

	protected Messages messageOf(String key)
	{
		return new Messages(labels[9] + key);
	}

	protected Messages optionalMessage(String key)
	{
		if (key != null && Messages.isKey(key))
		{
			return new Messages(key);
		}
		return null;
	}

	@Override
	public boolean update(Column ch, Object source, boolean force)
	{
		boolean updated = Context5.super.update(ch, source, force);
		notifyObservers(ch, source);
		SwingUtilities.invokeLater(this::refreshLayout);
		return updated;
	}

	protected void refreshLayout()
	{
		if (dialog != null)
		{
			dialog.remove(content);
			dialog.remove(buttonBox);
			rebuildButtons();
			dialog.add(content, BorderLayout.CENTER);
			dialog.add(buttonBox, BorderLayout.SOUTH);
			dialog.repaint(10);
		}
	}

	protected abstract OptionType getOptionType();

	protected Dialog.ModalityType getModalityType()
	{
		return isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
	}

	public String getTitle()
	{
		return new Messages(getMessageKey(), getTitleArgs()).toString();
	}

	protected Object[] getTitleArgs()
	{
		return new Object[0];
	}

	protected abstract String getMessageKey();

	protected ObserverEntry[] buildObservers()
	{
		List<Column> channels = getColumns();
		return ValueType.of(channels.toArray(new Column[channels.size()]), this);
	}

	public void onShown()
	{
	}

	private void closeAction()
	{
		onClose();
		dispose();
	}

	protected void onClose()
	{
	}

	private void shakeIfBlocked()
	{
		String[] strings = FileNode.getStringTable();
		if (isBlocked())
		{
			dispose();
			if (strings == null)
			{
				return;
			}
		}
		shake();
	}

	private void shake()
	{
		String[] strings = FileNode.getStringTable();
		Point real = dialog.getLocationOnScreen();
		int offset = 10;
		Point ahead = new Point(real.x + offset, real.y + offset);
		Point behind = new Point(real.x - offset, real.y - offset);
		int count = 0;
		boolean moved = strings == null;
		while (true)
		{
			if (moved)
			{
				if (count >= 5)
				{
					dialog.setLocation(real);
					return;
				}
				moved = false;
				continue;
			}
			dialog.setLocation(ahead);
			dialog.setLocation(behind);
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			count++;
			moved = true;
		}
	}

	protected abstract boolean isBlocked();

	protected void dispose()
	{
		if (dialog != null)
		{
			dialog.setVisible(false);
		}
		dialog = null;
	}

	private Action createCloseAction()
	{
		return ButtonFactory.create(this::closeAction);
	}

	private Action createShakeAction()
	{
		return ButtonFactory.create(this::shakeIfBlocked);
	}

	@Override
	public void addObserver(Column ch, Observer o)
	{
		observers.add(ch, o);
	}

	@Override
	public void removeObserver(Column ch, Observer o)
	{
		observers.remove(ch, o);
	}

	@Override
	public void notifyObservers(Column ch, Object object)
	{
		observers.notifyObservers(ch, object);
	}

	static int[] getOptionTypeMap()
	{
		try
		{
			int[] ordinals = DialogBase.optionTypeOrdinals;
			if (ordinals != null)
			{
				return ordinals;
			}
		}
		catch (NoSuchFieldError e)
		{
			throw passThrough(e);
		}
		int[] map = new int[OptionType.values().length];
		try
		{
			map[OptionType.NONE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			map[OptionType.NONE_CLOSE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			map[OptionType.OK.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			map[OptionType.OK_CLOSE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			map[OptionType.VALIDATE_CANCEL.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			map[OptionType.YES_NO.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			map[OptionType.YES_NO_CANCEL.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		DialogBase.optionTypeOrdinals = map;
		return map;
	}

	private static NoSuchFieldError passThrough(NoSuchFieldError e)
	{
		return e;
	}
}
