/*
 * A SwingAction whose doExecute() walks the component given at construction and all its
 * descendants depth-first, calling the subclass hook doRecursiveProcess() on each component before
 * its children, and returns null. Containers are descended through getComponents(); other
 * components are leaves.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import java.awt.Component;
import java.awt.Container;

import jp.co.renriza.terasoluna.fw.client.swing.component.SwingAction;

public abstract class RecursiveSwingAction extends SwingAction<Object> {

    protected Component parent = null;

    public RecursiveSwingAction(Component parent) {
        this.parent = parent;
    }

    @Override
    protected Object doExecute() throws Throwable {
        recursiveProcess(parent);
        return null;
    }

    protected void recursiveProcess(Component component) {
        doRecursiveProcess(component);
        if (component instanceof Container) {
            Container container = (Container)component;
            Component[] children = container.getComponents();
            for (Component child : children) {
                recursiveProcess(child);
            }
        }
    }

    protected abstract void doRecursiveProcess(Component component);
}
