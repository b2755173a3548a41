/*
 * Pulls focus back to a component after a focus event while its border still shows a validation
 * error. doExecute rejects any event that is not a FocusEvent by throwing ConfigurationException.
 * Inside a SwingAction it then checks the source's border and asks for focus again if a
 * ValidationBorder is found anywhere in its nested compound borders. Used together with a
 * border-based handler, this keeps the user on an invalid field until a valid update removes that
 * border.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import jp.co.renriza.terasoluna.fw.client.beans.ApplicationBean;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingAction;
import jp.co.renriza.terasoluna.fw.client.view.AbstractViewHandler;

/**
 * フォーカスを保持したまま入力を保持し続けるためにフォーカスを再度当てるためのハンドラ。
 * <p>
 * 入力チェックハンドラとセットで使うためのハンドラで、
 * ここで再度フォーカスを取得しなおす。{@link ToolTipValidationResultHandler}などがボーダーにValidationBorderを
 * 適用した場合のみ動作する。 （もし他のHandlerで同じようにフォーカスを保持する場合は{@link #containsValidationBorder(Border)}を
 * 変更すれば良い)。
 * </p>
 * <p>
 * 動作としては{@link javax.swing.JComponent#requestFocus()}で同じコンポーネントにフォーカスを 当てなおすだけ。
 * </p>
 * <p>
 * FocusEventを発生させるイベントに対して指定して使用する。
 * </p>
 */
public class ValidateKeepFocusHandler extends AbstractViewHandler {

  /**
   * FocusEventの場合のみ実行し、ValidationBorderが適用されているコンポーネントに対してフォーカスを当てなおす。
   */
  protected void doExecute(UIWindow view, final EventObject event,
      ApplicationBean applicationBean) {
    // 型を見て、可能ならフォーカスを当て直す
    if (!(event instanceof FocusEvent)) {
      // FocusEvent以外では使用できない
      throw new ConfigurationException(this.getClass().getName()
          + " should be used with focus-lost type");
    }
    // The cast assumes the event source is a JComponent; any other source throws
    // ClassCastException.
    final JComponent source = (JComponent) event.getSource();
    // 該当コンポーネントにValidationBorderが設定されていればもう一回
    // requestFocusを走らせる
    SwingAction<Object> action = new SwingAction<Object>() {

      @Override
      protected Object doExecute() throws Throwable {
        Border border = source.getBorder();
        // Only a ValidationBorder counts, so a TitledBorderEx set by SpotValidationResultHandler
        // does not trigger a new focus request.
        if (containsValidationBorder(border)) {
          source.requestFocus();
        }

        return null;
      }
    };
    action.execute();

  }

  /**
   * ボーダーの中にフォーカス保持可能とされるボーダー設定があるかどうかを決めます。
   * 
   * @param border 該当コンポーネントのボーダー属性
   * @return フォーカスを解除しない場合は true
   */
  protected boolean containsValidationBorder(Border border) {
    // The search checks the outside part first and then the inside part, so a ValidationBorder at
    // any depth of nested CompoundBorders is found; null matches neither type and gives false.
    if (border instanceof ValidationBorder) {
      return true;
    }
    if (!(border instanceof CompoundBorder)) {
      return false;
    }
    CompoundBorder compoundBorder = (CompoundBorder) border;
    if (containsValidationBorder(compoundBorder.getOutsideBorder())) {
      return true;
    }
    if (containsValidationBorder(compoundBorder.getInsideBorder())) {
      return true;
    }
    return false;
  }
}
