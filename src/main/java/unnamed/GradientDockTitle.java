package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.title.AbstractDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

/**
 * A dock title painted with a vertical gradient of its background colour (stronger while active);
 * tells its factory's listeners when it becomes active or inactive.
 */
public class GradientDockTitle extends AbstractDockTitle {
    private final DefaultDockTitleFactory factory;

    public GradientDockTitle(Dockable dockable, DockTitleVersion version, DefaultDockTitleFactory factory) {
        super(dockable, version);
        this.factory = factory;
    }

    @Override
    public void setActive(boolean active) {
        boolean changed = active != isActive();
        super.setActive(active);
        if (changed) {
            for (TitleListener listener : factory.getListeners()) listener.activeChanged(this, active);
        }
    }

    @Override
    protected void paintBackground(Graphics g, JComponent component) {
        Color base = component.getBackground();
        Color end = isActive() ? base.darker().darker() : base.darker();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(0, 0, base.brighter(), 0, component.getHeight(), end));
        g2.fillRect(0, 0, component.getWidth(), component.getHeight());
        g2.dispose();
    }
}
