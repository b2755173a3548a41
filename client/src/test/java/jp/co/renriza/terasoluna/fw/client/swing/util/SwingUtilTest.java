/*
 * Tests SwingUtil's window helpers against two live windows: a frame from FormFrame.start and a
 * dialog from ViewUtil.createWindow. Each test's setup creates them fresh, and teardown disposes
 * them through FormFrame.disposeViews. Each change is paired with its undo: block and unblock,
 * change and restore close operation or cursor, prevent and allow operation, fix and unfix focus.
 * Each pair checks both the Swing state after the change and that the undo brings the earlier
 * state back. Blocking is read through glass pane visibility, and key matching through key code
 * and text pairs, including a custom alias.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingCursor;
import jp.co.renriza.terasoluna.fw.client.swing.util.SwingUtil.CloseOperation;
import jp.co.renriza.terasoluna.fw.client.util.ViewUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SwingUtilTest {

    /**
     * The "form" view; its component is cast to JFrame below, and it holds a component named
     * "name".
     */
    private UIWindow frame;

    private UIWindow dialog;

    /**
     * Runs before each test, so every test starts with newly created windows rather than state
     * left by another test.
     */
    @Before
    public void start() {
        frame = FormFrame.start("form");
        dialog = ViewUtil.createWindow("dialog");
    }

    /**
     * Disposing all views after each test keeps a blocked glass pane, changed cursor or added
     * listener from leaking into the next test.
     */
    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    /**
     * A window counts as blocked when its glass pane is showing over the content. The cast
     * requires the view's component to be a RootPaneContainer, as JFrame and JDialog both are.
     */
    private static boolean blocked(UIWindow view) {
        return ((RootPaneContainer) view.getComponent()).getGlassPane().isVisible();
    }

    @Test
    public void blocksWindows() {
        assertTrue(SwingUtil.blockWindow(frame));
        assertTrue(blocked(frame));
        // The second block is refused with false because the window is already blocked; likewise
        // unblocking an unblocked window returns false at the end of this group.
        assertFalse("a second block", SwingUtil.blockWindow(frame));
        assertTrue(SwingUtil.unblockWindow(frame));
        assertFalse(blocked(frame));
        assertFalse(SwingUtil.unblockWindow(frame));

        // The array forms act on every window given; both return true here because neither window
        // is blocked before the call.
        UIWindow[] views = { frame, dialog };
        assertTrue(SwingUtil.blockWindows(views));
        assertTrue(blocked(frame) && blocked(dialog));
        assertTrue(SwingUtil.unblockWindows(views));
        assertFalse(blocked(frame) || blocked(dialog));
    }

    @Test
    public void changesCloseOperations() {
        JFrame jFrame = (JFrame) frame.getComponent();
        // A non-default value is set first, so restore can be shown to bring back the saved value
        // rather than some fixed default.
        jFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        assertTrue(SwingUtil.changeCloseOperation(frame, CloseOperation.DO_NOTHING_ON_CLOSE));
        assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, jFrame.getDefaultCloseOperation());
        assertTrue(SwingUtil.restoreCloseOperation(frame));
        assertEquals(WindowConstants.HIDE_ON_CLOSE, jFrame.getDefaultCloseOperation());

        JDialog jDialog = (JDialog) dialog.getComponent();
        assertTrue(SwingUtil.changeCloseOperation(dialog, CloseOperation.DISPOSE_ON_CLOSE));
        assertEquals(WindowConstants.DISPOSE_ON_CLOSE, jDialog.getDefaultCloseOperation());
        // The dialog's close operation was never set by the test, so restore must bring back the
        // value it had on creation, HIDE_ON_CLOSE.
        assertTrue(SwingUtil.restoreCloseOperation(dialog));
        assertEquals(WindowConstants.HIDE_ON_CLOSE, jDialog.getDefaultCloseOperation());
    }

    @Test
    public void changesCursors() {
        UIComponent field = frame.find("name");
        // a JComponent, and the frame as a plain Component
        for (UIComponent target : new UIComponent[] { field, frame }) {
            // The same change and restore pair must work on both targets.
            Component component = (Component) target.getComponent();
            // Kept so that restore can be checked against the cursor the component had before the
            // change, not merely against a default cursor.
            Cursor original = component.getCursor();
            assertTrue(SwingUtil.changeCursor(target, new SwingCursor(Cursor.HAND_CURSOR)));
            assertEquals(Cursor.HAND_CURSOR, component.getCursor().getType());
            assertTrue(SwingUtil.restoreCursor(target));
            assertEquals(original, component.getCursor());
        }
    }

    @Test
    public void preventsOperation() {
        JFrame jFrame = (JFrame) frame.getComponent();
        // preventOperation bundles three changes: the glass pane blocks input, closing does
        // nothing, and the cursor becomes the wait cursor.
        assertTrue(SwingUtil.preventOperation(frame));
        assertTrue(blocked(frame));
        assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, jFrame.getDefaultCloseOperation());
        assertEquals(Cursor.WAIT_CURSOR, jFrame.getCursor().getType());
        // Since the window is already blocked, a second prevent returns false.
        assertFalse("already blocked", SwingUtil.preventOperation(frame));

        // allowOperation undoes all three changes, so the close operation and cursor go back to
        // the values the frame had before.
        assertTrue(SwingUtil.allowOperation(frame));
        assertFalse(blocked(frame));
        assertEquals(WindowConstants.HIDE_ON_CLOSE, jFrame.getDefaultCloseOperation());
        assertEquals(Cursor.DEFAULT_CURSOR, jFrame.getCursor().getType());
    }

    /**
     * Returns the window's registered WindowListeners as a list, so contains can test for the
     * shared listener objects SwingUtil exposes.
     */
    private static List<WindowListener> listeners(UIWindow view) {
        return Arrays.asList(((Window) view.getComponent()).getWindowListeners());
    }

    @Test
    public void fixesAndKeepsFocus() {
        UIWindow[] views = { frame, dialog };
        // fixWindowsFocus adds the shared returnFocusListener to the windows given;
        // unfixWindowsFocus removes it again.
        SwingUtil.fixWindowsFocus(views);
        assertTrue(listeners(dialog).contains(SwingUtil.returnFocusListener));
        SwingUtil.unfixWindowsFocus(views);
        assertFalse(listeners(frame).contains(SwingUtil.returnFocusListener));

        // keepWindowFocus registers a different shared listener, keepFocusListener, on one window;
        // unkeepWindowFocus removes it.
        SwingUtil.keepWindowFocus(frame);
        assertTrue(listeners(frame).contains(SwingUtil.keepFocusListener));
        SwingUtil.unkeepWindowFocus(frame);
        assertFalse(listeners(frame).contains(SwingUtil.keepFocusListener));
    }

    @Test
    public void matchesKeyCodes() {
        // Spaces around the parts and lower case are accepted: " ctrl + s " still matches VK_S.
        assertTrue(SwingUtil.matchKeyCode(KeyEvent.VK_S, " ctrl + s "));
        // The same modifier spec checked against a different key code does not match.
        assertFalse(SwingUtil.matchKeyCode(KeyEvent.VK_A, "ctrl+S"));
        try {
            // "cmd" is not a known name until configureKeyMapping maps it to "meta". The first
            // call must therefore throw, and after the mapping the same spec matches VK_S.
            SwingUtil.matchKeyCode(KeyEvent.VK_S, "cmd+s");
            fail();
        } catch (ConfigurationException expected) {
            // "CMD S" does not parse
        }
        SwingUtil.configureKeyMapping("CMD", "meta");
        assertTrue(SwingUtil.matchKeyCode(KeyEvent.VK_S, "cmd+s"));
    }
}
