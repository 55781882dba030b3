/*
 * Builds a dockable panel that shows the context's timeline model inside a horizontally scrolling
 * pane. When the touch-screen feature is off, it also places a filter panel above the timeline and
 * adds a button. The filter panel sends its changes to the timeline model. The button applies the
 * session's active format to the selected editor. The title, icon, button text and layout path
 * come from labels filled by decode at class load.
 */
package unnamed;

import annotations.NonNull;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TimelineDockable extends BaseTimelineDockable{

	@NonNull
	public TimelineModel getModel() { return this.getContext().getTimelineModel(); }

	@NonNull
	public TimelineModel getContentModel() { return this.getModel(); }

	/**
	 * The hint places the dock actions on the dockable itself, ahead of all other actions.
	 */
	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(new LocationHint(
				LocationHint.DOCKABLE,
				LocationHint.LEFT_OF_ALL));
	}

	/**
	 * initDockable runs before buildLayout, which reads the context's model and filter names. The
	 * action source is offered even on touch screens, where it holds no button.
	 */
	public TimelineDockable(@NonNull AppContext6 context, Path storageBasePath){
		super(context, storageBasePath);

		//Set Layout
		this.setLayout(new BorderLayout());

		//Setup Components
		this.initDockable();
		this.buildLayout();

		//Default Actions
		DefaultDockActionSource defaultActions = this.createActionSource();
		if(!Feature.TOUCH_SCREEN.isEnabled())this.addActions(defaultActions);
		this.setActionOffers(defaultActions);
	}

	private void buildLayout(){
		JPanel panel = new JPanel(new BorderLayout());
		if(!Feature.TOUCH_SCREEN.isEnabled()) {
			FilterPanel2 fp = new FilterPanel2(this.getContext(), this.getContext().getFilterNames());
			fp.addChangeListener(this.getContext().getTimelineModel());
			this.getContentModel().setFilterPanel(fp);
			panel.add(fp, "North");
		}
		// The model is wrapped for scrolling here, while getContentComponent returns the bare
		// model rather than this panel.
		JScrollPane scroll = new JScrollPane(this.getContentModel());
		this.getContentModel().setHorizontalScrollEnabled(true);
		panel.add(scroll, "Center");

		this.add(panel);
		this.setTitleText(Messages2.translate(labels[6]));
	}

	private void addActions(DefaultDockActionSource target){
		SimpleButtonAction gen = new SimpleButtonAction();
		gen.setText(Messages2.translate(labels[7]));
		gen.setIcon(IconLoader.load(labels[4], labels[1], 14));
		// Nothing happens when no editor is selected; otherwise the active format's node type is
		// applied with both middle arguments null and the last flag true.
		gen.addActionListener(e -> {
			HtmlNodeEditor html = this.getModel().getSelectedEditor();
			if(html != null){
				FormatNode format = Session.getActiveFormat();
				html.applyNode(format.getNodeType(), null, null, true);
			}});
		target.add(gen);
	}

	@Override
	protected java.nio.file.Path getLayoutPath() {
		return Paths.get(labels[0], labels[3]);
	}

	@Override
	@NonNull
	public Component getContentComponent() {
		return this.getModel();
	}

	private static final String[] labels;

	static {
		String[] decoded = new String[8];
		int count = decode("", 20, 99, decoded, 0);
		decode("", 21, 118, decoded, count);
		labels = decoded;
	}

	// Splits the packed text into length-prefixed segments and unmasks each one with the key
	private static int decode(String packed, int firstLength, int key, String[] target, int index){
		// Same segment-and-mask scheme as the clock's decoder, but with its own seven masks and
		// keys.
		if (packed.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
		int length = firstLength;
		int position = 0;
		while(true){
			char[] chars = packed.substring(position, position + length).toCharArray();
			for(int k = 0; k < chars.length; k++){
				int mask;
				switch(k % 7){
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 71;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 87;
						break;
					case 5:
						mask = 56;
						break;
					default:
						mask = 21;
						break;
				}
				chars[k] = (char)(chars[k] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if(position >= packed.length()) return index;
			length = packed.charAt(position);
			position++;
		}
	}
}
