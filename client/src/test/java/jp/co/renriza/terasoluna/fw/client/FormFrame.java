package jp.co.renriza.terasoluna.fw.client;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.container.Application;
import jp.co.renriza.terasoluna.fw.client.util.ViewUtil;

/**
 * A test window with named components, and the tests' way to start the container.
 */
public class FormFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    static {
        // MouseEvent's class initializer takes the toolkit's lock, while the toolkit thread waits
        // for that initializer when the pointer enters a new window: a JDK deadlock, unless the
        // class is loaded before any window is shown.
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * Tests look these components up by the names set here, so renaming one breaks them.
     */
    public FormFrame() {
        setLayout(new FlowLayout());
        add(named(new JTextField(10), "name"));
        add(named(new JTextField(10), "age"));
        add(named(new JButton("OK"), "ok"));
        add(named(new JButton("Cancel"), "cancel"));
        add(named(new JList(new String[] { "a", "b" }), "list"));
        // The window-wide error area defaults to this component.
        add(named(new JTextArea(3, 20), "textAreaErrMsg"));
        setSize(500, 300);
    }

    private static JComponent named(JComponent component, String name) {
        component.setName(name);
        return component;
    }

    /**
     * Starts the container on the tests' bean file and returns the first view.
     */
    public static UIWindow start(String viewId) {
        // The view is then looked up by the same id that started the container.
        Application.main(new String[] { "views.xml", viewId });
        return ViewUtil.getWindow(viewId);
    }

    /**
     * Disposes every window.
     */
    public static void disposeViews() {
        // Covers dialogs and hidden windows as well, so no window outlives a test.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Moves the mouse onto the middle of a shown component and clicks it, as a user does.
     */
    public static void click(Robot robot, UIComponent uiComponent) {
        Component component = (Component) uiComponent.getComponent();
        Point at = component.getLocationOnScreen();
        // Aims at the centre so the press lands inside the component. Example: at (100, 50) with
        // size 110x20 it moves to (155, 60).
        robot.mouseMove(at.x + component.getWidth() / 2, at.y + component.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Returns only after the events from the click have been dispatched.
        robot.waitForIdle();
    }

    /**
     * Waits until the event dispatch thread has handled what is queued.
     */
    public static void flush() throws Exception {
        // An empty task: invokeAndWait returns once everything queued before it has run. It must
        // not be called on the event dispatch thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
