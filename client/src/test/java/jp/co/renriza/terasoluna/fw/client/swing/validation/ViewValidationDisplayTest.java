/*
 * Tests handlers that show validation messages for the whole window instead of on each component.
 * FixedAreaValidationResultHandler writes every current message into a text component, by default
 * "textAreaErrMsg", one per line. It keeps the results of earlier calls for other components and
 * replaces those of the component just reported. DialogValidationResultHandler shows the messages
 * in a JOptionPane dialog; its handle call is posted to the event thread while the test thread
 * polls for the dialog and closes it.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import static jp.co.renriza.terasoluna.fw.client.swing.validation.ComponentValidationDisplayTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingTextComponent;
import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;

import org.apache.commons.lang.SystemUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Validation results shown for the whole window.
 */
public class ViewValidationDisplayTest {

    /**
     * Platform line separator; the handlers end every message line with it.
     */
    private static final String NL = SystemUtils.LINE_SEPARATOR;

    private UIWindow form;

    @Before
    public void start() {
        form = FormFrame.start("form");
    }

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    private String errorArea() {
        return ((SwingTextComponent) form.find("textAreaErrMsg")).getText();
    }

    @Test
    public void fixedAreaGathersPartialResults() {
        FixedAreaValidationResultHandler handler = new FixedAreaValidationResultHandler();
        handler.handle(form, results("name", "name is required"));
        handler.handle(form, results("age", "age is a number", ""));
        // An empty message text is replaced by a fallback text naming the key errors.age. Lines
        // follow the order of the calls, name first and then age.
        assertEquals("name is required" + NL + "age is a number" + NL
                + "エラーメッセージプロパティ(errors.age)の設定がありません" + NL, errorArea());

        // Clearing "name" removes only its line; both "age" lines remain.
        handler.handle(form, results("name"));
        assertEquals("age is a number" + NL
                + "エラーメッセージプロパティ(errors.age)の設定がありません" + NL, errorArea());
    }

    @Test
    public void fixedAreaNeedsATextComponent() {
        FixedAreaValidationResultHandler handler = new FixedAreaValidationResultHandler();
        // Any text component can take the messages, here the "name" field.
        handler.setErrorComponentName("name");
        handler.handle(form, results("age", "age is a number"));
        assertEquals("age is a number", ((SwingTextComponent) form.find("name")).getText().trim());

        // Both names must make handle throw ConfigurationException; passing the name to fail shows
        // which case did not.
        for (String area : new String[] { "nothing", "ok" }) {
            handler.setErrorComponentName(area);
            try {
                handler.handle(form, results("age", "x"));
                fail(area);
            } catch (ConfigurationException expected) {
                // missing, or no text component
            }
        }
    }

    /**
     * Returns the first showing JDialog among all open windows, or null when none is showing.
     */
    private static JDialog showingDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Posts handle to the event thread without waiting for it. The test thread stays free to find
     * and dispose the dialog while handle is still showing it.
     */
    private void handleLater(final DialogValidationResultHandler handler,
            final Map<String, List<ValidationMessage>> results) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                handler.handle(form, results);
            }
        });
    }

    @Test
    public void dialogShowsRemainingMessages() throws Exception {
        DialogValidationResultHandler handler = new DialogValidationResultHandler();
        handleLater(handler, results("name", "name is required"));
        JDialog dialog = null;
        // Polls up to 100 times every 50 ms until the dialog appears.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            dialog = showingDialog();
        }
        // The option pane is the content pane's first child. Its message is the joined lines, each
        // ending with NL, and the dialog title is a fixed text.
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        assertEquals("name is required" + NL, pane.getMessage());
        assertEquals("入力値エラー", dialog.getTitle());
        dialog.dispose();

        // With no messages left, no dialog may appear; flush lets the posted handle call run
        // before the check.
        handleLater(handler, results("name"));
        FormFrame.flush();
        assertNull(showingDialog());
    }
}
