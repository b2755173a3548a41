/*
 * Opens the project's own windows defined as views and reads back their text: a "log" frame
 * showing log output and a "message" dialog with a text area. The log frame takes events from both
 * commons-logging and log4j, filters them by the level and pattern set for the view, prints stack
 * traces, and takes no lines while closed. textArea finds the first JTextArea in a window's
 * component tree to read what was written.
 */
package jp.co.renriza.terasoluna.fw.client.swing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.util.ViewUtil;

import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

/**
 * The project's own windows, opened as views.
 */
public class ViewsTest {

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    /**
     * Depth-first search that checks the component itself before its children, in child order;
     * returns null when there is no JTextArea anywhere below.
     */
    private static JTextArea textArea(Component component) {
        if (component instanceof JTextArea) {
            return (JTextArea) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JTextArea found = textArea(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logFrameTakesItsLevelAndPattern() throws Exception {
        // views.xml: level WARN, pattern "[%p] %m%n"
        UIWindow log = FormFrame.start("log");
        // ERROR is at or above the WARN level, so it is shown as "[ERROR] through
        // commons-logging"; the log4j INFO event below is filtered out.
        LogFactory.getLog(ViewsTest.class).error("through commons-logging");
        Logger.getLogger("any").info("through log4j");
        // Flushes pending events so text appended through the event thread is in the area before
        // it is read.
        FormFrame.flush();

        String text = textArea((Component) log.getComponent()).getText();
        assertTrue(text, text.contains("[ERROR] through commons-logging"));
        assertFalse(text, text.contains("[INFO]"));
    }

    @Test
    public void logFrameShowsStackTraces() throws Exception {
        UIWindow log = FormFrame.start("log");
        Logger.getLogger("any").error("failed", new IllegalStateException("cause"));
        FormFrame.flush();

        String text = textArea((Component) log.getComponent()).getText();
        // The throwable follows the message line, starting with its class and message, then frames
        // as "at ..." lines naming this test class.
        assertTrue(text, text.contains("[ERROR] failed\njava.lang.IllegalStateException: cause\n"));
        assertTrue(text, text.contains("at " + ViewsTest.class.getName()));
    }

    @Test
    public void closedLogFrameTakesNoLinesUntilOpenedAgain() throws Exception {
        UIWindow log = FormFrame.start("log");
        final Window frame = (Window) log.getComponent();
        // Dispatching WINDOW_CLOSING on the event thread acts like the user closing the frame;
        // invokeAndWait makes sure it is done before logging.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        Logger.getLogger("any").error("while closed");
        // The text is read afterwards from the same frame object, so reopening the view must reuse
        // that frame.
        ViewUtil.openWindow("log");
        Logger.getLogger("any").error("opened again");
        FormFrame.flush();

        String text = textArea(frame).getText();
        assertFalse(text, text.contains("while closed"));
        assertTrue(text, text.contains("[ERROR] opened again"));
    }

    @Test
    public void messageDialogShowsAddedText() {
        UIWindow message = FormFrame.start("message");
        // Each addText appends its text and a newline, giving "first\nsecond\n"; the area is not
        // editable.
        ViewUtil.addText(message, "contents", "first");
        ViewUtil.addText(message, "contents", "second");

        JTextArea contents = textArea((Component) message.getComponent());
        assertEquals("first\nsecond\n", contents.getText());
        assertFalse(contents.isEditable());
    }
}
