/*
 * A window listener that asks its own window for focus again whenever that window is deactivated
 * or loses focus, so the window keeps trying to stay focused while the listener is attached.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * ウィンドウが非アクティブ化されたときやフォーカスを失ったときに、そのウィンドウに
 * フォーカスを要求し直すための{@link java.awt.event.WindowListener}です。
 */
public class KeepWindowFocusListener extends WindowAdapter {

    /**
     * {@inheritDoc}<br>
     * <br>
     * このウィンドウのフォーカスを元に戻します。
     */
    @Override
    public void windowDeactivated(WindowEvent e) {
        e.getWindow().requestFocus();
    }
    
    /**
     * {@inheritDoc}<br>
     * <br>
     * このウィンドウのフォーカスを元に戻します。
     */
    @Override
    public void windowLostFocus(WindowEvent e) {
        e.getWindow().requestFocus();
    }

}
