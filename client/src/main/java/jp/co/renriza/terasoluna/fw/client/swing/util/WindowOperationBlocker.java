/*
 * Blocks user input on a whole window by treating its glass pane as the blocked component. The
 * constructor hands the glass pane to the parent constructor, which calls the overridden block().
 * block and unBlock then branch on what that glass pane is. An existing blocker is left as it is,
 * and a plain pane is blocked in place through the parent methods. When there is no pane, this
 * blocker is to be set as the glass pane, with the old value saved under ORIGINAL_GLASSPANE_KEY so
 * that unBlock can set it back.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util;

import java.awt.Component;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 指定されたウィンドウに対するユーザの操作をブロックするためのJCompnent。<br>
 * 
 * ウィンドウのGlassPaneを対象にユーザ操作をブロックします。
 * 
 */
public class WindowOperationBlocker extends OperationBlocker {

    /**
     * シリアルバージョンUID。
     */
    private static final long serialVersionUID = -2609286849287375388L;

    /**
     * ロガー。
     */
    private static final Log log = LogFactory.getLog(WindowOperationBlocker.class);

    /**
     * 元のGlassPaneの状態を保存する為のクライアントプロパティキー。
     */
    protected static final String ORIGINAL_GLASSPANE_KEY =
                WindowOperationBlocker.class.getName() +
                ".original.glasspane.key";

    /**
     * GlassPaneを取得する為のRootPaneContainer。
     */
    protected RootPaneContainer rootContainer = null;

    /**
     * デフォルトコンストラクタ。<br>
     */
    public WindowOperationBlocker() {
        super();
    }

    /**
     * ユーザーの操作をブロックするRootPaneContainerを指定するコンストラクタ。<br>
     * <br>
     * RootPaneContainerのGlassPaneをブロック対象とします。<br>
     * 
     * @param rootContainer ユーザーの操作をブロックするRootPaneContainer
     * @see SwingUtil
     */
    public WindowOperationBlocker(RootPaneContainer rootContainer) {
        // The glass pane becomes the component to block, and super(...) runs block() before
        // anything else in this constructor, so rootContainer is stored only after that.
        super(rootContainer.getGlassPane());
        this.rootContainer = rootContainer;
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * 対象のGlassPaneに対するユーザの操作をブロックします。
     */
    @Override
    public void block() {
        // すでにブロッカ自身が対象の場合は何もしない
        if (component instanceof OperationBlocker) {
            // An OperationBlocker already set as the glass pane means the window is covered by a
            // blocker, so nothing is registered again.
            if (log.isDebugEnabled()) {
                Component root = SwingUtilities.getRoot(component);
                log.debug("view(" + (root == null ? null : root.getName())
                        + ") has already been blocked.");
            }
        } else if(component == null) {
            // 新規にこのブロッカを挿入
            if(log.isTraceEnabled()) {
                log.trace("set new blocker()");
            }
            // このブロッカをGlassPaneに設定
            rootContainer.setGlassPane(this);
        
            // 待避クライアントプロパティ定義
            putClientProperty(ORIGINAL_GLASSPANE_KEY, component);
            super.block();
        } else {
        
            // ブロックのみを行い代替はしない
            
            if(log.isTraceEnabled()) {
                log.trace("set blocker(" + component + ")");
            }
            // A plain glass pane gets the parent's listeners and is made visible, so it lies over
            // the window and receives the mouse input.
            super.block();
            if( log.isTraceEnabled() ) {
                log.trace("glassPane#isVisible : " + component.isVisible());
            }
        }
    }
    
    /**
     * {@inheritDoc}<br>
     * <br>
     * 対象のGlassPaneに対するユーザーの
     * 操作ブロックを解除します。
     */
    @Override
    public void unBlock() {
        // このブロッカが設定されていれば元のGlassPaneに差し戻す
        if(component instanceof OperationBlocker) {
            // The saved pane is read from this blocker's own client property, not from the window.
            Component backup = (Component) getClientProperty(ORIGINAL_GLASSPANE_KEY);
            rootContainer.setGlassPane(backup);
            if(log.isTraceEnabled()) {
                log.trace("unset blocker()");
            }
        } else if(component == null) {
            if(log.isDebugEnabled()){
                Component root = SwingUtilities.getRoot(component);
                log.debug("view(" + (root == null ? null : root.getName())
                        + ") has not been blocked.");
            }
        } else {
            // For a plain glass pane, the parent removes the listeners, hides the pane and
            // restores its focusability.
            super.unBlock();
            if(log.isTraceEnabled()) {
                log.trace("unset blocker(" + component + ")");
            }
        }
    }
    
}
