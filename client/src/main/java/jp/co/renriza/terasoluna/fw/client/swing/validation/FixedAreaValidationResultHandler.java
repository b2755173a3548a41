/*
 * Writes the combined validation text for a window into a named text component on that window. The
 * name starts as DEFAULT_COMPONENT_NAME and can be changed with setErrorComponentName. Each
 * updateMessage call looks the component up again through view.find, so a later name change takes
 * effect on the next update.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UITextComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.component.ValueHolder;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;

/**
 * 画面全体へのバリデーション結果を処理するクラス。
 * <p>
 * このクラスでは、画面上の定められたエリア内にエラーメッセージを設定する。 エリアは、
 * {@link #setErrorComponentName(String)} で設定できる。
 * </p>
 */
public class FixedAreaValidationResultHandler extends
        AccumurateValidationResultHandler {

    /**
     * 表示先のコンポーネント名を設定しなかった場合にデフォルト値とするコンポーネント名。
     */
    protected static final String DEFAULT_COMPONENT_NAME = "textAreaErrMsg";

    /**
     * エラーメッセージを表示するコンポーネントの名前。
     * <p>
     * フィールドは {@link UITextComponent} である こと。
     * </p> <p>
     * デフォルトは、{@link #DEFAULT_COMPONENT_NAME} になる。
     * </p>
     */
    protected String componentName = DEFAULT_COMPONENT_NAME;

    /**
     * メッセージを表示先のコンポーネントに設定する。
     * <p>
     * {@link #componentName}で指定された名前のコンポーネントが存在すれば、
     * そのテキストにメッセージを格納する。 無ければ、何もしない。
     * コンポーネントが{@link UITextComponent}でない場合は{@link ConfigurationException}となる。
     * </p>
     */
    @Override
    protected void updateMessage(final UIWindow view, final String message) {
        UIComponent component;
        try {
            component = view.find(this.componentName);

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from find ends the call without any update or error.
            return;
        }

        // A null result or a component that is not a text component is treated as a configuration
        // error, not skipped.
        if (!(component instanceof UITextComponent)) {
            throw new ConfigurationException("component(" + this.componentName
                    + ") is not exist nor instanceof "
                    + UITextComponent.class.getName());
        }

        ValueHolder holder = (ValueHolder) component;
        // The message is written under the "text" key, and an empty string for a valid window is
        // passed through as well.
        holder.setValue("text", message);
    }

    /**
     * エラーメッセージ表示に利用するコンポーネントを指定するためのメソッド。
     * 
     * @param componentName コンポーネント名。
     */
    public void setErrorComponentName(final String componentName) {
        // Takes effect on the next updateMessage call; a null name is passed on to find as it is.
        this.componentName = componentName;
    }

}
