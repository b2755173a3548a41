/*
 * Static helpers that put a wrapped window into a busy state and take it out again.
 * preventOperation blocks input through a WindowOperationBlocker kept in blockerMap under the
 * view's name, sets the close operation to do nothing and shows a wait cursor. allowOperation
 * undoes those three steps with unblockWindow, restoreCloseOperation and restoreCursor. Other
 * helpers attach or remove one shared window listener, either to return focus to the previous
 * window or to keep focus on this one. matchKeyCode checks a key code against a key binding text,
 * using the alias table keyMapping. Each step can also be called on its own.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

import jp.co.renriza.terasoluna.fw.client.component.ComponentAccessException;
import jp.co.renriza.terasoluna.fw.client.component.Cursor;
import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingAction;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingCursor;
import jp.co.renriza.terasoluna.fw.client.swing.util.action.ChangeComponentAction;
import jp.co.renriza.terasoluna.fw.client.swing.util.action.ChangeComponentCursorAction;
import jp.co.renriza.terasoluna.fw.client.swing.util.action.ChangeJComponentAction;
import jp.co.renriza.terasoluna.fw.client.swing.util.action.ChangeJComponentCursorAction;
import jp.co.renriza.terasoluna.fw.client.swing.util.action.ChangeJDialogCloseOperationAction;
import jp.co.renriza.terasoluna.fw.client.swing.util.action.ChangeJFrameCloseOperationAction;
import jp.co.renriza.terasoluna.fw.exception.SystemException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SwingUI組み合わせ処理をサポートします。
 *
 */
public class SwingUtil {

    /**
     * Close operations from WindowConstants, each carrying the int that is passed on to the
     * close-operation actions. DO_NOT_CHANGE carries -1 and is what restoreCloseOperation sends
     * together with restore set to true.
     */
    public static enum CloseOperation {
        DO_NOTHING_ON_CLOSE(WindowConstants.DO_NOTHING_ON_CLOSE),
        HIDE_ON_CLOSE(WindowConstants.HIDE_ON_CLOSE),
        DISPOSE_ON_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
        EXIT_ON_CLOSE(WindowConstants.EXIT_ON_CLOSE),
        DO_NOT_CHANGE(-1);

        private int operation = 0;

        private CloseOperation(int operation) {
            this.operation = operation;
        }

        public int getOperation() {
            return this.operation;
        }
    }

    private static final Log log = LogFactory.getLog(SwingUtil.class);

    protected static final String ORIGINAL_GLASSPANE_KEY = SwingUtil.class
                                       .getName() +
                                       ".original.glasspane.key";

    /**
     * Active blockers keyed by UIWindow name. An entry exists from a successful blockWindow until
     * the matching unblockWindow, and duplicates are refused by checking it.
     */
    protected static final Map<String, OperationBlocker> blockerMap =
            new ConcurrentHashMap<String, OperationBlocker>();

    /**
     * Alias table for key names, read by matchKeyCode with uppercased keys. configureKeyMapping
     * adds or replaces entries at run time.
     */
    protected static Map<String, String> keyMapping = new HashMap<String, String>();

    /**
     * Single listener instances shared by every window, so that the remove calls can find the
     * exact object the add calls attached.
     */
    protected static WindowListener returnFocusListener;
    protected static WindowListener keepFocusListener;

    static {

        // Maps the uppercased token CTRL to control, a modifier word that KeyStroke.getKeyStroke
        // accepts.
        keyMapping.put("CTRL", "control");

        returnFocusListener = new ReturnWindowFocusListener();
        keepFocusListener   = new KeepWindowFocusListener();
    }

