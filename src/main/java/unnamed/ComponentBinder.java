package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * ComponentBinder: UI component abstraction for binding to context
 *
 * <p>Extend this class to enable any class as a bindable UI component.
 *
 * <p>Any extending class serves as a container for UI components bound to a {@link BindingContext}.
 */
abstract class ComponentBinder<T> implements Consumer<T>, Supplier<T> {

  /**
   * Gets a flag indicating that this instance is in the process of updating itself
   *
   * <p>Access to this value by inheriting classes should be through these methods
   *
   * @return {@code true} if this instance has called {@link ComponentBinder#setUpdating(boolean)} with a value of
   *     {@code true}, which happens during {@link ComponentBinder#apply(Object)} and
   *     {@link ComponentBinder#store(Object)}
   */
  protected boolean isUpdating() {
    return updating.get();
  }

  /**
   * Sets the flag indicating that this instance is in the process of updating itself
   *
   * <p>Access to this value by inheriting classes should be through these methods
   *
   * @param updating {@code true} the update process has just started, or {@code false} if it has just ended
   */
  protected void setUpdating(boolean updating) {
    this.updating.set(updating);
  }

  private AtomicBoolean updating = new AtomicBoolean(false);

  public final ValueStore getValueStore() {
    return context.getStore();
  }

  protected BindingContext getContext() {
    return this.context;
  }

  @NonNull
  protected final BindingContext context;

  protected ComponentBinder(@NonNull BindingContext context) {
    if (context == null)
      throw new IllegalArgumentException(strings[5]);
    this.context = context;
  }

  final Observer observer = (o, unused) -> refresh(null);

  /**
   * Refreshes this instance by changing tooltip and enabled state, as needed
   *
   * <p>This method may be also called internally in order to refresh the current state
   *
   * @param trigger is not used; may be {@code null}
   */
  @Deprecated
  protected void refresh(RefreshTrigger trigger) {

    String message = getText();
    JComponent component = getComponent();
    if (Utils.isEmpty(message))
      message = null;
    component.setToolTipText(message);

    boolean enabled = getEnabledState() == AccessMode.ENABLED;
    component.setEnabled(enabled);
  }

  /**
   * Gets the UI component.
   *
   * @return is the {@link JComponent} associated with this instance, which is created on first access by calling
   *     {@link ComponentBinder#createComponent() createComponent} and then cached
   */
  public JComponent getComponent() {
    if (cachedComponent == null) {

      cachedComponent = createComponent();

      VisibilityListener listener = new VisibilityListener(this);
      cachedComponent.addAncestorListener(listener);
      cachedComponent.addComponentListener(listener);

      this.refresh(null);
    }
    return cachedComponent;
  }

  private JComponent cachedComponent;

  protected JComponent content;

  /**
   * Creates the UI component (the {@link JComponent}) that occupies the display space for this instance
   *
   * <p>Called internally by {@link ComponentBinder#getComponent() getComponent}, which caches the object and attaches
   * visibility listeners to it.
   *
   * @return the {@link JComponent} that implements the UI for the context
   */
  protected abstract JComponent createComponent();

  String indexLabel(int index) {
    return strings[1] + index;
  }

  /**
   * Gets a specification for UI components provided by this instance
   *
   * @return a new {@link MigLayoutSpec} by default
   */
  protected LayoutSpec createLayoutSpec() {
    return new MigLayoutSpec();
  }

  protected final ValueType getValueType() {
    return this.context.getColumnType();
  }

  protected final Column getValueDescriptor() {
    return this.context.getColumn();
  }

  @NonNull
  protected Messages getDefaultValue() {
    Messages value = getContext().getDefaultMessages();
    if (Utils.isNullOrEmpty(value, true))
      return new DefaultTotal(getValueDescriptor().name());
    return value;
  }

  /**
   * Gets the text for the context's current value
   *
   * <p>Falls back to the property's secondary value, its stored value, its name or the descriptor's name when the
   * context supplies no text
   *
   * @return {@link String} for the context's current value
   */
  protected String getText() {
    Messages messages = getContext().getTextMessages();
    if (!Utils.isNullOrEmpty(messages, true))
      return messages.toString();
    String text = "";
    Column valueDescriptor;
    if ((valueDescriptor = getValueDescriptor()) instanceof ConfigProperty) {
      ConfigProperty property = (ConfigProperty) valueDescriptor;
      text = property
        .getSecondaryValue()
        .getText();
      if (Utils.isEmpty(text)) {
        final Object value = this.context.getStore().get(property);
        if ((value == null) || value.toString().isEmpty())
          return property.getName().toString();
        else
          text = this.context.getStore().get(property).toString();
      }
    }
    return Utils.isEmpty(text)
           ? getValueDescriptor().name()
           : text;
  }

