package unnamed;

import java.util.EventListener;

import bibliothek.gui.dock.title.DockTitle;

/** Told when a title made by a {@link DefaultDockTitleFactory} becomes active or inactive. */
public interface TitleListener extends EventListener {
    void activeChanged(DockTitle title, boolean active);
}