    /**
     * 指定された {@link UIWindow}に対するユーザ操作を遮断します。<br>
     * <br>
     * 
     * ユーザ操作を遮断した{@link UIWindow}は
     * {@link #unblockWindow(UIWindow)}で復帰させる必要があります。<br>
     * 
     * @param view ユーザ操作を遮断する{@link UIWindow}
     * @return ユーザ操作の遮断に成功場合はtrue
     * @see OperationBlocker
     */
    public static boolean blockWindow(UIWindow view) {
        if (view == null) {
            if (log.isWarnEnabled()) {
                log.warn("Argument 'view' is null");
            }
            return false;
        }

        // Only a RootPaneContainer has a glass pane for WindowOperationBlocker to use, so any
        // other wrapped object returns false without blocking.
        Object containerObj = view.getComponent();
        if (!(containerObj instanceof RootPaneContainer)) {
            if (log.isDebugEnabled()) {
                log.debug("view(" + view + ") is not instanceof " + RootPaneContainer.class.getName());
            }
            return false;
        }
        final RootPaneContainer rootContainer = ((RootPaneContainer) containerObj);
        // The view's name is the map key, so two views with the same name share one entry.
        final String viewId = view.getName();

        System.out.println("util: " + rootContainer.getGlassPane());

        SwingAction<Boolean> action = new SwingAction<Boolean>() {
            private final Log actionLog = LogFactory.getLog(this.getClass());

            @Override
            protected Boolean doExecute() {
                // A second block on the same name returns false and leaves the existing blocker in
                // place.
                if (blockerMap.containsKey(viewId)) {
                    if (actionLog.isDebugEnabled()) {
                        actionLog.debug("view(" + view + ") has already been blocked.");
                    }
                    return Boolean.FALSE;
                }

                // Constructing the blocker already blocks the window. The map entry is what
                // unblockWindow needs later to undo it.
                OperationBlocker blocker = new WindowOperationBlocker(rootContainer);
                blockerMap.put(viewId, blocker);
                return Boolean.TRUE;
            }
        };

        return action.execute();
    }

    /**
     * 指定された{@link UIWindow}コレクションに対するユーザ操作を遮断します。<br>
     * <br>
     * 各{@link UIWindow}に対するブロックは
     * {@link #unblockWindows(UIWindow[])}<br>
     * より復帰させる必要があります。
     * <br>
     * @param views ユーザ操作を遮断する{@link UIWindow}
     * @return ユーザ操作の遮断に成功場合はtrue
     */
    public static boolean blockWindows(UIWindow[] views) {
        if (views == null) {
            if (log.isWarnEnabled()) {
                log.warn("Argument 'views' is null");
            }
            return false;
        }

        boolean allBlocked = true;
        for (UIWindow view: views) {
            // && short-circuits: after the first failure, blockWindow is not called for the
            // remaining views, windows already blocked stay blocked, and the debug line is written
            // for each remaining view. For views A, B and C where B is already blocked, A is
            // blocked, C is skipped and false is returned.
            allBlocked = allBlocked && blockWindow(view);

            if (!allBlocked) {
                if (log.isDebugEnabled()) {
                    log.debug("Failed to block the view(id:" + (view == null ? null : view.getName()) + ")");
                }
            }
        }

        return allBlocked;
    }

    /**
     * {@link UIWindow}に対するユーザブロックの状態を元に戻します。<br>
     * <br>
     * {@link #blockWindow(UIWindow)}で遮断したユーザ操作を
     * 復帰させます。
     * <br>
     * @param view ユーザ操作を遮断を解除する{@link UIWindow}
     * @return ユーザ操作の遮断解除に成功場合はtrue
     */
    public static boolean unblockWindow(UIWindow view) {
        if (view == null) {
            if (log.isWarnEnabled()) {
                log.warn("Argument 'view' is null");
            }
            return false;
        }

        // The name must match the one blockWindow used, or no blocker is found and false is
        // returned.
        final String viewId = view.getName();

        SwingAction<Boolean> action = new SwingAction<Boolean>() {
            private final Log actionLog = LogFactory.getLog(this.getClass());

            @Override
            protected Boolean doExecute() {
                OperationBlocker blocker = blockerMap.get(viewId);
                if (blocker == null) {
                    if (actionLog.isDebugEnabled()) {
                        actionLog.debug("view(" + view + ") has not been blocked.");
                    }
                    return Boolean.FALSE;
                }

                // The entry is removed only after unBlock returns, so if unBlock throws, the
                // blocker stays registered under the name.
                blocker.unBlock();
                blockerMap.remove(viewId);

                return Boolean.TRUE;
            }
        };

        return action.execute();
    }

