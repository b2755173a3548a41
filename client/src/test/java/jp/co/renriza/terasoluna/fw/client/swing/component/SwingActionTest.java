/*
 * Checks that SwingAction runs its work on the event dispatch thread and returns the result,
 * rethrows an unchecked failure as the same object, and wraps a checked failure in
 * SystemException.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.swing.SwingUtilities;

import jp.co.renriza.terasoluna.fw.exception.SystemException;

import org.junit.Test;

public class SwingActionTest {

    private static SwingAction<String> failing(final Throwable failure) {
        return new SwingAction<String>() {
            @Override
            protected String doExecute() throws Throwable {
                throw failure;
            }
        };
    }

    @Test
    public void passesOnResultsAndFailures() {
        // Called from the JUnit thread, so this goes through invokeAndWait; a TRUE result shows
        // that doExecute ran on the dispatch thread.
        assertEquals(Boolean.TRUE, new SwingAction<Boolean>() {
            @Override
            protected Boolean doExecute() {
                return SwingUtilities.isEventDispatchThread();
            }
        }.execute());

        IllegalStateException unchecked = new IllegalStateException();
        IOException checked = new IOException();
        try {
            failing(unchecked).execute();
            fail();
        } catch (IllegalStateException e) {
            // assertSame, not only the type, shows the exception was unwrapped from
            // InvocationTargetException rather than replaced.
            assertSame(unchecked, e);
        }
        try {
            failing(checked).execute();
            fail();
        } catch (SystemException e) {
            assertSame(checked, e.getCause());
        }
    }
}
