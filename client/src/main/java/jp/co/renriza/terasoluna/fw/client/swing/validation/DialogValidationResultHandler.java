/*
 * Shows the combined validation text for a window in a modal error dialog that has a Japanese
 * input-error title.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import javax.swing.JOptionPane;

import jp.co.renriza.terasoluna.fw.client.component.UIWindow;

/**
 * 画面全体へのバリデーション結果を処理するクラス。
 * <p>
 * このクラスでは、モーダルダイアログによるバリデーションメッセージを 提供する
 * </p>
 */
public class DialogValidationResultHandler extends
        AccumurateValidationResultHandler {

    /**
     * メッセージ表示のみを行なう。
     * 
     * @param view Uiwindow
     * @param message value
     */
    @Override
    protected void updateMessage(final UIWindow view, final String message) {
        // An empty string means no messages remain, so no dialog opens; the dialog is shown with
        // no parent window.
        if ((message == null) || (message.length() == 0)) {
            return;
        }
        JOptionPane.showMessageDialog(null, message, "入力値エラー",
                JOptionPane.ERROR_MESSAGE);
    }

}
