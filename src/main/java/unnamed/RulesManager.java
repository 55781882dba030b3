package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Holds the loaded custom {@link RuleSet} and notifies listeners when it is reloaded.
 */
public class RulesManager {
	public static final String LOCALE_TAG;

	private static RulesManager instance;

	@Nullable
	protected RuleSet ruleSet;

	private MessageView statusSink;
	protected boolean enabled;

	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		int count = 0;
		count = decodeStrings("", '&', 92, decoded, count);
		count = decodeStrings("", '\u0015', 111, decoded, count);
		strings = decoded;
		LOCALE_TAG = LocaleParser.INSTANCE.get(strings[6], false);
	}

	/**
	 * Decodes the masked string table; every entry after the first is prefixed by its length.
	 */
	private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
		if (data.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
		int pos = 0;
		int length = firstLength;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 89;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 103;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return count;
			length = data.charAt(pos++);
		}
	}

	/**
	 * @return {@code true}, if a rule set with a rule group is loaded.
	 */
	boolean hasRuleSet() { return ruleSet != null && ruleSet.getState() != null; }

	@NonNull
	public Item getRootNode() {
		return hasRuleSet() ?
				ruleSet.getState().getRoot() :
				new EmptyItem();
	}

	public void setRuleSet(RuleSet ruleSet_) {
		ruleSet = ruleSet_;
	}

	@Nullable
	public File getFile() {
		return getRuleGroup() == null ? null : getRuleGroup().getFile();
	}

	@Nullable
	public RuleGroup getRuleGroup() {
		return getRuleSet() == null
				? null
				: getRuleSet().getState();
	}

	@Nullable
	public RuleSet getRuleSet() {
		return ruleSet;
	}

	@NonNull
	public Stream<ConfigProperty> getItems() {
		return getRuleSet() == null
				? Stream.empty()
				: getRuleSet().streamGroups();
	}

	public boolean isEnabled() { return enabled; }
	public @NonNull MessageView getStatusSink() { return statusSink; }

	private List<ActionListener> listeners = new ArrayList<>();
	public void addActionListener(ActionListener listener) {
		if (listener != null)
			listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		if (!listeners.isEmpty()) {
			if (listeners.contains(listener))
				listeners.remove(listener);
		}
	}

	/**
	 * @param en If {@code false}, the loaded rules are reset.
	 */
	public void setEnabled(boolean en) {
		boolean quiet = Busy.isQuiet();
		enabled = en;
		if (!en) {
			reset();
			if (quiet)
				return;
		}
		load(null);
	}

	public RulesManager() {
		ruleSet = null;
		statusSink = new ConsoleReporter(true);
		enabled = true;
	}

	public boolean applyTo(@NonNull Consumer<Item> op, @Nullable Context5 ctx) {
		if (op == null)
			return false;
		Item ruleSet = getRootNode();
		boolean success = ruleSet.apply(op, ctx);
		return success;
	}

	// Singleton

	public static @NonNull RulesManager getInstance() {
		if (instance == null)
			instance = new RulesManager();
		return instance;
	}

	/**
	 * Maps a key name to its item; logs the key if nothing matches.
	 */
	public Column lookupItem(@Nullable String path, @NonNull Context5 ctx) {
		Column item = Column.find(path, ctx);
		if (item == null)
			Log.logger.debug(strings[11], path, ctx.describe());
		return item;
	}

	/**
	 * Loads the rules of the given file into a {@link RuleSet} and validates them.
	 *
	 * <br><br> Reports failures to the {@link MessageView} from {@link #getStatusSink()}
	 *
	 * @param path If {@code null}, the file of the currently loaded rules is used.
	 */
	public boolean load(@Nullable File path) {
		boolean deb = Busy.isDebugMode();
		if (!Feature.CUSTOM_RULES.isEnabled() || !enabled) {
			statusSink.warning(strings[5]);
			return false;
		}

		reset();

		if (path == null && hasRuleSet()) // repeat invoke
			path = getRuleGroup().getFile();

		if (path == null) {
			statusSink.error(strings[4]);
			return false;
		}

		if (!path.exists()) {
			statusSink.warning(strings[3] + path);
			return false;
		}

		RuleSet set = RuleSet.parseFileNio(path, getStatusSink());
		if (set == null) {
			Log.logger.error(strings[0] + path);
			return false;
		}
		setRuleSet(set);
		if (set.hasError() &&
				!set.getState().isLenient())
			statusSink.warning(strings[13] + path);


		RuleGroup group = set.getState();
		if (group == null) {
			return false;
		}
		boolean passed = group.validate();
		if (!passed) {
			group.setLog((MultiValueLog)null);
			set.reset();
			if (deb)
				statusSink.info(strings[10]);
		}
		else
			statusSink.info(strings[10]);


		// == Notify of updates ==

		if (passed) {
			ActionEvent ae = new ActionEvent(this, 1001, strings[8]);
			for (ActionListener l : listeners)
				l.actionPerformed(ae);
		}

		return passed;
	}


	// convience

	public int getRevision() {
		return ruleSet == null ? 1 : ruleSet.verbosity;
	}

	// ======== Helper

	/** Whether a column's value is set: not null and, for text, not blank. */
	public static boolean hasValue(@Nullable Object value) {
		return value != null && !(value instanceof CharSequence && value.toString().isBlank());
	}

	/**
	 * Builds the binding for an {@link ActionType#OUT_PM} node.
	 *
	 * @return {@code null} if the node is no PM, has no arguments or names an unknown item
	 */
	@Nullable
	public static ItemBinding buildPmEntry(@NonNull SourceNode op,
			@NonNull Context5 ctx)
	{
		if (op.getInfo() != ActionType.OUT_PM)
			return null;
		List<RuleArg> pas = op.getEntries();
		if (pas.isEmpty())
			return null;
		String key = pas.get(0).getText();
		ItemBinding val = new ItemBinding();
		val.item = getInstance().lookupItem(key, ctx);
		if (val.item == null) {
			Log.logger.error(strings[7] + key);
			return null;
		}
		if (pas.size() > 1)
			Log.logger.debug(strings[2] + pas.get(1));
		Object out = ctx.getValue(val.item);
		if (out != null)
			val.value = out.toString();
		return val;
	}

	/**
	 * Builds the binding for an {@link ActionType#OUT_BUBBLE} node.
	 *
	 * @return {@code null} if the node is no bubble, names a hidden or unknown item, or the bubble is not shown
	 */
	@Nullable
	public static ItemBinding buildBubbleEntry(@NonNull SourceNode op,
			@NonNull Context5 ctx,
			@NonNull MessageView statusSink)
	{
		boolean deb = Busy.isDebugMode();
		if (op.getInfo() != ActionType.OUT_BUBBLE)
			return null;
		ItemBinding val = new ItemBinding();

		List<RuleArg> pas = op.getSource().getArguments();
		if (pas.isEmpty())
			return null;

		String key = pas.get(0).getText();

		val.item = getInstance().lookupItem(key, ctx);
		if (val.item == null)
			return null;

		if (val.item == Column.COLLAPSED) {
			val.collapsed = true;
			return val;
		}

		if (val.item instanceof ConfigProperty) {
			ConfigProperty item = (ConfigProperty) val.item;
			if (item.getVisibility() == Visibility2.HIDE) {
				String name = item.name();
				statusSink.warning(strings[9] + name);
				return null;
			}
			val.collapsed = item.getVisibility() == Visibility2.COLLAPSED;
		}

		if (pas.size() > 1) {
			RuleArg ra = pas.get(1);
			val.value = RuleSet.evaluate(ra, ctx).getText();
			if (deb) {
				Object out = ctx.getValue(val.item);
				val.value = out == null ? "" : out.toString();
			}
		}
		else {
			Object out = ctx.getValue(val.item);
			val.value = out == null ? "" : out.toString();
		}

		return isShownBubble(val.value)
				? val
				: null;
	}

	public static boolean isShownBubble(@Nullable String val) {
		return isVisibleKind(val, BubbleKind.SHOW_EMPTY_BUBBLES);
	}
	public static boolean isShownPm(@Nullable String val) {
		return isVisibleKind(val, BubbleKind.SHOW_EMPTY_PM);
	}

	/**
	 * An empty value is only visible if the setting named by {@code flag} holds the expected value.
	 *
	 * @return TRUE if visible
	 */
	public static boolean isVisibleKind(@Nullable String val, @NonNull BubbleKind flag) {
		if (CollectionUtil.isEmpty(val)) {
			String str = RuleSet.decodeName(flag.name());
			if (!strings[1].equals(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the value of an {@link ActionType#SET_FLAG} node under its key.
	 *
	 * @return {@code null} if the node is no flag setter, has fewer than two arguments or an empty key
	 */
	@Nullable
	public static ItemBinding applySetFlag(@NonNull SourceNode op) {
		if (op.getInfo() != ActionType.SET_FLAG)
			return null;
		ItemBinding obj = new ItemBinding();

		List<RuleArg> pas = op.getSource().getArguments();
		if (pas.size() < 2)
			return null;

		String key = pas.get(0).getText();
		if (CollectionUtil.isEmpty(key))
			return null;

		String val = pas.get(1).getText();
		if (val == null)
			val = "";
		RuleSet.storeValue(key, val);

		obj.value = val;
		return obj;
	}

	// ========

	public void reset() {
		MessageView statusSink = getStatusSink();
		statusSink.clear();
		RuleSet set = getRuleSet();
		if (set != null) {
			set.reset();
			statusSink.info(strings[12]);
		}
	}

}