    /**
     * {@link UIWindow}コレクション対するユーザブロックの状態を元に戻します。<br>
     * <br>
     * {@link #blockWindows(UIWindow[])}で遮断した各{@link UIWindow}の<br>
     * ユーザ操作を復帰させます。
     * <br>
     * @param views ユーザ操作を遮断を解除する{@link UIWindow}
     * @return ユーザ操作の遮断解除に成功場合はtrue
     */
    public static boolean unblockWindows(UIWindow[] views) {
        if (views == null) {
            if (log.isWarnEnabled()) {
                log.warn("Argument 'views' is null");
            }
            return false;
        }

        boolean allUnBlocked = true;
        for (UIWindow view: views) {
            // Same short-circuit as blockWindows: after the first failure, the later views stay
            // blocked and false is returned.
            allUnBlocked = allUnBlocked && unblockWindow(view);

            if (!allUnBlocked) {
                if (log.isDebugEnabled()) {
                    log.debug("Failed to unblock the view(id:" + (view == null ? null : view.getName()) + ")");
                }
            }
        }

        return allUnBlocked;
    }

    /**
     * {@link UIWindow}に対するクローズ処理を元に戻します。<br>
     * 
     * @param view {@link UIWindow}
     * @return 処理に成功した場合にtrue
     */
    public static boolean restoreCloseOperation(UIWindow view) {
        return changeCloseOperation(view, CloseOperation.DO_NOT_CHANGE, true);
    }

    /**
     * {@link UIWindow}に対するクローズ処理を操作します。<br>
     * 
     * @param view {@link UIWindow}
     * @param operation クローズ操作
     * @return 処理に成功した場合にtrue
     */
    public static boolean changeCloseOperation(UIWindow view, CloseOperation operation) {
        return changeCloseOperation(view, operation, false);
    }

    /**
     * {@link UIWindow}に対するクローズ処理を操作します。<br>
     * 
     * @param view {@link UIWindow}
     * @param operation クローズ操作
     * @param restore クローズ操作を元に戻す場合はtrue
     * @return 処理に成功した場合にtrue
     */
    public static boolean changeCloseOperation(UIWindow view, CloseOperation operation, boolean restore) {
        Object window = view.getComponent();
        ChangeJComponentAction<JRootPane, Integer> action = null;
        JRootPane rootPane = null;
        // JFrame and JDialog each get their own close-operation action, and both work on the
        // window's root pane. Any other wrapped object returns false.
        if (window instanceof JFrame) {
            action = new ChangeJFrameCloseOperationAction();
            rootPane = ((JFrame) window).getRootPane();
        } else if (window instanceof JDialog) {
            action = new ChangeJDialogCloseOperationAction();
            rootPane = ((JDialog) window).getRootPane();
        } else {
            if (log.isWarnEnabled()) {
                log.warn("Unable to change close-operation, because argument 'view' does not wrap "
                       + JFrame.class.getSimpleName() + " nor " 
                       + JDialog.class.getSimpleName());
            }
            return false;
        }
        // Passes the enum's int value and the restore flag unchanged to the chosen action and
        // returns that action's result.
        return action.change(rootPane, operation.getOperation(), restore);
    }

    /**
     * ウィンドウがアクティブ化されたときに前アクティブ化されていたウィンドウに<br>
     * フォーカスを戻します。
     * <br>
     * @param view このウィンドウがアクティブ化されたときに<br>
     *             元に戻すウィンドウ
     */
    public static void fixWindowFocus(UIWindow view) {
        Object windowObj = view.getComponent();
        if (!(windowObj instanceof Window)) {
            if (log.isDebugEnabled()) {
                log.debug("view(" + view + ") is not instanceof " + Window.class.getName());
            }
            return;
        }
        Window window = (Window) windowObj;
        // Adds the shared ReturnWindowFocusListener, the same instance that unfixWindowFocus
        // removes. A view that is not a Window only logs and returns.
        window.addWindowListener(returnFocusListener);
    }

    /**
     * 指定されたウィンドウがフォーカスを維持するようにします。<br>
     * @param view フォーカス状態を維持するウィンドウ
     */
    public static void keepWindowFocus(UIWindow view) {
        Object windowObj = view.getComponent();
        if (!(windowObj instanceof Window)) {
            if (log.isDebugEnabled()) {
                log.debug("view(" + view + ") is not instanceof " + Window.class.getName());
            }
            return;
        }
        Window window = (Window) windowObj;
        // Adds the shared KeepWindowFocusListener, which unkeepWindowFocus removes again.
        window.addWindowListener(keepFocusListener);
    }

