package unnamed;

import app.shortcut.ModifierSet;
import app.shortcut.Shortcut;

import java.awt.event.InputEvent;
import java.util.List;

/**
 * Scales of the 3D display: how high above a floor the walking eye stands, and the navigation
 * settings of the 3D views, kept in the program's settings under their keys (rotation and zoom
 * speed, zoom direction, walking speed, eye height).
 */
public final class DisplayScale {

    private static final int DEFAULT_SPEED = 5;

    private DisplayScale() {
    }

    /** The eye height above the floor in metres. */
    public static float getScale() {
        return (float) Camera.getEyeHeight();
    }

    /**
     * The mouse bindings of the 3D views, as their handlers test them (the bindings tab edits these).
     * SceneMouseHandler's drag and wheel and ViewEventListener's click test no mask: they hold none, so
     * they are not listed.
     */
    private static final List<Shortcut> SHORTCUTS = List.of(
            // ViewEventListener.eventDispatched: a wheel turn with mwe.isControlDown() sets the edited sphere's radius
            new Shortcut(SettingKey.MOUSE_SPHERE_RADIUS_IN_3D, new Messages(""), new ModifierSet(InputEvent.CTRL_DOWN_MASK)));

    public static List<Shortcut> getShortcuts() {
        return SHORTCUTS;
    }

    /** The title of the 3D views' bindings. */
    public static Messages getName() {
        return new Messages("");
    }

    /** The rotation speed of the 3D views (positive: inverted). */
    public static int getRotationSpeed() {
        return MouseSettings.intSetting(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, -DEFAULT_SPEED);
    }

    public static void setRotationSpeed(int speed) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, speed);
    }

    public static int getZoomSpeed() {
        return MouseSettings.intSetting(SettingKey.MOUSE_ZOOM_SPEED_IN_3D, DEFAULT_SPEED);
    }

    public static void setZoomSpeed(Integer speed) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ZOOM_SPEED_IN_3D, speed);
    }

    public static boolean isZoomInvert() {
        return Boolean.parseBoolean(AppConfig.getInstance().getSetting(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D));
    }

    public static void setZoomInvert(boolean invert) {
        AppConfig.getInstance().setSetting(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, invert);
    }

    /** The walking speed in metres per second (the navigation camera's at first). */
    public static double getLinearSpeed() {
        return MouseSettings.doubleSetting(SettingKey.LINEAR_SPEED_3D, Camera.getSpeed());
    }

    public static void setLinearSpeed(double speed) {
        AppConfig.getInstance().setSetting(SettingKey.LINEAR_SPEED_3D, speed);
        Camera.setSpeed((float) speed);
    }

    /** The eye height of the walking view in metres (the navigation camera's at first). */
    public static double getHeight() {
        return MouseSettings.doubleSetting(SettingKey.HEIGHT_HUMAN_METERS, Camera.getEyeHeight());
    }

    public static void setHeight(float height) {
        AppConfig.getInstance().setSetting(SettingKey.HEIGHT_HUMAN_METERS, height);
    }
}
