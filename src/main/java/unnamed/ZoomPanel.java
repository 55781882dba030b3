/*
 * Panel that puts a SessionHolder canvas under a toolbar of four icon buttons and forwards most
 * calls straight to that canvas. The constructor loads the dataset into the canvas and registers
 * it as a session with the workspace. It wires each button both to its own mouse listener and to
 * this panel, so actionPerformed tells the buttons apart by action command: reset, fit to the
 * host's cached view, step the host position back and forth, or pause the host. A static flag, set
 * to 48 at class load and possibly changed by the constructor, yields the state value that decides
 * whether those branches stop or run on into the next.
 */
package unnamed;

import annotations.NonNull;
import geometry.Point33;
import render.CameraState;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private CaptureSource host;
	private JPanel view;
	protected final SessionHolder canvas;
	/**
	 * Button icon size in pixels, passed to every ButtonFactory.createButton call.
	 */
	private int iconSize=32;
	/**
	 * Lower bound of the position stepping in actionPerformed; the constructor sets maxValue,
	 * position, stepSize and direction to 400, 200, 100 and 100.
	 */
	private int minValue=200;
	private int maxValue;
	private int position;
	private int stepSize;
	private int direction;
	// guard value checked throughout the control flow
	private static int flag;
	private static final String[] strings;

	// Decodes the UI texts: two encoded parts, each made of length-prefixed segments
	static {
		setFlag(48);
		// Holds at most forty results; more segments than that would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[40];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = 26;
		// offset starts at -1 because each pass increments it past a length character first; the
		// first segment length is 26, and later lengths are read from the char right after each
		// segment.
		int offset = -1;
		int key = 66;
		boolean lastPart = false;
		while (true) {
			// An empty part fills the slots from count onward with empty strings and ends
			// decoding.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 7;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < dataLength) {
				segmentLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switches once to the second part, which starts with length 12 and key 35; reaching
			// the end of that part exits.
			lastPart = true;
			data = "";
			dataLength = "".length();
			segmentLength = 12;
			offset = -1;
			key = 35;
		}
		strings = decoded;
	}
	
	@NonNull
	public SessionHolder getCanvas() {
		return canvas;
	}
	public void setInteractive(boolean interactive) {
		canvas.setInteractive(interactive);
	}

	public void setDisplayed(boolean displayed) {
		canvas.setDisplayed(displayed);
	}

	public void paintTo(CameraState context2, AppContext5 gc, float someX, float someY) {
		if (canvas == null)
			return;
		// Scales the offsets by the canvas view scale, so a scale of 2 turns (10, 5) into (20,
		// 10).
		float scale = canvas.getViewTransform().getScaleFactor();
		canvas.paintTo(context2, gc, someX * scale, someY * scale);
	}

	public void attachHost(CaptureSource ol) {
		canvas.attachHost(ol);
	}

	public CaptureSource getHost() {
		return canvas.getHost();
	}

	public Dataset getModel() {
		return canvas.getModel();
	}

	public double getScale() {
		return canvas.getScale();
	}

	public void connectNode(Dataset dataset) {
		canvas.connectNode(dataset);
	}

	public void showNodeDialog(Dataset dataset) {
		// Reads the raw flag rather than flagCode, so any nonzero flag, such as 48 after class
		// load, counts as set.
		int state = getFlag();
		if (canvas != null) {
			Object result = host.getDispatcher().query(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, dataset);
			Config cfg = new Config();
			cfg.set(strings[24], this.canvas);
			cfg.set(strings[26], dataset);
			// Identity test: true only when query returns the Boolean.FALSE instance; null or any
			// other object skips the background run and goes straight to the synchronous execute.
			if (result == Boolean.valueOf(false)) {
				Executors.newSingleThreadExecutor().submit(() -> host.getDispatcher().execute(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, cfg));
				// With a nonzero flag the command runs only on the new background thread; with a
				// zero flag it is also run synchronously right afterwards.
				if (state != 0) {
					return;
				}
			}
			host.getDispatcher().execute(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, cfg);
		}
	}

	public ZoomPanel(Workspace m_OptionList, Dataset dataSet,  CaptureSource host) {
		// flagCode gives 0 unless the flag is 0, so with the flag still at 48 from class load,
		// state is 0 here.
		int state = flagCode();
		maxValue = 400;
		position = 200;
		stepSize = 100;
		direction = 100;
		// The displayed canvas; a second, separate SessionHolder is added to the workspace as a
		// view on the next lines.
		canvas=new SessionHolder(m_OptionList, ViewInfo.AUTOMATIC, "");
		try {
		m_OptionList.addView((ViewBase) new SessionHolder(m_OptionList, ViewInfo.AUTOMATIC, ""));
		canvas.getRenderer().initialize();
		canvas.load(dataSet, null, null);
		// Without a host, fixed default names from strings replace the values of getModelName and
		// getVcrName.
		String modelName = host!=null?host.getModelName():strings[20];
		String vcrName = host!=null?host.getVcrName():strings[36];
		canvas.setModelName(strings[21]+modelName);
		canvas.setVcrName(strings[17]+vcrName);
		canvas.setActive(true);
		m_OptionList.addSession(canvas);
		// host is set only after the canvas has loaded, so an exception before this point leaves
		// it null while the panel is still constructed.
		this.host=host;
		this.view=this;
		new Font(strings[28], Font.PLAIN, 3);
		view.setLayout(new BorderLayout());
		JPanel ip=new JPanel();
		ip.setLayout(new BorderLayout(0, 0));
	
		JPanel zUIP=new JPanel();
		zUIP.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		// Zoom buttons go in a left-aligned group on the west, pause and power in a right-aligned
		// group on the east.
		ip.add(zUIP,BorderLayout.WEST);
		JPanel vUIP=new JPanel();
		vUIP.setLayout(new FlowLayout(FlowLayout.RIGHT,5,2));
		ip.add(vUIP,BorderLayout.EAST);
		List plus=ButtonFactory.createIconList(m_OptionList.getResources().loadIcon((Object) strings[6],strings[34]),m_OptionList.getResources().loadIcon((Object) strings[31],strings[5]));
		JButton buttonZoomIn=ButtonFactory.createButton(Messages.DEFAULT_STYLE,plus,"",strings[3],null,new Messages(strings[22]),iconSize);
		buttonZoomIn.addMouseListener( new ZoomInMouseListener(this));
		// Registering this panel as action listener routes clicks to actionPerformed, which
		// branches on the action command.
		buttonZoomIn.addActionListener(this);
		zUIP.add(buttonZoomIn);
		List minus=ButtonFactory.createIconList(m_OptionList.getResources().loadIcon((Object) strings[38],strings[25]),m_OptionList.getResources().loadIcon((Object) strings[11],strings[32]));
		JButton buttonZoomOut=ButtonFactory.createButton(Messages.DEFAULT_STYLE,minus,"",strings[27],null,new Messages(strings[33]),iconSize);
		buttonZoomOut.addMouseListener(new ZoomOutMouseListener(this));
		buttonZoomOut.addActionListener(this);
		zUIP.add(buttonZoomOut);

		List pause=ButtonFactory.createIconList(m_OptionList.getResources().loadIcon((Object) strings[4],strings[7]),m_OptionList.getResources().loadIcon((Object) strings[9],strings[2]));
		JButton buttonPause=ButtonFactory.createButton(Messages.DEFAULT_STYLE,pause,"",strings[15],null,new Messages(strings[16]),iconSize);
		buttonPause.addMouseListener(new PauseMouseListener(this));
		buttonPause.addActionListener(this);
		vUIP.add(buttonPause);
		List pw=ButtonFactory.createIconList(m_OptionList.getResources().loadIcon((Object) strings[30],strings[0]),m_OptionList.getResources().loadIcon((Object) strings[35],strings[19]));
		JButton buttonPower=ButtonFactory.createButton(Messages.DEFAULT_STYLE,pw,"",strings[18],null,new Messages(strings[12]),iconSize);
		buttonPower.addMouseListener(new PowerMouseListener(this));
		buttonPower.addActionListener(this);
		vUIP.add(buttonPower);

		view.add(ip,BorderLayout.NORTH);
		view.add(canvas,BorderLayout.CENTER);
	} catch (Exception ex) {
		Log.logger.error(strings[13]);
		Log.logger.debug(Log.stackTrace(ex));
	}
		// state is 0 unless the flag was 0, so with no Config3 instance the flag becomes 1, or 55
		// if it was 0; flagCode then still returns 0, because only a zero flag yields 54.
		if (Config3.getInstance() == null) {
			state++;
			setFlag(state);
		}
	}

	final void showWaitCursor() {
		// Sets the hand cursor on the host's view.
		host.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void showHelp() {
		// Resets the host status to Status.DEFAULT.
		host.setStatus(Status.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// state is 0 for any nonzero flag, and then each branch returns at its own end; a state of
		// 54 lets reset fall into fit, fit into the position step, and the step into pause.
		int state = flagCode();
		CaptureSource ol = canvas.getHost();
		String command = event.getActionCommand();
		pause: {
			play: {
				// This command skips the fit and goes straight to the position step; strings[29]
				// jumps to the pause block, strings[39] resets, strings[8] fits, and any other
				// command is ignored.
				if (command.equals(strings[14])) {
					break play;
				}
				if (command.equals(strings[29])) {
					break pause;
				}
				if (command.equals(strings[39])) {
					canvas.resetView();
					if (state == 0) {
						return;
					}
					Config3.init(new Config3[5]);
				} else if (!command.equals(strings[8])) {
					return;
				}
				if (ol == null) {
					return;
				}
				// The fit needs the host view's cache and its context; if either is missing or
				// fitToBounds returns false, nothing is repainted.
				Cache2 contexts = ol.getView().getCache();
				if (contexts == null || contexts.getContext() == null
						|| !canvas.fitToBounds(contexts.getContext().getCenter(), contexts.getContext().getExtent(), canvas.getScale())) {
					return;
				}
				revalidate();
				canvas.repaintView();
				if (state == 0) {
					return;
				}
			}
			if (ol == null) {
				return;
			}
			// the position bounces between minValue and maxValue
			bounce: {
				// Starting at 200 with direction 100, successive steps give 300, 400, 300, 200,
				// 300: at 400 the direction flips to -100, and at 200 it flips back to +100.
				if (position >= maxValue) {
					direction = -stepSize;
					if (state == 0) {
						break bounce;
					}
				}
				if (position <= minValue) {
					direction = stepSize;
				}
			}
			position += direction;
			// The same value is passed for both coordinates of the host position.
			ol.setPosition(position, position);
			revalidate();
			if (state == 0) {
				return;
			}
		}
		Log.logger.debug(command);
		// Pausing also runs as the tail of the position step when state is nonzero.
		if (ol != null) {
			ol.setPaused(true);
		}
		revalidate();
	}

	public static void setFlag(int flag) {
		ZoomPanel.flag = flag;
	}

	public static int getFlag() {
		return flag;
	}
	
	public static int flagCode() {
		// Returns 54 only for a zero flag and 0 otherwise, so after class load, with the flag at
		// 48, it yields 0.
		if(getFlag()==0) {
			return 54;
		}
		return 0;
	}

	public void setDataset(Dataset dataset) {
		// Goes through connectNode, unlike fitDataset, which calls canvas.setDataset.
		connectNode(dataset);
	}

	public Dataset getShownDataset() {
		return getModel();
	}

	/** Shows the whole layout of the dataset's places. */
	public void fitDataset(Dataset dataset) {
		canvas.setDataset(dataset, null, null);
	}

	/** Marks the place (in the frame) of the picture shown by the host. */
	public void showMarker(Point33 position, AppContext5 frame, float innerRadius, float outerRadius) {
		canvas.showMarker(position, frame, innerRadius, outerRadius);
	}
}
