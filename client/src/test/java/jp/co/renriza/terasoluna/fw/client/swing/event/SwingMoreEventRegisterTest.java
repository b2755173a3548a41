/*
 * Drives a real window with java.awt.Robot to check that registered handlers run only for the
 * named events, and that registration is refused for bad names. The handler records each event as
 * its class name plus AWT id. It records "wrong arguments" instead when the view or application
 * bean is not the expected one.
 */
package jp.co.renriza.terasoluna.fw.client.swing.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.beans.ApplicationBean;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.container.Application;
import jp.co.renriza.terasoluna.fw.client.swing.event.register.SwingMoreEventRegister;
import jp.co.renriza.terasoluna.fw.client.view.AbstractViewHandler;

import org.junit.After;
import org.junit.Test;

public class SwingMoreEventRegisterTest {

    /**
     * A copy-on-write list, because the register's worker thread adds while the test thread reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    private UIWindow form;

    private final AbstractViewHandler handler = new AbstractViewHandler() {
        @Override
        protected void doExecute(UIWindow view, EventObject event, ApplicationBean bean) {
            boolean given = view == form && bean == Application.getContext().getApplicationBean();
            events.add(!given ? "wrong arguments" : event instanceof AWTEvent
                    ? event.getClass().getSimpleName() + ((AWTEvent) event).getID()
                    : event.getClass().getSimpleName());
        }
    };

    @After
    public void dispose() {
        // Every window is disposed after each test, so the next start opens a new form.
        FormFrame.disposeViews();
    }

    @Test
    public void runsHandlersOnTheNamedEventsOnly() throws Exception {
        form = FormFrame.start("form");
        SwingEventRegister register = new SwingMoreEventRegister();
        register.register(form, "list", "list-selection-changed", handler);
        register.register(form, "list", "mouse-pressed", handler);
        register.register(form, "list", "drag", handler);
        register.register(form, "name", "focus-lost", handler);
        register.register(form, "ok", "action", handler);

        Robot robot = new Robot();
        // Waits 20 ms after each robot action so the window can process the native input.
        robot.setAutoDelay(20);
        // Clicking the name field and then the list makes the field lose focus once, which gives
        // the single expected focus-lost event.
        FormFrame.click(robot, form.find("name"));
        // enter, press, release and click on the list; a drag; a plain move; exit on the way out
        FormFrame.click(robot, form.find("list"));
        Component list = (Component) form.find("list").getComponent();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseMove(list.getLocationOnScreen().x + 2, list.getLocationOnScreen().y + 2);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseMove(list.getLocationOnScreen().x + 4, list.getLocationOnScreen().y + 4);
        FormFrame.click(robot, form.find("ok"));
        // Polls for up to 100 × 50 ms = 5 s, because handlers run asynchronously and the action
        // event is generated last.
        for (int i = 0; i < 100 && !events.contains("ActionEvent1001"); i++) {
            Thread.sleep(50);
        }

        // The set must match exactly: 501 is MOUSE_PRESSED, 506 MOUSE_DRAGGED, 1005 FOCUS_LOST and
        // 1001 ACTION_PERFORMED, so a recorded release, move, enter or exit fails the test.
        assertEquals(new HashSet<String>(Arrays.asList("ListSelectionEvent", "MouseEvent501",
                "MouseEvent506", "FocusEvent1005", "ActionEvent1001")), new HashSet<String>(events));
        // One press comes from the click on the list and one from the start of the drag.
        assertEquals(2, Collections.frequency(events, "MouseEvent501"));
        assertEquals(1, Collections.frequency(events, "FocusEvent1005"));
        // The single worker keeps arrival order, so the action, generated last, is recorded last.
        assertEquals("ActionEvent1001", events.get(events.size() - 1));
    }

    @Test
    public void refusesUnknownNames() {
        form = FormFrame.start("form");
        String[][] registrations = { { "list", "double-click" }, { "nothing", "action" },
            { "list", "action" } };
        for (String[] r : registrations) {
            try {
                // A new register for each attempt, so no attempt depends on an earlier one.
                new SwingMoreEventRegister().register(form, r[0], r[1], handler);
                fail(r[0] + " " + r[1]);
            } catch (ConfigurationException expected) {
                // unknown event, unknown component, a component without that listener
            }
        }
    }
}
