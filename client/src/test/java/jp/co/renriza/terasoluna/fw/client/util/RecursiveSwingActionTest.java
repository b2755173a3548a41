/*
 * Tests that RecursiveSwingAction calls doRecursiveProcess on a component and all its descendants,
 * parent before child, each time on the event dispatch thread.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class RecursiveSwingActionTest {

    @Test
    public void visitsAllDescendantsOnTheEventThread() {
        JPanel root = new JPanel();
        JPanel inner = new JPanel();
        root.setName("root");
        inner.setName("inner");
        JLabel label = new JLabel();
        label.setName("label");
        inner.add(label);
        root.add(inner);

        final List<String> visited = new ArrayList<String>();
        new RecursiveSwingAction(root) {
            @Override
            protected void doRecursiveProcess(Component component) {
                // Joining the name with the thread flag lets one list check both the visit order
                // and the thread of each call.
                visited.add(component.getName() + SwingUtilities.isEventDispatchThread());
            }
        }.execute();
        // Root, then inner, then label: depth-first with each parent before its children.
        assertEquals(Arrays.asList("roottrue", "innertrue", "labeltrue"), visited);
    }
}