    /**
     * ウィンドウコレクションがアクティブ化されたときに前アクティブ化されていた<br>
     * ウィンドウにフォーカスを戻します。
     * <br>
     * @param views このウィンドウコレクションがアクティブ化されたときに<br>
     *             元に戻すウィンドウ
     */
    public static void fixWindowsFocus(UIWindow[] views) {
        for (UIWindow view: views) {
            // Each element goes through fixWindowFocus, so a view that is not a Window is skipped
            // with a debug log.
            fixWindowFocus(view);
        }
    }

    /**
     * {@link #fixWindowFocus(UIWindow)}で設定したフォーカス制御を解除します。
     * @param view 切り替え対象のウィンドウ
     */
    public static void unfixWindowFocus(UIWindow view) {
        Object windowObj = view.getComponent();
        if (!(windowObj instanceof Window)) {
            if (log.isDebugEnabled()) {
                log.debug("view(" + view + ") is not instanceof " + Window.class.getName());
            }
            return;
        }
        Window window = (Window) windowObj;
        // Removing a listener that was never added leaves the window's listeners unchanged.
        window.removeWindowListener(returnFocusListener);
    }

    /**
     * {@link #fixWindowsFocus(UIWindow[])}で設定したフォーカス制御を解除します。
     * @param views 切り替え対象のウィンドウコレクション
     */
    public static void unfixWindowsFocus(UIWindow[] views) {
        for (UIWindow view: views) {
            unfixWindowFocus(view);
        }
    }

    /**
     * 指定されたウィンドウのフォーカス維持状態をオフにします。<br>
     * @param view フォーカス状態を維持されていたウィンドウ
     */
    public static void unkeepWindowFocus(UIWindow view) {
        Object windowObj = view.getComponent();
        if (!(windowObj instanceof Window)) {
            if (log.isDebugEnabled()) {
                log.debug("view(" + view + ") is not instanceof " + Window.class.getName());
            }
            return;
        }
        Window window = (Window) windowObj;
        window.removeWindowListener(keepFocusListener);
    }

    /**
     * 指定されたウィンドウに対するユーザ操作を抑制します。<br>
     * 
     * @param view 操作を抑制するウィンドウ
     * @return 処理成功の場合に <code>true</code>
     * @throws SystemException 処理中に予期せぬエラーが発生した場合
     * @throws ComponentAccessException 指定されたユーザインタフェースに障害が発生した場合
     */
    public static boolean preventOperation(final UIWindow view)
                               throws SystemException, ComponentAccessException {
        // The three steps run inside one SwingAction. blockWindow creates its own nested
        // SwingAction for the map work.
        SwingAction<Boolean> action = new SwingAction<Boolean>() {
            @Override
            protected Boolean doExecute() throws Throwable {
                // ユーザ操作をブロックする
                boolean changeResult = true;
                // && short-circuits, so if blockWindow fails, for example because the view is
                // already blocked, the close operation and cursor are left unchanged and false is
                // returned.
                changeResult = changeResult && blockWindow(view);
                changeResult = changeResult && changeCloseOperation(view, CloseOperation.DO_NOTHING_ON_CLOSE);
                // java.awt.Cursor.WAIT_CURSOR is wrapped in the framework Cursor type that
                // changeCursor takes.
                changeResult = changeResult && changeCursor(view, new SwingCursor(java.awt.Cursor.WAIT_CURSOR));

                return changeResult;
            }
        };

        return action.execute();
    }

    /**
     * 指定されたウィンドウに対するユーザ操作の抑制を解除します。<br>
     * 
     * @param view ユーザ操作の抑制を解除するウィンドウ
     * @return 処理成功の場合に <code>true</code>
     * @throws SystemException 処理中に予期せぬエラーが発生した場合
     * @throws ComponentAccessException 指定されたユーザインタフェースに障害が発生した場合
     */
    public static boolean allowOperation(final UIWindow view)
                               throws SystemException, ComponentAccessException {
        SwingAction<Boolean> action = new SwingAction<Boolean>() {
            @Override
            protected Boolean doExecute() throws Throwable {

                // 処理中を解除する
                boolean changeResult = true;
                // Undoes preventOperation's steps in the same order. If the view is not blocked,
                // unblockWindow returns false, and then the close operation and cursor are not
                // restored.
                changeResult = changeResult && unblockWindow(view);
                changeResult = changeResult && restoreCloseOperation(view);
                changeResult = changeResult && restoreCursor(view);

                return changeResult;
            }
        };

        return action.execute();
    }

