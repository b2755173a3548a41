/*
 * A window listener that, when its window is activated, asks the window that was active just
 * before to take focus back. The second override only calls the empty adapter method.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * ウィンドウがアクティブ化されたときに直前までアクティブだったウィンドウに <br>
 * フォーカスを戻すための{@link java.awt.event.WindowListener}
 *
 */
public class ReturnWindowFocusListener extends WindowAdapter {

    /**
     * {@inheritDoc}
     * このウィンドウがアクティブ化されたときに前アクティブだったウィンドウに<br>
     * フォーカスを戻します。
     */
    @Override
    public void windowActivated(WindowEvent e) {
        Window previous = e.getOppositeWindow();
        // getOppositeWindow is null when the previous window is not known, for example when it
        // belongs to another application, so no request is made.
        if (previous != null) {
            previous.requestFocus();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {
        super.windowGainedFocus(e);
    }

}
