/*
 * Base class for a manipulation tool. It owns a list of scene elements and keeps them attached to
 * whichever Controller is current, forwards manipulations to that controller, and adds or removes
 * the elements' branch groups under a capture source's scene root. Changing the controller moves
 * every element to the new one and fires edition end and start events. A static registry maps
 * manipulation types to shared tools and holds only a TRANSLATE tool, created during class
 * initialisation.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

public abstract class Tool {
    public static final ManipulationType[] ALL_TYPES;
    public static final ManipulationType[] ROTATE_TYPES;
    public static final ManipulationType[] TRANSLATE_TYPES;
    public static final ManipulationType[] NO_TYPES;

    private static final Map<ManipulationType, Tool> registry;
    /**
     * This is the key under which setController passes the tool in the EDITION_START config. The
     * static block computes it with the same per-character XOR scheme and a mask that repeats
     * every seven positions.
     */
    private static final String name;

    static {
        // Decodes the obfuscated key under which the tool is passed to the controller.
        char[] chars = "".toCharArray();
        for (int l = 0; l < chars.length; l++) {
            int mask = l % 7 == 0 ? 8 : l % 7 == 1 ? 40 : l % 7 == 2 ? 25 : l % 7 == 3 ? 48
                    : l % 7 == 4 ? 61 : l % 7 == 5 ? 30 : 71;
            chars[l] = (char) (chars[l] ^ (33 ^ mask));
        }
        name = new String(chars).intern();
        ALL_TYPES = new ManipulationType[] {ManipulationType.TRANSLATE, ManipulationType.ROTATE};
        ROTATE_TYPES = new ManipulationType[] {ManipulationType.ROTATE};
        TRANSLATE_TYPES = new ManipulationType[] {ManipulationType.TRANSLATE};
        NO_TYPES = new ManipulationType[0];
        registry = new HashMap<>();
        // Only TRANSLATE is registered, so forType(ROTATE) returns null even though
        // isSupported(ROTATE) is true.
        registry.put(ManipulationType.TRANSLATE, new DefaultTool(null));
    }

    public static boolean isSupported(ManipulationType type) {
        return type == ManipulationType.TRANSLATE || type == ManipulationType.ROTATE;
    }

    private ManipulationType type;
    private Controller controller;
    /**
     * Elements are kept in insertion order without duplicates, which addElement enforces through
     * an equals-based contains check.
     */
    private final ArrayList<SceneElement> elements = new ArrayList<>();

    private Config edition;
    protected Component component;

    public ManipulationType getType() { return type; }

    protected void addElement(SceneElement element) {
        // Duplicate adds are ignored, so an element is never attached twice. With no controller
        // set, the element is attached later by setController.
        if(!elements.contains(element)) {
            elements.add(element);
            if(controller != null)
                controller.attach(element);
        }
    }
    protected void removeElement(SceneElement element) {
        // Detach is sent to the controller even when the element was not in the list.
        elements.remove(element);
        if(controller != null)
            controller.detach(element);
    }

    public Controller getController() { return controller; }
    /**
     * Sets a new controller. Detaches all elements from previous controller, attaches
     * them to the new one, sends event {@link EventType#EDITION_END} to the previous
     * and {@link EventType#EDITION_START} to the new controller.
     *
     * @param c the new controller
     * @param resetEdition if true, {@link #edition} will be set to empty {@link Config} object
     */
    public void setController(Controller c, boolean resetEdition) {
        // prev must be captured before the field changes, so that elements can be detached from it
        // and it can receive EDITION_END.
        Controller prev = controller;
        controller = c;
        if(resetEdition) resetEdition();

        // Passing the current controller again detaches and reattaches each element and fires
        // EDITION_END and then EDITION_START on that same controller. Passing null only detaches
        // the elements and ends the edition.
        for(SceneElement el : elements) {
            if(prev != null)
                prev.detach(el);
            if(controller != null)
                controller.attach(el);
        }
        if(prev != null)
            prev.fireEvent(EventType.EDITION_END);

        // The config carries only this tool, under name, so listeners can reach the tool that
        // started the edition.
        Config config = new Config();
        config.set(name, this);
        if(controller != null)
            controller.fireEvent(EventType.EDITION_START, config);
    }
    public void setController(Controller c) {
        setController(c, true);
    }

    public Config getEdition() { return edition; }
    public void resetEdition() { edition = new Config(); }

    public Tool(ManipulationType type, Controller controller) {
        this.type = type;
        // The constructor stores the controller without attaching anything or firing events.
        this.controller = controller;
        edition = new Config();
    }

    protected abstract Component createComponent();

    public Component getComponent() {
        // The component is created on the first call and cached after that, and subclasses may
        // also set it directly.
        if(component == null)
            component = createComponent();
        return component;
    }

    public void notifyController(ManipulationType ed, Config config) {
        // Manipulations are dropped silently when no controller is set.
        if(controller != null)
            controller.onManipulation(ed, config);
    }

    public static Tool forType(ManipulationType type) {
        return registry.get(type);
    }

    public void attachTo(CaptureSource source) {
        for(SceneElement el : elements) {
            BranchGroup bg = el.getBranchGroup(source);
            // Null branches are skipped, and a group that the root already holds is not added a
            // second time.
            if(bg != null && source.getScene().getRoot().indexOfChild(bg) == -1)
                source.getScene().getRoot().addChild(bg);
        }
    }

    public void detachFrom(CaptureSource source) {
        for(SceneElement el : elements) {
            BranchGroup bg = el.getBranchGroup(source);
            // Only groups currently under the root are removed, so a repeated detachFrom has no
            // effect on groups already taken out.
            if(source.getScene().getRoot().indexOfChild(bg) != -1)
                source.getScene().getRoot().removeChild(bg);
        }
    }
}
