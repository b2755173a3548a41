/*
 * Tests ValidateKeepFocusHandler. Registered for a component's focus-lost event, it pulls focus
 * back to that component while it still shows a validation error, and lets focus leave once the
 * error is cleared. Each test starts the "form" window itself and disposes views afterwards.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import static jp.co.renriza.terasoluna.fw.client.swing.validation.ComponentValidationDisplayTest.results;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.swing.event.SwingEventRegister;

import org.junit.After;
import org.junit.Test;

public class ValidateKeepFocusHandlerTest {

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    /**
     * Focus changes arrive asynchronously, so this polls every 50 ms up to 100 times (about 5 s)
     * and returns the final state for the caller to assert.
     */
    private static boolean waitForFocus(JComponent component) throws Exception {
        for (int i = 0; i < 100 && !component.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        return component.isFocusOwner();
    }

    @Test
    public void keepsFocusOnInvalidComponents() throws Exception {
        UIWindow form = FormFrame.start("form");
        JComponent name = (JComponent) form.find("name").getComponent();
        JComponent age = (JComponent) form.find("age").getComponent();
        // The error is shown first, so the handler has a reason to hold focus on "name".
        new ToolTipValidationResultHandler().handle(form, results("name", "required"));
        new SwingEventRegister().register(form, "name", "focus-lost", new ValidateKeepFocusHandler());

        name.requestFocus();
        assertTrue(waitForFocus(name));
        age.requestFocus();
        // The sleep lets focus move to "age" and be pulled back first. Without it, "name" might
        // still hold its old focus and the check would pass without the handler acting.
        Thread.sleep(300);
        assertTrue(waitForFocus(name));

        // An empty message list clears the error, so focus may now stay on "age".
        new ToolTipValidationResultHandler().handle(form, results("name"));
        age.requestFocus();
        assertTrue(waitForFocus(age));
    }

    @Test
    public void needsFocusEvents() {
        UIWindow form = FormFrame.start("form");
        try {
            // An ActionEvent is not a focus event, so execute must refuse it with
            // ConfigurationException; null is passed as the bean.
            new ValidateKeepFocusHandler().execute(form, new ActionEvent(form, 0, "x"), null);
            fail();
        } catch (ConfigurationException expected) {
            // only for focus events
        }
    }
}
