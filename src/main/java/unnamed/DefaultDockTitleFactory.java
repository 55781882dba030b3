package unnamed;

import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

import javax.swing.event.EventListenerList;

public class DefaultDockTitleFactory implements DockTitleFactory {

	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Shared default title. See {@link #setDefaultTitle(String)}.
	 */
	private static String defaultTitle;

	static {
		if (DefaultDockTitleFactory.getDefaultTitle() == null)
			DefaultDockTitleFactory.setDefaultTitle("");
	}

	/**
	 * Registers a listener unless it is already registered.
	 * 
	 * @param listener the listener to add
	 */
	public void addListener(final TitleListener listener) {
		// ignore if already contained
		TitleListener[] arr = this.listeners.getListeners(TitleListener.class);
		boolean found = false;
		for (int i = 0; i < arr.length; i++)
			if (arr[i] == listener) {
				found = true;
				break;
			}
		if (!found) {
			this.listeners.add(TitleListener.class, listener);
			if (Config3.getValue() == null)
				DefaultDockTitleFactory.setDefaultTitle("");
		}
	}

	public void removeListener(final TitleListener listener) {
		this.listeners.remove(TitleListener.class, listener);
	}

	/**
	 * Gets an array of all listeners which were registered at this factory.
	 * 
	 * @return the list of registered listeners
	 */
	public TitleListener[] getListeners() {
		return this.listeners.getListeners(TitleListener.class);
	}

	@Override
	public void install(final DockTitleRequest request) {
	}

	@Override
	public void request(final DockTitleRequest request) {
		request.answer(new GradientDockTitle(request.getTarget(),
				request.getVersion(), this));
	}

	@Override
	public void uninstall(final DockTitleRequest request) {
	}

	/**
	 * Sets the shared default title.
	 * 
	 * @param defaultTitle
	 *            The name of the new default title. May be <code>null</code>
	 */
	public static void setDefaultTitle(final String defaultTitle) {
		DefaultDockTitleFactory.defaultTitle = defaultTitle;
	}

	/**
	 * The shared default title. May be changed using the method
	 * {@link #setDefaultTitle(String)}
	 * 
	 * @return the default title
	 */
	public static String getDefaultTitle() {
		return DefaultDockTitleFactory.defaultTitle;
	}
}
