/*
 * Holds a target object, a command string and a component, and registers as both an action
 * listener and a change listener, though both handlers do nothing; a static string array is shared
 * through setStrings and getStrings.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComponentAction implements ActionListener, ChangeListener
{
    protected Object target;
    protected String command;
    protected Component component;
    private static String[] strings;
    
    public ComponentAction(final Object target, final String command, final Component component) {
        this.target = null;
        this.target = target;
        this.command = command;
        this.component = component;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
    }
    
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
    }
    
    public static void setStrings(final String[] strings) {
        ComponentAction.strings = strings;
    }
    
    public static String[] getStrings() {
        return ComponentAction.strings;
    }
    
    static {
        // Runs once at class load, so the array starts as two nulls and any later setStrings call
        // replaces it.
        if (getStrings() == null) {
            setStrings(new String[2]);
        }
    }
}
