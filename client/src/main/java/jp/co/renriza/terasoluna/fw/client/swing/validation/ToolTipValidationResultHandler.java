/*
 * Marks an invalid component by placing its saved original border around a ValidationBorder built
 * from the component and its messages.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;

/**
 * 各コンポーネントへのバリデーション結果を処理するクラス。
 * 
 * このクラスでは、バリデーション結果により
 * 該当コンポーネントの外枠を、赤線で囲い、さらに、そのエラーメッセージを、
 * 該当コンポーネントにToolTipで表示する。
 * デフォルトでの、Swingアプリケーションで入力チェックエラーに応じた処理方針を実装したクラスとして使用できる。
 */
public class ToolTipValidationResultHandler extends
        BorderValidationResultHandler {

  /**
   * {@inheritDoc}<br>
   */
  @Override
  protected void setInvalidBorder(List<ValidationMessage> messages,
      JComponent component, Border original) {
    ValidationBorder validationBorder =
        new ValidationBorder(component, messages);
    // The original border is the outside part of the compound border, and ValidateKeepFocusHandler
    // searches both parts of a CompoundBorder for the ValidationBorder.
    component.setBorder(new CompoundBorder(original, validationBorder));
  }
}
