/*
 * Blocks user input on a target component, which is this component itself unless another is given.
 * It attaches itself to the target as key, mouse, wheel and focus listener, and to the toolkit as
 * an application-wide key listener. Both constructors call block() at once, so an instance is
 * active from creation until unBlock() is called. While blocked, every key event reaching the
 * toolkit is consumed, and mouse events are passed to the window's content pane only when a focus
 * loss is waiting in the system queue. Focus lost by the target is requested back, and the
 * target's original focusability is kept in this object's client properties between block and
 * unBlock.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * ユーザーの操作をブロックするためのJCompnent。
 *
 * 基本的に{@link WindowOperationBlocker}で代用。
 * 
 * @see WindowOperationBlocker
 */
public class OperationBlocker extends JComponent implements MouseInputListener,
        MouseWheelListener, FocusListener, KeyListener, AWTEventListener {

    /**
     * 元のFocusability値を保存するクライアントプロパティキー。
     */
    protected static final String ORIGINAL_FOCUSABILITY_KEY = OperationBlocker.class
                                       .getName() +
                                       ".original.focusability.key";

    /**
     * シリアルバージョンUID。
     */
    private static final long serialVersionUID = -4504052762026708935L;

    /**
     * このコンポーネントの操作をブロックする対象のコンポーネントで、デフォルト値は
     * このオブジェクト自身を指します。
     */
    protected Component component = null;

    /**
     * このコンポーネント自身の操作をブロックするコンストラクタです。
     */
    public OperationBlocker() {
        // Turns on key event delivery for this component itself, even when no key listener is
        // attached to it.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        component = this;
        // block() can be overridden, and a subclass override runs here before the subclass
        // constructor has set its own fields.
        block();
    }

    /**
     * 任意のコンポーネントの操作をブロックするコンストラクタです。
     *
     * @param component 操作をブロックする対象のコンポーネント
     */
    public OperationBlocker(Component component) {
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        this.component = component;
        block();
    }

    /**
     * ブロック対象コンポーネントのユーザー操作をブロックします。<br>
     */
    public void block() {
        // Mouse motion is not registered, so this registration never reaches mouseDragged or
        // mouseMoved.
        component.addKeyListener(this);
        component.addMouseListener(this);
        component.addMouseWheelListener(this);

        // 元のFocusabilityを待避し、フォーカス可能にする
        putClientProperty(ORIGINAL_FOCUSABILITY_KEY,
                component.isFocusable());
        // Making the target focusable lets it hold focus, which focusLost keeps asking for again.
        component.setFocusable(true);
        component.addFocusListener(this);
        component.setVisible(true);
        // The toolkit listener gets key events for every component in the application, not only
        // the target, until unBlock removes it.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * ブロックしていたユーザー操作をブロック対象コンポーネントに対して復元します。
     */
    public void unBlock() {
        // Needs the focusability that block() saved on this instance, so block() must have run on
        // this instance first.
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        component.setVisible(false);
        component.removeMouseWheelListener(this);
        component.removeMouseListener(this);
        component.removeKeyListener(this);
        component.removeFocusListener(this);

        // 待避していたFocusabilityを復元する
        boolean focusable = ((Boolean) getClientProperty(ORIGINAL_FOCUSABILITY_KEY)).booleanValue();
        component.setFocusable(focusable);
    }

    /**
     * {@inheritDoc}
     *
     * マウスイベントをフィルタリングします。
     */
    public void mouseClicked(MouseEvent e) {
        System.out.println("mouse click");
        // Each of the five MouseListener callbacks hands its event to filterMouseEvent.
        filterMouseEvent(e);
    }

    /**
     * {@inheritDoc}
     *
     * マウスイベントをフィルタリングします。
     */
    public void mouseEntered(MouseEvent e) {
        System.out.println("mouse enter");
        filterMouseEvent(e);
    }

    /**
     * {@inheritDoc}
     * 
     * マウスイベントをフィルタリングします。
     */
    public void mouseExited(MouseEvent e) {
        System.out.println("mouse exit");
        filterMouseEvent(e);
    }

    /**
     * {@inheritDoc}
     * 
     * マウスイベントをフィルタリングします。
     */
    public void mousePressed(MouseEvent e) {
        System.out.println("mouse press");
        filterMouseEvent(e);
    }

    /**
     * {@inheritDoc}
     * 
     * マウスイベントをフィルタリングします。
     */
    public void mouseReleased(MouseEvent e) {
        System.out.println("mouse release");
        filterMouseEvent(e);
    }

    /**
     * マウスイベントをフィルタリングします。<br>
     * フォーカスロストのイベントが待機中の場合のみ、マウスイベントを
     * ルートウィンドウのコンテンツペインに転送します。
     *
     * @param e MouseEvent
     */
    protected void filterMouseEvent(MouseEvent e) {
        // The system queue is peeked, not polled, so the waiting focus event stays in the queue.
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();

        System.out.println("resent" + EventQueue.getMostRecentEventTime());

        // フォーカスロストのイベントを取得
        FocusEvent focusLostEvent = (FocusEvent)
                eventQueue.peekEvent(FocusEvent.FOCUS_LOST);
        System.out.println("focusLost:"+focusLostEvent);

        // フォーカスロストのイベントがなければマウスイベントを無視する。
        if(focusLostEvent != null) {
            // 現在の(ポップアップ含む)ウィンドウを処理する
            Component container = SwingUtilities.getRoot(e.getComponent());
            // A mouse event whose root is not a RootPaneContainer, or that has no root, is dropped
            // here.
            if (!(container instanceof RootPaneContainer)) {
                return;
            }
            RootPaneContainer rootContainer = (RootPaneContainer) container;
            // The event is converted to the content pane, so its source and coordinates are the
            // content pane's own.
            rootContainer.getContentPane().dispatchEvent(SwingUtilities.convertMouseEvent(
                    e.getComponent(), e, rootContainer.getContentPane()));
        }
    }

    /**
     * {@inheritDoc}
     *
     * マウスイベントを無視します。
     */
    public void mouseDragged(MouseEvent e) {}

    /**
     * {@inheritDoc}
     *
     * マウスイベントを無視します。
     */
    public void mouseMoved(MouseEvent e) {}

    /**
     * {@inheritDoc}
     * 
     * キーイベントを無視します。
     */
    public void keyPressed(KeyEvent e) {}
    
    /**
     * {@inheritDoc}
     * 
     * キーイベントを無視します。
     */
    public void keyReleased(KeyEvent e) {}
    
    /**
     * {@inheritDoc}
     * 
     * キーイベントを無視します。
     */
    public void keyTyped(KeyEvent e) {}
 
    /**
     * {@inheritDoc}
     * 
     * マウスホイールイベントを無視します。
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        System.out.println("mouse wheel");
    }

    /**
     * {@inheritDoc}
     * 
     * フォーカス取得イベントを無視します。
     */
    public void focusGained(FocusEvent e) {}
    
    /**
     * {@inheritDoc}
     * 
     * ブロック対象コンポーネントにフォーカスを与えます。
     */
    public void focusLost(FocusEvent e) {
        // Asks for focus back on the component that lost it, which is the blocked target, so focus
        // cannot leave it while the block lasts.
        e.getComponent().requestFocus();
    }
  
    /**
     * {@inheritDoc}
     * 
     * すべてのキー入力を無視します。<br>
     * 
     */
    public void eventDispatched(AWTEvent event) {
        // Only key events are marked consumed. Other event types pass through unchanged, although
        // only KEY_EVENT_MASK is registered.
        if(event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent)event;
            keyEvent.consume();
        }
    }
    
}
