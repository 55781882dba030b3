package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import app.benchmark.Buffers;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The OpenCL device panel: it offers the devices of the buffers, and its feature buttons only with a device. */
class DevicePanelTest {

    @Test
    void offersTheOpenClDevices(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new DevicePanel());
            f.pack();
            f.setVisible(true);
            return f;
        });
        try {
            Buffers buffers = Buffers.getInstance();
            int devices = buffers.isAvailable() ? buffers.getDevices().size() : 0;
            assertEquals(devices, Gui.onEdt(() -> Gui.find(frame.getContentPane(), JComboBox.class).getItemCount()));
            JButton virtual = Gui.findAll(frame.getContentPane(), JButton.class).get(2); // patch, HQ flatten, virtual, augment
            assertEquals(devices > 0 && Feature.DEMOL_EDIT.isEnabled(), virtual.isEnabled());
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }
}
