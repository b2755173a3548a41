package jp.co.renriza.terasoluna.fw.client.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.co.renriza.terasoluna.fw.client.beans.ApplicationContext;
import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.container.Application;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingTextComponent;
import jp.co.renriza.terasoluna.fw.exception.SystemException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * View操作用ユーティリティクラス。<br>
 */
public class ViewUtil {

    /**
     * Loggingライブラリ。
     */
    private static final Log log = LogFactory.getLog(ViewUtil.class);

    /**
     * デフォルトの画面表示位置(X・Y)ギャップ
     */
    protected static final int DEFAULT_WINDOW_POSITION_GAP = 30;

    /**
     * アプリケーションコンテキストを返す。
     * 
     * @return アプリケーションコンテキスト
     */
    protected static ApplicationContext getApplicationContext() {
        return Application.getContext();
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を取得する。 既にウィンドウが存在する場合はそのウィンドウを返し、
     * 存在しない場合やviewIdが空白の場合はnullを返す。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @return UIWindowオブジェクト
     */
    public static UIWindow getWindow(String viewId) {
        // The trimmed id is used for the lookup, so " main " finds "main"; the blank check uses
        // the original.
        String targetViewId = StringUtils.trim(viewId);
        ApplicationContext context = getApplicationContext();
        UIWindow newView = null;
        // A blank or null id returns null without asking the context whether the view exists.
        if (StringUtils.isNotBlank(viewId)
                && context.viewExist(targetViewId)) {
            newView = context.getView(targetViewId);
        }
        return newView;
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を取得する。 既にウィンドウが存在する場合はそのウィンドウを取得し、 存在しない場合は新規に
     * ウィンドウを生成する。 新規に生成された場合でも、表示はしない。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @return UIWindowオブジェクト
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static UIWindow createWindow(String viewId)
            throws IllegalArgumentException,
                SystemException {
        String targetViewId = StringUtils.trim(viewId);
        ApplicationContext context = getApplicationContext();
        // An existing window is returned as it is, keeping its position; only a new one is
        // centred. A blank id finds nothing here and is passed on to createView.
        UIWindow newView = getWindow(viewId);
        if (newView == null) {
            newView = context.createView(targetViewId);
            // Centring applies only to a window created here.
            newView.setLocationCenter();
        }
        return newView;
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を表示する。 既にウィンドウが存在する場合は表示の切替えのみを、 存在しない場合は新規に
     * ウィンドウを生成し、表示する。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @param parentWindow
     *            親ウィンドウ（親ウィンドウからの位置相対で表示）
     * @param gapX
     *            親ウィンドウからのX位置相対値
     * @param gapY
     *            親ウィンドウからのY位置相対値
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static void openWindow(String viewId,
            UIWindow parentWindow,
            int gapX,
            int gapY) throws IllegalArgumentException, SystemException {
        UIWindow newView = createWindow(viewId);
        // The position is relative to the parent, e.g. a parent at (100, 50) with gaps of 30 gives
        // (130, 80). Without a parent, the gaps are screen coordinates.
        int x = gapX;
        int y = gapY;
        if (parentWindow != null) {
            x += parentWindow.getX();
            y += parentWindow.getY();
        }
        // (0, 0) means keep the current location: centred for a new window, unchanged for an
        // existing one. This method cannot move a window to the exact screen origin.
        if (x != 0 || y != 0) {
            newView.setLocation(x, y);
        }
        // 表示前に setValid を呼び出して refresh
        newView.setValid(true);
        // Shown only after setValid(true), which also re-enables a window disabled by
        // invalidateViews.
        newView.setVisible(true);
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を表示する。 既にウィンドウが存在する場合は表示の切替えのみを、 存在しない場合は新規に
     * ウィンドウを生成し、表示する。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @param parentViewId
     *            親ウィンドウのViewId（親ウィンドウからの位置相対で表示）
     * @param gapX
     *            親ウィンドウからのX位置相対値
     * @param gapY
     *            親ウィンドウからのY位置相対値
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static void openWindow(String viewId,
            String parentViewId,
            int gapX,
            int gapY) throws IllegalArgumentException, SystemException {
        // An unknown or blank parent id gives a null parent, so gapX and gapY become screen
        // coordinates.
        openWindow(viewId, getWindow(parentViewId), gapX, gapY);
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を表示する。 既にウィンドウが存在する場合は表示の切替えのみを、 存在しない場合は新規に
     * ウィンドウを生成し、表示する。
     * 
     * ウィンドウの表示位置のギャップ値（X/Y）はデフォルト値
     * <code>DEFAULT_WINDOW_POSITION_GAP(デフォルト値：30)</code>が使用される。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @param parentWindow
     *            親ウィンドウ（親ウィンドウからの位置相対で表示）
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static void openWindow(String viewId, UIWindow parentWindow)
            throws IllegalArgumentException,
                SystemException {
        // Offsets the window 30 pixels right and 30 pixels down from the parent's position.
        openWindow(viewId, parentWindow, DEFAULT_WINDOW_POSITION_GAP,
                   DEFAULT_WINDOW_POSITION_GAP);
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を表示する。 既にウィンドウが存在する場合は表示の切替えのみを、 存在しない場合は新規に
     * ウィンドウを生成し、表示する。
     * 
     * ウィンドウの表示位置のギャップ値（X/Y）はデフォルト値
     * <code>DEFAULT_WINDOW_POSITION_GAP(デフォルト値：30)</code>が使用される。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @param parentViewId
     *            親ウィンドウのViewId（親ウィンドウからの位置相対で表示）
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static void openWindow(String viewId, String parentViewId)
            throws IllegalArgumentException,
                SystemException {
        // With no matching parent, the window opens at screen position (30, 30).
        openWindow(viewId, getWindow(parentViewId));
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を表示する。 既にウィンドウが存在する場合は表示の切替えのみを、 存在しない場合は新規に
     * ウィンドウを生成し、表示する。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @param x
     *            スクリーンを基準とした表示位置(X)
     * @param y
     *            スクリーンを基準とした表示位置(Y)
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static void openWindow(String viewId, int x, int y)
            throws IllegalArgumentException,
                SystemException {
        // The cast selects the UIWindow overload; a bare null would be ambiguous with the String
        // one.
        openWindow(viewId, (UIWindow)null, x, y);
    }

    /**
     * 指定したViewIDのウィンドウコンポーネント（UIWindow）を表示する。 既にウィンドウが存在する場合は表示の切替えのみを、 存在しない場合は新規に
     * ウィンドウを生成し、表示する。
     * 
     * @param viewId
     *            ウィンドウのViewId
     * @throws IllegalArgumentException
     *             指定したviewIdが空白または不正だった場合
     * @throws SystemException
     *             ウィンドウインスタンス生成時にエラーが発生した場合。
     *             設定不備によるbeanのInitializationException、
     *             ウィンドウインスタンス生成時のInstantiationExceptionなど。
     */
    public static void openWindow(String viewId)
            throws IllegalArgumentException,
                SystemException {
        // (0, 0) keeps the default placement: centred when new, unchanged when the window already
        // exists.
        openWindow(viewId, 0, 0);
    }

    /**
     * 現在アクティブになっているビューがあるか否かを調べる
     * 
     * @return 現在アクティブになっているビューがあればtrue、なければfalseを返す
     */
    public static boolean hasActiveView() {
        return (getActiveViewCount() > 0);
    }

    /**
     * アクティブなViewの数を取得する。 アプリケーションに登録されたViewのうち、実際に表示されているもの（visible属性がtrue）の数を返す。
     * 
     * @return アクティブビューの数
     */
    public static int getActiveViewCount() {
        // Counts the windows whose isVisible() is true; the count is 0 when no views are
        // registered.
        ApplicationContext context = getApplicationContext();
        Map<String, UIWindow> map = context.getViews();
        Collection<UIWindow> windows = map.values();
        int count = 0;
        for (UIWindow window : windows) {
            if (window.isVisible()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 作成済View中から指定以外のものを非表示にする。<br>
     * このメソッドで非表示にしたものは表示したい場合、 明示的に
     * <code>setVisible(true)</code> によって表示可能にする必要がある。<br>
     * 
     * @param views
     *            このアプリケーションで生成されたView群。<br>
     *            ApplicationContext#getViews()メソッドで取得した実体が渡される事を意図しているので、<br>
     *            このMapに対する変更はそのままApplicationContextに反映される。<br>
     * @param remainViews
     *            非表示対象から外すViewIdをカンマ区切り形式で指定する。<br>
     * @see ApplicationContext#getViews()
     */
    public static void hideOtherViews(Map<String, UIWindow> views,
            String remainViews) {
        // Splits on commas and drops empty tokens, e.g. "a, b,,c" gives ["a", " b", "c"]; the
        // entries are trimmed later. Null input gives null, which is replaced by an empty array so
        // that every view is hidden.
        String[] remainView = StringUtils.split(remainViews, ",");
        if (remainView == null) {
            remainView = ArrayUtils.EMPTY_STRING_ARRAY;
        }
        hideOtherViews(views, remainView);
    }

    /**
     * 作成済View中から指定以外のものを非表示にする。<br>
     * このメソッドで非表示にしたものは表示したい場合、 明示的に
     * <code>setVisible(true)</code> によって表示可能にする必要がある。<br>
     * 
     * @param views
     *            このアプリケーションで生成されたView群。<br>
     *            ApplicationContext#getViews()メソッドで取得した実体が渡される事を意図しているので、<br>
     *            このMapに対する変更はそのままApplicationContextに反映される。<br>
     * @param remainView
     *            非表示対象から外すViewIdを配列で指定する。<br>
     * @see ApplicationContext#getViews()
     */
    public static void hideOtherViews(Map<String, UIWindow> views,
            String... remainView) {
        // Kept ids are removed from a copy, so the map passed in keeps every view.
        views = new HashMap<String, UIWindow>(views);
        for (String viewId : remainView) {
            viewId = StringUtils.trim(viewId);
            // Blank entries are skipped and only logged at debug level.
            if (StringUtils.isBlank(viewId)) {
                log
                        .debug("remainViews( " + Arrays.toString(remainView)
                                + ")has invalid value");
            } else {
                views.remove(viewId);
            }
        }

        Collection<UIWindow> windows = views.values();
        for (UIWindow window : windows) {
            // Every view still in the map is hidden, whether or not it was visible.
            window.setVisible(false);
        }
    }

    /**
     * 作成済Viewのうち、非表示のものを使用不可とする。<br>
     * このメソッドで使用不可にしたものを表示したい場合、 明示的に
     * <code>setValid(true)</code> によって有効にする必要がある。
     * 
     * @param views
     *            このアプリケーションで生成されたView群。<br>
     *            ApplicationContext#getViews()メソッドで取得した実体が渡される事を意図しているので、<br>
     *            このMapに対する変更はそのままApplicationContextに反映される。<br>
     * @see ApplicationContext#getViews()
     */
    public static void invalidateViews(Map<String, UIWindow> views) {
        Collection<UIWindow> windows = views.values();
        for (UIWindow window : windows) {
            // Only hidden views are disabled; visible ones keep their state. openWindow re-enables
            // a view with setValid(true).
            if (!window.isVisible()) {
                window.setValid(false);
            }
        }
    }

    /**
     * 指定Windowの指定UIComponentに指定文字列を追記する。
     * 
     * @param view
     *            　操作対象のWindow
     * @param component
     *            　追記対象のUIComponent名
     * @param message
     *            　追記する文字列
     */
    public static void addText(UIWindow view, String component, String message) {
        /*
         * Windowからテキストコンポーネントを取得し、 そこに文字列を改行付きで追記する。
         */
        UIComponent textpane = view.find(component);
        // Nothing happens if the component is missing or is not a SwingTextComponent, since
        // instanceof is false for null.
        if (textpane instanceof SwingTextComponent) {
            // The whole text is replaced by the old text, the message and a newline: "ab" plus "c"
            // gives "abc\n".
            String console = ((SwingTextComponent)textpane).getText();
            ((SwingTextComponent)textpane).setText(console + message + "\n");
        }
    }

}
