/*
 * Turns the validation messages for a whole window into one block of text and hands it to a
 * subclass to show. updateView runs inside a SwingAction and finds the window's JRootPane. It then
 * calls getMessage, which reads the previous message list stored on that pane and lets
 * compareMessageByView combine it with the new results. The combined list is stored back for the
 * next round and joined into lines. updateMessage receives that string even when it is empty, so
 * each implementation decides how to treat the case with no messages.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingAction;
import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;
import jp.co.renriza.terasoluna.fw.client.validator.ViewValidationResultHandler;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 画面全体へのバリデーション結果を処理するクラスのベースクラス。
 * <p>
 * このクラスのサブクラスは、バリデーションエラーに応じた何らかの
 * 通知を行う。そのメッセージを指定された{@link UIWindow}に更新する。
 * </p>
 * <p>
 * ルートは最上位のビューから取得し、それをキーに前回メッセージを取得する。
 * </p>
 * <p>
 * 実際のメッセージの状態管理は、{@link JComponent#getClientProperty(Object)}および
 * {@link JComponent#putClientProperty(Object, Object)}を用いる。
 * </p>
 */
public abstract class AccumurateValidationResultHandler extends
        ViewValidationResultHandler {

    /**
     * ロガー。
     */
    private static final Log log =
        LogFactory.getLog(AccumurateValidationResultHandler.class);

    /**
     * 画面に対する前回の結果を取得するためのキー。
     */
    public static final String PREVIOUS_RESULTKEY =
        AccumurateValidationResultHandler.class.getName()
                + ".previous.result.key";

    /**
     * 指定されたUIWindowにあるコンポーネントの前回のバリデーション結果と、
     * 今回のバリデーション結果を{@link #updateMessage(UIWindow, String)}に送出する。
     * <p>{@link SwingAction}で実行する</p>
     * 
     * @param view 画面
     * @param resultsByView 今回のバリデーションメッセージ群
     */
    protected void updateView(final UIWindow view,
            final Map<String, List<ValidationMessage>> resultsByView) {
        // Every path in doExecute returns null, so only the side effects of the action matter.
        SwingAction<Object> action = new SwingAction<Object>() {

            @Override
            protected Object doExecute() {
                // ルートとなるRootPaneContainerを取得
                Object component = view.getComponent();
                // A window whose component is not a RootPaneContainer has no pane to hold the
                // previous list, so nothing is stored and updateMessage is not called.
                if (!(component instanceof RootPaneContainer)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Component contained by View(id:"
                                + view.getName() + "is not instanceof"
                                + RootPaneContainer.class.getName());
                    }
                    return null;
                }

                // The root pane holds PREVIOUS_RESULTKEY, so every update for the same window
                // shares one stored list.
                JRootPane rootPane = ((RootPaneContainer) component)
                        .getRootPane();

                // 前回-今回のメッセージを取得
                String message = getMessage(resultsByView, rootPane);

                // コンポーネントに対するメッセージの反映は抽象メソッドにて実装
                updateMessage(view, message);
                return null;
            }
        };
        action.execute();
    }

    /**
     * ルートとなるコンポーネントから前回のメッセージを取得し、
     * 今回のメッセージと混ぜて返す。ついでにルートに対して{@link #PREVIOUS_RESULTKEY}に対して
     * 今回のメッセージで{@link JComponent#putClientProperty(Object, Object)}にして置く。
     * 
     * @param resultsByView 今回のメッセージ
     * @param component ルートとなるコンポーネント
     * @return 連結後のメッセージ
     */
    protected String getMessage(
            final Map<String, List<ValidationMessage>> resultsByView,
            final JComponent component) {
        // This is null on the first call for a pane, and compareMessageByView receives it as it
        // is.
        @SuppressWarnings("unchecked")
        List<ValidationMessage> previousMessages =
            (List<ValidationMessage>) component.getClientProperty(PREVIOUS_RESULTKEY);
        // The combined list replaces the stored one before it is formatted, so the next call
        // starts from this list and not only from the raw new results.
        List<ValidationMessage> messages = this.compareMessageByView(
                resultsByView, previousMessages);

        // 今回のに切り替え
        component.putClientProperty(PREVIOUS_RESULTKEY, messages);

        // メッセージをListから表示可能なStringに変換する
        StringBuilder messageString = new StringBuilder();
        // Each message becomes one line ending in the platform line separator: messages "a" and
        // "b" give "a", separator, "b", separator, and an empty list gives an empty string.
        for (ValidationMessage message : messages) {
            String msg = message.getMessage();
            if (StringUtils.isBlank(msg)) {
                // Blank text is replaced by a Japanese notice that names the error code, so a
                // message without a property text still produces a line.
                msg = "エラーメッセージプロパティ(" + message.getErrorCode()
                        + ")の設定がありません";
            }
            messageString.append(msg);
            messageString.append(SystemUtils.LINE_SEPARATOR);
        }

        return messageString.toString();
    }

    /**
     * メッセージを更新します。
     * 
     * @param view View
     * @param message value
     */

    protected abstract void updateMessage(UIWindow view, String message);
}
