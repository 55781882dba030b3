package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The OpenCL device panel: it lists the machine's OpenCL devices with the one in use selected; augmenting stays off. */
class DevicePanelTest {

    @Test
    void offersTheOpenClDevices(@TempDir Path home) throws Exception {
        List<String> names = new ArrayList<>();
        try {
            // The expected list comes from the same OpenCL listing the panel uses.
            for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                for (CLDevice device : platform.listCLDevices()) {
                    names.add(device.getName());
                }
            }
        } catch (Throwable noRuntime) {
            // no OpenCL runtime: no device
        }
        // The workspace is set up before the panel is built.
        Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new DevicePanel());
            f.pack();
            f.setVisible(true);
            return f;
        });
        try {
            JComboBox<?> devices = Gui.find(frame.getContentPane(), JComboBox.class);
            List<Object> listed = new ArrayList<>();
            for (int i = 0; i < devices.getItemCount(); i++) {
                listed.add(devices.getItemAt(i));
            }
            assertEquals(names, listed);
            // A device is selected exactly when any is listed.
            assertEquals(names.isEmpty(), devices.getSelectedIndex() < 0); // the device in use is selected
            JButton augment = Gui.findAll(frame.getContentPane(), JButton.class).get(3); // patch, HQ flatten, virtual, augment
            assertFalse(augment.isEnabled());
        } finally {
            // The frame is closed even when an assertion fails.
            Gui.closeAll();
        }
    }
}