  // Displays the given value in the component
  protected abstract void show(T exists);

  /**
   * Applies the given value to this instance unless it is already updating
   *
   * @param value the new value
   */
  @Override
  public final void accept(T value) {
    apply(value);
  }

  public final synchronized void apply(T value) {
    if (!isUpdating()) {
      try {
        setUpdating(true);
        show(convert(value));
      } finally {
        setUpdating(false);
      }
    }
  }

  @Override
  public final T get() {
    return readValue();
  }

  /**
   * Gets the value represented by this instance
   *
   * @return the value
   */
  protected abstract T readValue();

  /**
   * Supplies the current value of component in accordance with the type of this instance
   *
   * @return the currently entered value
   */
  public abstract T currentValue();

  /**
   * Gets the list items provided by this instance
   *
   * @return by default, empty list
   */
  public List<ListItem> getItems() {
    return new ArrayList<>(0);
  }

  protected final Object readRaw() {
    return getValueStore()
      .get(getValueDescriptor());
  }

  T convert(T value) {
    return value;
  }

  Object toStored(T value) {
    return value;
  }

  protected final void pushCurrent() {
    store(currentValue());
  }

  protected final synchronized void store(T value) {
    if (!isUpdating()) {
      try {
        setUpdating(true);
        if (getValueType().accepts(value)) {
          Column descriptor = getValueDescriptor();
          ValueStore instance = getValueStore();

          if (Utils.isEqual(instance.get(descriptor), value))
            return;

          instance.set(
            getValueDescriptor(),
            toStored(value),
            true);
        } else if (getValueType() != ValueType.HYPERPATH) {
          Log.logger.error(
            strings[3] +
            this
              .context
              .getColumn() +
            strings[7] +
            this.getValueType() +
            strings[2] +
            value);
        }
      } catch (Exception | Error exception) {
        Log.logger.error(
          Log.format(exception, strings[0] +
                                this
                                  .context
                                  .getColumn() +
                                strings[8]));
      } finally {
        setUpdating(false);
      }
    }
  }


  protected AccessMode getEnabledState() {
    return this.context.getAccessMode();
  }

  protected final MouseListener mouseHandler = new ClickHandler(this);

  protected void installMouseListener(Component target) {
    target.removeMouseListener(mouseHandler);
    target.addMouseListener(mouseHandler);
  }

  protected final boolean copyItems(ItemSource source) {
    Log.logger.debug(strings[9]);
    List<?> binders = source.getBinders();
    List<ListItem> targeting = new ArrayList<>();

    for (Object binder : binders) {
      List<ListItem> provided = ((ComponentBinder<?>) binder).getItems();
      if (provided != null)
        targeting.addAll(provided);
    }

    if (targeting.isEmpty())
      return false;

    new MouseContext(
      ItemLists.create(
        targeting), source)
      .invoke();
    return true;
  }

  protected void copyToClipboard(int depth) {
    Object current = getValueStore()
      .get(this.getValueDescriptor());
    StringSelection selection = new StringSelection(String.format("%s", new Object[]{current}));
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
  }

  protected boolean pasteFromClipboard() {
    final String text = (String) ClipboardUtil.getClipboardData(DataFlavor.stringFlavor);
    final boolean result = getValueStore().set(getValueDescriptor(), text, true);
    if (!result)
      Log.logger.error(strings[6]);
    return result;
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[12];
    int count = decodeBlock("", 43, 111, decoded, 0);
    decodeBlock("", 25, 126, decoded, count);
    strings = decoded;
    emptyText = strings[11];
    nullText = strings[10];
  }

  // Splits a block of length-prefixed obfuscated chunks and restores each one
  private static int decodeBlock(String block, int firstLength, int key, String[] target, int index) {
    if (block.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
    int position = 0;
    int length = firstLength;
    while (true) {
      target[index++] = decode(block.substring(position, position + length), key);
      position += length;
      if (position >= block.length())
        return index;
      length = block.charAt(position);
      position++;
    }
  }

  // Restores an obfuscated string constant
  private static String decode(String encoded, int key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 66;
          break;
        case 1:
          mask = 7;
          break;
        case 2:
          mask = 123;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 108;
          break;
        case 5:
          mask = 113;
          break;
        default:
          mask = 50;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  public static final String nullText;

  public static final String emptyText;

}
