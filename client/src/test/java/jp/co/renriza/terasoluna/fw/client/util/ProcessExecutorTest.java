/*
 * Tests that ProcessExecutor starts commands, reports exit codes, ends one or all running
 * processes and rejects blank commands, and that ApplicationExecutor runs a main class in a child
 * JVM.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ProcessExecutorTest {

    @Test
    public void runsAndDrainsCommands() throws Exception {
        // more output than a pipe holds: the child ends only if it is read
        ProcessExecutor exec = ProcessExecutor.execute("sh", "-c", "head -c 300000 /dev/zero; exit 3");
        // The child writes 300000 bytes and then exits with 3, which waitFor must return.
        assertEquals(3, exec.waitFor());
    }

    @Test
    public void destroysProcesses() throws Exception {
        ProcessExecutor one = new ProcessExecutor();
        one.exec("sleep", "30");
        one.destroy();
        // A destroyed process ends with a nonzero exit code.
        assertNotEquals(0, one.waitFor());

        ProcessExecutor two = ProcessExecutor.execute("sleep", "30");
        // shutDownAll must end processes started through the static execute, such as two.
        ProcessExecutor.shutDownAll();
        assertNotEquals(0, two.waitFor());
    }

    @Test
    public void refusesBlankCommands() throws Exception {
        try {
            ProcessExecutor.execute(" ");
            fail();
        } catch (IllegalArgumentException expected) {
            // blank
        }
    }

    @Test
    public void runsApplicationsInAChildJvm() throws Exception {
        // ExitMain exits with its argument, so the child JVM's exit code is 7.
        assertEquals(7, ApplicationExecutor.execute(ExitMain.class, "7").waitFor());
    }
}
