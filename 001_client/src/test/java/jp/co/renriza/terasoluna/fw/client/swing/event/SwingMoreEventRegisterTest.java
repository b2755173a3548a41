package jp.co.renriza.terasoluna.fw.client.swing.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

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

    private final List<EventObject> events = new ArrayList<EventObject>();

    private UIWindow form;

    private final AbstractViewHandler handler = new AbstractViewHandler() {
        @Override
        protected void doExecute(UIWindow view, EventObject event, ApplicationBean bean) {
            assertSame(form, view);
            assertSame(Application.getContext().getApplicationBean(), bean);
            events.add(event);
        }
    };

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    @Test
    public void runsHandlersOnEvents() throws Exception {
        form = FormFrame.start("form");
        SwingEventRegister register = new SwingMoreEventRegister();
        register.register(form, "list", "list-selection-changed", handler);
        register.register(form, "list", "mouse-pressed", handler);
        register.register(form, "list", "drag", handler);
        register.register(form, "ok", "action", handler);

        JList list = (JList) form.find("list").getComponent();
        list.setSelectedIndex(1);
        long now = System.currentTimeMillis();
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now, 0, 1, 1, 1, false));
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_DRAGGED, now, 0, 2, 2, 0, false));
        ((JButton) form.find("ok").getComponent()).doClick();

        List<String> kinds = new ArrayList<String>();
        for (EventObject event : events) {
            kinds.add(event instanceof MouseEvent ? "mouse" + ((MouseEvent) event).getID()
                    : event.getClass().getSimpleName());
        }
        assertEquals(ListSelectionEvent.class.getSimpleName(), kinds.get(0));
        assertTrue(kinds.contains("mouse" + MouseEvent.MOUSE_PRESSED));
        assertTrue(kinds.contains("mouse" + MouseEvent.MOUSE_DRAGGED));
        assertEquals(ActionEvent.class.getSimpleName(), kinds.get(kinds.size() - 1));
    }

    @Test
    public void refusesUnknownNames() {
        form = FormFrame.start("form");
        String[][] registrations = { { "list", "double-click" }, { "nothing", "action" },
            { "list", "action" } };
        for (String[] r : registrations) {
            try {
                new SwingMoreEventRegister().register(form, r[0], r[1], handler);
                fail(r[0] + " " + r[1]);
            } catch (ConfigurationException expected) {
                // unknown event, unknown component, a component without that listener
            }
        }
    }
}
