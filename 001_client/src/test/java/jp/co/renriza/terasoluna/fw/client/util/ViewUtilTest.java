package jp.co.renriza.terasoluna.fw.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.container.Application;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingTextComponent;
import jp.co.renriza.terasoluna.fw.exception.SystemException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ViewUtilTest {

    private UIWindow frame;

    @Before
    public void start() {
        frame = FormFrame.start("frame");
    }

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    @Test
    public void createsAndOpensWindows() {
        assertTrue(frame.isVisible());
        assertEquals(1, ViewUtil.getActiveViewCount());

        UIWindow dialog = ViewUtil.createWindow("dialog");
        assertSame(dialog, ViewUtil.getWindow(" dialog "));
        assertFalse(dialog.isVisible());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals((screen.width - ((Window) dialog.getComponent()).getWidth()) / 2,
                dialog.getX(), 1);

        frame.setLocation(100, 50);
        ViewUtil.openWindow("dialog", frame);
        assertEquals(130, dialog.getX());
        assertEquals(80, dialog.getY());
        ViewUtil.openWindow("dialog", "frame", 5, 6);
        assertEquals(105, dialog.getX());
        assertEquals(56, dialog.getY());
        ViewUtil.openWindow("dialog", "nothing");
        assertEquals(30, dialog.getX());
        ViewUtil.openWindow("dialog", 20, 40);
        assertEquals(40, dialog.getY());
        assertTrue(ViewUtil.hasActiveView());
        assertEquals(2, ViewUtil.getActiveViewCount());
    }

    @Test
    public void hidesAndInvalidatesViews() {
        ViewUtil.openWindow("dialog");
        ViewUtil.openWindow("message");
        UIWindow dialog = ViewUtil.getWindow("dialog");
        UIWindow message = ViewUtil.getWindow("message");

        // kept views leave the context's own map
        ViewUtil.hideOtherViews(Application.getContext().getViews(), " frame,,dialog");
        assertTrue(frame.isVisible() && dialog.isVisible());
        assertFalse(message.isVisible());
        assertNull(ViewUtil.getWindow("frame"));

        Map<String, UIWindow> views = new HashMap<String, UIWindow>();
        views.put("frame", frame);
        views.put("dialog", dialog);
        ViewUtil.hideOtherViews(views, "dialog");
        assertFalse(frame.isVisible());
        assertTrue(dialog.isVisible());

        ViewUtil.invalidateViews(views);
        assertFalse(((Window) frame.getComponent()).isEnabled());
        assertTrue(((Window) dialog.getComponent()).isEnabled());
    }

    @Test
    public void addsText() {
        UIWindow message = ViewUtil.createWindow("message");
        ViewUtil.addText(message, "contents", "one");
        ViewUtil.addText(message, "contents", "two");
        ViewUtil.addText(message, "none", "three");
        assertEquals("one\ntwo\n", ((SwingTextComponent) message.find("contents")).getText());
    }

    @Test
    public void refusesBadViewIds() {
        assertNull(ViewUtil.getWindow(" "));
        for (String viewId : new String[] { " ", "nothing" }) {
            try {
                ViewUtil.openWindow(viewId);
                fail(viewId);
            } catch (IllegalArgumentException expected) {
                // blank or undefined
            }
        }
        try {
            ViewUtil.createWindow("notWindow");
            fail();
        } catch (SystemException expected) {
            // the bean is no window
        }
    }
}
