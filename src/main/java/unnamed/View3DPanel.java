package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** SettingsDialog's 3D view tab: the level of detail the workspace's views run at (a slider over DetailLevel), and the 3D views' rendering options (ViewOptions). */
class View3DPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    View3DPanel(AppContext3 project) {
        setLayout(new BorderLayout());
        SliderPanel2 level = new SliderPanel2("", 0, DetailLevel.values().length - 1, project.getDetailLevel().ordinal());
        level.addActionListener(e -> project.setDetailLevel(DetailLevel.fromIndex(level.getValue())));
        add(level, BorderLayout.NORTH);
        add(ComponentFactory2.create(new ViewOptions().getOptions()), BorderLayout.CENTER);
    }
}