    /**
     * 指定したコンポーネントのマウスカーソルを変更します。<br>
     * 
     * @param uiComponent {@link UIComponent}
     * @param cursor 変更後のカーソル
     * @return 処理に成功した場合にtrue
     */
    public static boolean changeCursor(UIComponent uiComponent, Cursor cursor) {
        return changeCursor(uiComponent, cursor, false);
    }

    /**
     * 指定したコンポーネントのカーソルを操作前に状態に復元します。
     * @param uiComponent {@link UIComponent}
     * @return 処理に成功した場合にtrue
     */
    public static boolean restoreCursor(UIComponent uiComponent) {
        return changeCursor(uiComponent, null, true);
    }

    /**
     * 指定したコンポーネントのカーソルを変更します。<br>
     * 
     * @param uiComponent {@link UIComponent}
     * @param cursor 変更後のカーソル
     * @param restore カーソルを元に戻す場合はtrue、それ以外はfalse
     * @return 処理に成功した場合にtrue
     */
    public static boolean changeCursor(UIComponent uiComponent, Cursor cursor, boolean restore) {
        if (uiComponent == null) {
            if (log.isWarnEnabled()) {
                log.warn("Argument 'view' is null");
            }
            return false;
        }
        Object componentObj = uiComponent.getComponent();
        // Only an AWT Component can have a cursor set, so any other wrapped object returns false.
        if (!(componentObj instanceof Component)) {
            if (log.isDebugEnabled()) {
                log.debug("view(" + uiComponent + ") is not instanceof " + Component.class.getName());
            }
            return false;
        }
        Component component = (Component) componentObj;
        ChangeComponentAction changeAction = null;
        // A JComponent gets the JComponent-specific cursor action and any other AWT Component gets
        // the generic one. Both receive the cursor and the restore flag.
        if (component instanceof JComponent) {
            changeAction = new ChangeJComponentCursorAction();
        } else {
            changeAction = new ChangeComponentCursorAction();
        }
        return changeAction.change(component, cursor, restore);
    }

    /**
     * ショートカットキーのキーコードを表すテキストを個別のプラットフォームに<br>
     * 対応させます。
     * 
     * @param key {@link KeyStroke}のテキスト
     * @param alias 個別のプラットフォームに対応させるテキスト
     */
    public static void configureKeyMapping(String key, String alias) {
        // A later entry for the same key replaces the earlier one. The key must be upper case to
        // be found, because matchKeyCode uppercases tokens before the lookup.
        keyMapping.put(key, alias);
    }

    /**
     * 指定されたキーコードと{@link KeyStroke#getKeyStroke(String)}に指定可能な<br>
     * キー指定子が一致するかを判定します。
     * @param keyCode キーコード
     * @param keyBinds {@link KeyStroke#getKeyStroke(String)}に指定可能なキー指定子
     * @return 指定されたキーコードと{@link KeyStroke#getKeyStroke(String)}に<br>
     * 指定可能なキー指定子が一致する場合はtrue
     * @throws ConfigurationException keyBindsが有効なキー指定子でない場合
     */
    public static boolean matchKeyCode(int keyCode, String keyBinds) {
        // Worked example: for "ctrl + s", split gives "ctrl " and " s", which become CTRL and S.
        // CTRL is replaced by control, so the text built is "control S".
        String[] keyNames = StringUtils.split(keyBinds, "+");
        StringBuilder stroke = new StringBuilder();
        for (String keyName : keyNames) {
            keyName = StringUtils.trim(keyName);
            keyName = StringUtils.upperCase(keyName);
            // 登録されたキー名の別名に置き換える
            String mapped = keyMapping.get(keyName);
            // A token without an alias stays in upper case, which fits key names such as S or F1.
            if (mapped != null) {
                keyName = mapped;
            }
            stroke.append(' ').append(keyName);
        }

        // getKeyStroke returns null for text it cannot parse, and that null is turned into a
        // ConfigurationException here.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(stroke.toString().trim());
        if (keyStroke == null) {
            throw new ConfigurationException(keyBinds + " is incorrect keyBind");
        }

        // Only the key code is compared, so modifiers in keyBinds do not affect the result: with
        // "control S", keyCode VK_S matches whether or not Control was held.
        if (keyCode == keyStroke.getKeyCode()) {
            return true;
        } else {
            return false;
        }
    }

}
