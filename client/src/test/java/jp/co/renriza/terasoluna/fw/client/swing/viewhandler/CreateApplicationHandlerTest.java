/*
 * Tests that CreateApplicationHandler, set to block its parent, runs a child JVM off the event
 * thread and blocks the window while the child runs. ExitMain with no arguments waits 1.5 s and
 * exits, so the block lasts about that long. A click on "cancel" during the block must not reach
 * its handler, while one click afterwards must reach it exactly once. A separate sleep process
 * started first must still be alive at the end, so the handler ends nothing but its own child.
 */
package jp.co.renriza.terasoluna.fw.client.swing.viewhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Robot;
import java.util.EventObject;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.beans.ApplicationBean;
import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.swing.event.SwingEventRegister;
import jp.co.renriza.terasoluna.fw.client.util.ExitMain;
import jp.co.renriza.terasoluna.fw.client.util.ProcessExecutor;
import jp.co.renriza.terasoluna.fw.client.view.AbstractViewHandler;

import org.junit.After;
import org.junit.Test;

public class CreateApplicationHandlerTest {

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    /**
     * Polls up to 200 times every 50 ms (10 s) until the component's visibility equals the wanted
     * value, then returns whether it does.
     */
    private static boolean waitForVisible(Component component, boolean visible) throws Exception {
        for (int i = 0; i < 200 && component.isVisible() != visible; i++) {
            Thread.sleep(50);
        }
        return component.isVisible() == visible;
    }

    @Test
    public void blocksTheWindowWhileTheChildRuns() throws Exception {
        // An unrelated 60 s process that must survive the test; it is destroyed at the end.
        ProcessExecutor other = ProcessExecutor.execute("sleep", "60");
        UIWindow form = FormFrame.start("form");
        // A one-element array lets the anonymous class write the flag. It starts true, so the
        // later assertFalse also fails if doExecute never runs.
        final boolean[] onEventThread = { true };
        CreateApplicationHandler handler = new CreateApplicationHandler() {
            @Override
            protected void doExecute(UIWindow view, EventObject event, ApplicationBean bean) {
                onEventThread[0] = SwingUtilities.isEventDispatchThread();
                super.doExecute(view, event, bean);
            }
        };
        // No arguments are given, so ExitMain waits 1.5 s and exits with 0.
        handler.setMainClass(ExitMain.class.getName());
        handler.setBlockParent(true);
        final AtomicInteger cancels = new AtomicInteger();
        SwingEventRegister register = new SwingEventRegister();
        register.register(form, "ok", "action", handler);
        register.register(form, "cancel", "action", new AbstractViewHandler() {
            @Override
            protected void doExecute(UIWindow view, EventObject event, ApplicationBean bean) {
                cancels.incrementAndGet();
            }
        });

        Robot robot = new Robot();
        Component glassPane = ((RootPaneContainer) form.getComponent()).getGlassPane();
        UIComponent cancel = form.find("cancel");
        // Clicking "ok" starts the child; the glass pane turning visible shows the window is
        // blocked.
        FormFrame.click(robot, form.find("ok"));
        assertTrue(waitForVisible(glassPane, true));
        // This click lands on the glass pane while the window is blocked, so the cancel handler
        // must not count it. The pane hides once the child has exited.
        FormFrame.click(robot, cancel);
        assertTrue(waitForVisible(glassPane, false));
        assertFalse(onEventThread[0]);

        FormFrame.click(robot, cancel);
        // Waits until the handler runs, then 300 ms more so a late event from the earlier click
        // would also be counted; the count must be exactly 1.
        for (int i = 0; i < 100 && cancels.get() == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(1, cancels.get());
        assertTrue(other.getProcess().isAlive());
        other.destroy();
    }
}
