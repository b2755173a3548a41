/*
 * Marks an invalid component with a titled border. The title lists the component's validation
 * messages in red, sits below the bottom edge, and wraps around the border the component had
 * before.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;

/**
 * 各コンポーネントへのバリデーション結果を処理するクラス。 このクラスでは、バリデーション結果により
 * 該当コンポーネントの外枠の下に、エラーメッセージを赤字で表示する。
 * デフォルトでの、Swingアプリケーションで入力チェックエラーに応じた処理方針を実装したクラスとして使用できる。
 */
public class SpotValidationResultHandler extends
        BorderValidationResultHandler {

    /**
     * {@inheritDoc}<br />
     */
    @Override
    protected void setInvalidBorder(final List<ValidationMessage> messages,
            final JComponent component, final Border original) {
        StringBuilder messageString = new StringBuilder();
        for (ValidationMessage message : messages) {
            // Each message is followed by a space, so "a" and "b" become "a b ".
            messageString.append(message.getMessage());
            messageString.append(" ");
        }

        // TitledBorderEx widens its left inset when the title text is wider than the component.
        TitledBorderEx titledBorder =
            new TitledBorderEx(messageString.toString());
        titledBorder.setTitlePosition(TitledBorder.BELOW_BOTTOM);
        titledBorder.setTitleColor(Color.red);

        // 古いボーダーがあれば継続させる
        titledBorder.setBorder(original);

        // ボーダーを設定する
        component.setBorder(titledBorder);

    }
}
