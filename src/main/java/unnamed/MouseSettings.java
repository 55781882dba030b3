package unnamed;

import app.shortcut.ModifierSet;
import app.shortcut.Shortcut;

import java.awt.event.InputEvent;
import java.util.List;

/**
 * The mouse settings of the picture views, kept in the program's settings under their keys: the
 * rotation mode and speed (negative: inverted) and the zoom speed and direction.
 */
public final class MouseSettings {

    private static final int DEFAULT_SPEED = 5;

    private MouseSettings() {
    }

    /** The mouse bindings of the picture views, as their handler tests them (the bindings tab edits these). */
    private static final List<Shortcut> SHORTCUTS = List.of(
            // CaptureSource.mousePressed: SwingUtilities.isRightMouseButton opens the context menu of the shape
            new Shortcut(SettingKey.MOUSE_CONTEXT_MENU, new Messages(""), new ModifierSet(InputEvent.BUTTON3_DOWN_MASK)),
            // CaptureSource.mousePressed: SwingUtilities.isLeftMouseButton places an item in the item-creation mode
            new Shortcut(SettingKey.MOUSE_PLACE_ITEM, new Messages(""), new ModifierSet(InputEvent.BUTTON1_DOWN_MASK)));

    public static List<Shortcut> getShortcuts() {
        return SHORTCUTS;
    }

    /** The title of the picture views' bindings. */
    public static Messages getName() {
        return new Messages("");
    }

    public static RotationMode getRotationMode() {
        String value = AppConfig.getInstance().getSetting(SettingKey.MOUSE_ROTATION_IN_PANEL_MODE);
        return value.equals(RotationMode.MANUAL.name()) ? RotationMode.MANUAL : RotationMode.SMOOTH;
    }

    public static void setRotationMode(RotationMode mode) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ROTATION_IN_PANEL_MODE, mode.name());
    }

    public static int getRotationSpeed() {
        return intSetting(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED, DEFAULT_SPEED);
    }

    public static void setRotationSpeed(int speed) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED, speed);
    }

    public static int getZoomSpeed() {
        return intSetting(SettingKey.MOUSE_ZOOM_SPEED, DEFAULT_SPEED);
    }

    public static void setZoomSpeed(int speed) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ZOOM_SPEED, speed);
    }

    public static boolean isZoomInvert() {
        return Boolean.parseBoolean(AppConfig.getInstance().getSetting(SettingKey.MOUSE_ZOOM_CONTROL_INVERT));
    }

    public static void setZoomInvert(boolean invert) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ZOOM_CONTROL_INVERT, invert);
    }

    /** The saved whole number of the key, else the fallback. */
    static int intSetting(SettingKey key, int fallback) {
        String value = AppConfig.getInstance().getSetting(key);
        return IntParser.isValid(value) ? IntParser.parseInt(value) : fallback;
    }

    /** The saved number of the key, else the fallback. */
    static double doubleSetting(SettingKey key, double fallback) {
        String value = AppConfig.getInstance().getSetting(key);
        try {
            return value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
