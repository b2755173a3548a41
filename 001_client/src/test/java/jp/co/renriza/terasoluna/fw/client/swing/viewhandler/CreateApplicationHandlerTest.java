package jp.co.renriza.terasoluna.fw.client.swing.viewhandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.RootPaneContainer;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.util.ExitMain;

import org.junit.After;
import org.junit.Test;

public class CreateApplicationHandlerTest {

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    @Test
    public void blocksTheWindowWhileTheChildRuns() throws Exception {
        final UIWindow view = FormFrame.start("frame");
        final CreateApplicationHandler handler = new CreateApplicationHandler();
        handler.setMainClass(ExitMain.class.getName());
        handler.setBlockParent(true);
        Thread click = new Thread() {
            @Override
            public void run() {
                handler.execute(view, new ActionEvent(view, 0, "run"), null);
            }
        };
        click.start();

        boolean blocked = false;
        while (click.isAlive() && !blocked) {
            blocked = ((RootPaneContainer) view.getComponent()).getGlassPane().isVisible();
            Thread.sleep(50);
        }
        click.join(20000);
        assertTrue(blocked);
        assertFalse(click.isAlive());
        assertFalse(((RootPaneContainer) view.getComponent()).getGlassPane().isVisible());
    }
}
