package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class PovPanel extends ClPlatform implements DockContent, SessionListener {
	private static final String blankPrefix = "";
	private static final String blankSuffix = "";

	@Nullable
	private Sender session = null;
	@Nullable
	private SimpleSelectableAction editAction = null;
	private boolean editable = false;
	SimpleSelectableAction pinAction = null;
	private boolean pinned = false;
	private boolean pinnable = false;

	@Nullable public Sender getSession() {
		return session;
	}

	protected boolean hasSession() {
		return getSession() != null;
	}

	public Sender getSessionController() {
		return getSession();
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isPinnable() {
		return pinnable;
	}

	SimpleSelectableAction flagAction;
	private boolean flagged ;
	SimpleSelectableAction hideAction = null;
	private boolean hidden = true;
	boolean updatingState = false;
	private SimpleButtonAction secondaryButton;
	private SimpleButtonAction primaryButton;
	private CacheDirectory pendingDoc;
	private String sourceKey;

	public PovPanel(@NonNull AppContext6 appCon, int i, String sourceKey) {
		super(appCon, new Path(PanelKind.POV.name() + i));
		this.sourceKey = sourceKey;
		setLayout(new BorderLayout());
		initDockable();
		DefaultDockActionSource actionSource = createActionSource();
		addAllActions(actionSource);
		setActionOffers(actionSource);
		setSession(new Sender(null, getContext(), false, true));
	}

	private void addAllActions(DefaultDockActionSource actionSource) {
		if (Feature.TOUCH_SCREEN.isEnabled()) return;
		addPinAction(actionSource);
		addEditAction(actionSource);
		addInspectButton(actionSource);
		addPovButton(actionSource);
		addActionButton(actionSource);
		addButtons(actionSource);
	}

	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(
				new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
	}

	public void reload() {
		if (!hasSession()) {
			Log.LOGGER.error(STRINGS[42]);
		} else {
			pendingDoc = getSession().getImage();
			getSession().setImage(null);
		}
		deactivateOnEventThread();
	}

	public void setSession(@Nullable Sender session) {
		if (hasSession()) getSession().removeListener(this);
		if (session != null) {
			session.addListener(this);
			add(session);
		}
		this.session = session;
		updateTitle();
		refreshAll();
	}

	public void updateTitle() {
		if (!hasSession()) {
			setTitleText(blankPrefix);
			return;
		}
		CacheDirectory picture = getSession().getImage();
		if (picture == null) {
			setTitleText(getSession().getTitle() + STRINGS[25]);
			return;
		}
		String filename = picture.getSource().getFile().getName();
		String descriptor = picture.getDescriptor();
		String title = filename + STRINGS[32] + descriptor;
		if (Workspace.hasMultipleProjects())
			title =
					Workspace.projectOf(picture).getName()
							+ STRINGS[27] +
							title;
		title = getSession().getTitle() + STRINGS[39] + title;
		Object typeObj = picture.getProperty(ItemKeys.TYPE);
		if (typeObj != null) {
			String type = String.valueOf(typeObj);
			title += STRINGS[41] + type + blankSuffix;
		}
		setTitleText(title + " " +
				(getSession().isDirty() ? blankSuffix : blankSuffix));
	}

	private void applyPrimary() {
		if (hasSession())
			getSession().redo();
	}

	private void applySecondary() {
		if (hasSession())
			getSession().undo();
	}

	public void refreshState() {
		Sender session = getSession();
		if (session == null) return;
		CacheDirectory picture = session.getImage();
		if (picture == null) return;
		boolean paused = session.canNavigate();
		pinnable = picture.supports(ImageRequest.BASE) && !paused;
		pinned = isPinnable() && session.isColorFace();
		if (pinAction != null)
			pinAction.setEnabled(isPinnable());
		if (hideAction != null)
			hidden = !session.isNavigationEnabled();
		flagged = session.isRendering();
		editable = picture.allows(ImageRequest.EDIT) && !paused;
		if (editAction != null)
			editAction.setEnabled(isEditable());
	}

	public void refreshAll() {
		updatingState = true;
		try {
			if (!Feature.TOUCH_SCREEN.isEnabled()) {
				refreshState();
				syncCheckboxes();
			}
			updateTitle();
		} catch (Exception e) {
			Log.LOGGER.error(e.getStackTrace());
		}
		updatingState = false;
	}

	private void syncCheckboxes() {
		if (editAction != null)
			editAction.setSelected(isSessionActive());
		if (pinAction != null)
			pinAction.setSelected(pinned);
		if (hideAction != null)
			hideAction.setSelected(!hidden);
		if (flagAction != null)
			flagAction.setSelected(flagged);
	}

	private void addButtons(DefaultDockActionSource source) {
		primaryButton =
				ActionButtons.add(source, STRINGS[33], STRINGS[0], 18,
						x-> PovPanel.this.applyPrimary());
		secondaryButton =
				ActionButtons.add(source, STRINGS[31], STRINGS[34], 18,
						x-> PovPanel.this.applySecondary());
	}

	private void addInspectButton(DefaultDockActionSource source) {
		ActionButtons.add(source, STRINGS[10], STRINGS[38], 18,
				x->getSession().inspect());
	}

	private void addPovButton(DefaultDockActionSource source) {
		String showPOV = getContext().getProperties().getString(STRINGS[17], STRINGS[1]);
		ActionButtons.add(source, showPOV, STRINGS[20], 18,
				x -> showPov());
	}

	private void showPov() {
		Sender scp = getSession();
		CacheDirectory cd = scp != null ? scp.getImage() : null;
		if (cd != null)
			getContext().showImage(cd, true, true);
	}

	private void addEditAction(DefaultDockActionSource source) {
		editAction = new SimpleSelectableAction.Check();
		editAction.setText(Messages.get(STRINGS[36]));
		editAction.setIcon(IconLoader.load(STRINGS[37], STRINGS[18],18));
		editAction.setSelectedIcon(IconLoader.load(STRINGS[37], STRINGS[35], 18));
		updatingState = true;

		editAction.setSelected(false);
		updatingState = false;

		editAction.addSelectableListener((action, dockables) -> {
			if(!updatingState) setEditing(editAction.isSelected());
		});

		source.add(editAction);
	}

	private void setEditing(boolean editing) {
		if (editing && !isEditable()) return;
		if (getSession().canNavigate()) {
			refreshAll();
			return;
		}
		ImageRequest imRq = getSession().getRequest();
		if (imRq == null) {
			Log.LOGGER.error(STRINGS[11]);
			imRq = ImageRequest.BASE;
		}
		ImageRequest newIm = null;
		newIm = imRq.withEditing(editing);
		refreshAll();
		if(newIm != null)
			getSession().setRequest(newIm);
	}

	public void toggleEditing() {
		setEditing(getSession().getRequest() == null ||
				!getSession().getRequest().isEditing());
	}

	private boolean isSessionActive() {
		return session != null && session.isEditing();
	}

	private void addPinAction(DefaultDockActionSource source) {
		pinAction = new SimpleSelectableAction.Check();
		pinAction.setText(Messages.get(STRINGS[9]));
		pinAction.setIcon(IconLoader.load(STRINGS[37], STRINGS[23], 18));
		pinAction.setSelectedIcon(IconLoader.load(STRINGS[37], STRINGS[12], 18));
		pinAction.addSelectableListener((action, dockables) -> {
			if (!updatingState)
				setPinned(pinAction.isSelected());
		});
		source.add(pinAction);
	}

	public void setPinned(boolean pin) {
		if (pin && !isPinnable()) return;
		if (getSession().canNavigate()) {
			refreshAll();
			return;
		}

		ImageRequest ir = getSession().getRequest();
		if (ir == null) {
			Log.LOGGER.error(STRINGS[22]);
			ir = ImageRequest.BASE;
		}
		if (pin && ir.isPinned()) return;
		ImageRequest ir2 = null;
		ir2 = ir.togglePin();
		refreshAll();
		if(ir2 != null)
			getSession().setRequest(ir2);
	}

	public void togglePinned() {
		setPinned(getSession().getRequest() != null &&
				!getSession().getRequest().isPinned());
	}

	private void addFlagAction(DefaultDockActionSource source) {
		flagAction = new SimpleSelectableAction.Check();
		flagAction.setText(Messages.get(STRINGS[26]));
		flagAction.setIcon(IconLoader.load(STRINGS[37], STRINGS[29], 18));
		flagAction.setSelectedIcon(IconLoader.load(STRINGS[37], STRINGS[16], 18));
		flagAction.addSelectableListener((action, dockables) -> {
			if (!updatingState) setFlagged(flagAction.isSelected());
		});
		source.add(flagAction);
	}

	public void setFlagged(boolean flag) {
		getSession().setCameraLocked(flag);
		refreshAll();
	}

	public void toggleFlagged() {
		setFlagged(!flagged);
	}

	private void addHideAction(DefaultDockActionSource source) {
		hideAction = new SimpleSelectableAction.Check();
		hideAction.setText(Messages.get(STRINGS[30]));
		hideAction.setIcon(IconLoader.load(STRINGS[24], STRINGS[7], 18));
		hideAction.setSelectedIcon(IconLoader.load(STRINGS[37], STRINGS[4], 18));
		hideAction.addSelectableListener(
				(action, dockables) -> {
					if (!updatingState)
						setHidden(!hideAction.isSelected());
				});
		source.add(hideAction);
	}

	private void addActionButton(DefaultDockActionSource actionSource) {
		//add simple button action
		SimpleButtonAction actionButtonAction = new SimpleButtonAction();
		actionButtonAction.setText(Messages.get(STRINGS[40]));
		actionButtonAction.setIcon(IconLoader.load(STRINGS[37], STRINGS[13], 18));
		actionButtonAction.addActionListener(this::onAction);
		actionSource.add(actionButtonAction);
	}

	public void setHidden(boolean hide) {
		hidden = hide;
		getSession().setNavigationEnabled(!hidden);
		refreshAll();
	}

	public void toggleHidden() {
		setHidden(!hidden);
	}

	@Override
	public synchronized void deactivate() {
		super.deactivate();
		if (hasSession()) {
			if(getSession().isShown()) {
				getSession().setShown(false);
				getSession().onHidden();
			}
		}
	}

	@Override
	public void activate() {
		openPov(true);
	}

	public synchronized boolean openPov(boolean causedbyuser) {
		CacheDirectory dir = pendingDoc;
		if (dir == null && causedbyuser) {
			dir = Workspace.getImages().getCurrent(true);
			if(dir == null) {
				Log.LOGGER.error(STRINGS[6]);
				return false;
			}
			Log.LOGGER.warn(STRINGS[8] + dir.getDescriptor());
		}
		super.activate();
		getSession().setShown(true);
		getDockParent().setFrontDockable(this);
		getContext().execute(Command.SHOW_POV_WINDOW,this);
		if (causedbyuser)
			getSession().setImage(dir);
		return true;
	}

	@Override
	public void handleEvent(ViewerEvent csEvt) {
		String previous = Messages.get(STRINGS[28]);
		String next = Messages.get(STRINGS[2]);
		switch (csEvt.getType()) {
			case EVT_TYPE_IMAGE_OK:
			case EVT_TYPE_FINISHED:
				break;
			case EVT_TYPE_HISTORY_CHANGE:
				if (Feature.TOUCH_SCREEN.isEnabled()) return;
				String[] futures = getSession().getRedoNames();
				if (futures.length == 0) {
					primaryButton.setEnabled(false);
					primaryButton.setText(next);
					primaryButton.setTooltip(null);
				} else {
					primaryButton.setEnabled(true);
					primaryButton.setText(next + STRINGS[15] + futures[0]);
					primaryButton.setTooltip(next + STRINGS[39] + futures[0]);
				}
				String[] histories = getSession().getUndoNames();
				if (histories.length == 0) {
					secondaryButton.setEnabled(false);
					secondaryButton.setText(previous);
					secondaryButton.setTooltip(null);
				} else {
					secondaryButton.setEnabled(true);
					secondaryButton.setText(previous + STRINGS[39] + histories[0]);
					secondaryButton.setTooltip(previous + STRINGS[39] + histories[0]);
				}
				return;
			default:
				return ;
		}
		Sender scp = getSession();
		if (scp != null) {
			scp.getRenderer()
					.getErrors()
					.clear();
			refreshAll();
		}
	}

	public boolean restore(Element dom, BackgroundTask process) {
		Sender session = getSession();
		if (session != null) {
			session.restore(dom, process);
			updateTitle();
			refreshAll();
			if(session.isShown())
				openPov(false);
			else
				deactivateOnEventThread();
		} else
			return false;
		return true;
	}

	private void deactivateOnEventThread() {
		if (SwingUtilities.isEventDispatchThread())
			deactivate();
		else {
			try {
				SwingUtilities.invokeAndWait(this::deactivate);
			} catch (InvocationTargetException e) {
				Log.LOGGER.error(e.toString());
			} catch (InterruptedException e) {
				Log.LOGGER.error(e.toString());
				Thread.currentThread().interrupt();
			}
		}
	}

	public String getDisplayName() {
		Sender session = getSession();
		if (session == null || session.getImage() == null)
			return blankPrefix;
		return STRINGS[3] + session.getImage().getDescriptor() + blankSuffix;
	}

	@Override
	protected java.nio.file.Path resolveFile() {
		Object imSrcFnObj = getContext().getProperties().get(getSourceKey() + STRINGS[21]);
		if (imSrcFnObj == null) return null;
		return Paths.get(imSrcFnObj.toString());
	}

	private String getSourceKey() {
		return sourceKey;
	}

	@Override
	@Nullable
	public CaptureSource getDockableItem() {
		return getSession();
	}
	private static final String[] STRINGS;
	@Override
	public Component getComponent() {
		return getSessionController();
	}
	// decodes the string table from two packed, length-prefixed parts
	static {
		String[] decoded = new String[43];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0016';
		int pos = -1;
		int key = 9;
		boolean secondPart = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			String chunk = data.substring(++pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 22;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0002';
			pos = -1;
			key = 80;
			secondPart = true;
		}
		STRINGS = decoded;
	}

}
