/*
 * Exercises ViewUtil's window helpers on views started through FormFrame. The start method shows
 * the "frame" view before each test and dispose calls FormFrame.disposeViews after it, so
 * createsAndOpensWindows can expect exactly one active view at first. The tests look windows up by
 * id, open them at positions relative to a parent or at absolute ones, hide and disable every view
 * outside a kept list, append text lines to a named text component, and check which exceptions
 * blank, undefined or non-window ids raise.
 */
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

        // new windows only: a shown window may still be moved by the window system
        UIWindow parent = ViewUtil.createWindow("message");
        // Lookup ignores surrounding blanks, so " message " finds the window created as "message".
        assertSame(parent, ViewUtil.getWindow(" message "));
        assertFalse(parent.isVisible());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // A created window is centred horizontally, and the tolerance of 1 allows for rounding: a
        // screen 1025 wide and a window 400 wide give (1025 - 400) / 2 = 312.
        assertEquals((screen.width - ((Window) parent.getComponent()).getWidth()) / 2,
                parent.getX(), 1);

        parent.setLocation(100, 50);
        ViewUtil.openWindow("dialog", parent);
        // A window opened with a parent view is placed 30 pixels right of it and 30 below, so
        // (100, 50) gives (130, 80).
        assertLocation(130, 80, "dialog");
        ViewUtil.openWindow("form", "message", 5, 6);
        // Explicit offsets are added to the location of the parent found by id, so (100, 50) plus
        // (5, 6) gives (105, 56).
        assertLocation(105, 56, "form");
        ViewUtil.openWindow("log", "nothing");
        // An id that names no view yields (30, 30).
        assertLocation(30, 30, "log");
        assertTrue(ViewUtil.hasActiveView());
        // Only shown views count: frame, dialog, form and log make four, while message was created
        // but never shown.
        assertEquals(4, ViewUtil.getActiveViewCount());

        FormFrame.start("frame");
        // With absolute coordinates the view lands at exactly (20, 40), even though dialog is
        // already open.
        ViewUtil.openWindow("dialog", 20, 40);
        assertLocation(20, 40, "dialog");
    }

    /**
     * Looks the view up by viewId and checks that it is shown at exactly (x, y).
     */
    private static void assertLocation(int x, int y, String viewId) {
        UIWindow view = ViewUtil.getWindow(viewId);
        assertTrue(view.isVisible());
        assertEquals(x, view.getX());
        assertEquals(y, view.getY());
    }

    @Test
    public void hidesAndInvalidatesViews() {
        ViewUtil.openWindow("dialog");
        ViewUtil.openWindow("message");
        UIWindow dialog = ViewUtil.getWindow("dialog");
        UIWindow message = ViewUtil.getWindow("message");

        // kept views stay in the context's own map
        ViewUtil.hideOtherViews(Application.getContext().getViews(), " frame,,dialog");
        assertTrue(frame.isVisible() && dialog.isVisible());
        assertFalse(message.isVisible());
        assertSame(frame, ViewUtil.getWindow("frame"));

        Map<String, UIWindow> views = new HashMap<String, UIWindow>();
        views.put("frame", frame);
        views.put("dialog", dialog);
        // Only the views in the given map are touched, so message stays as it was while frame is
        // hidden here.
        ViewUtil.hideOtherViews(views, "dialog");
        assertFalse(frame.isVisible());
        assertTrue(dialog.isVisible());

        // After this call the hidden frame's window is disabled, while the shown dialog's window
        // stays enabled.
        ViewUtil.invalidateViews(views);
        assertFalse(((Window) frame.getComponent()).isEnabled());
        assertTrue(((Window) dialog.getComponent()).isEnabled());
    }

    @Test
    public void addsText() {
        UIWindow message = ViewUtil.createWindow("message");
        ViewUtil.addText(message, "contents", "one");
        ViewUtil.addText(message, "contents", "two");
        // An id with no matching component is dropped without an error, and each added line ends
        // with a newline, giving "one\ntwo\n".
        ViewUtil.addText(message, "none", "three");
        assertEquals("one\ntwo\n", ((SwingTextComponent) message.find("contents")).getText());
    }

    @Test
    public void refusesBadViewIds() {
        // A blank id makes getWindow return null, whereas openWindow throws for the same id.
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
