/*
 * Base for showing validation messages on each named component. handle looks up every key of the
 * result map in the view and passes each found component, with its own list, to the subclass's
 * updateComponent. compareMessageList helps subclasses choose between the latest and the
 * remembered messages.
 */
package jp.co.renriza.terasoluna.fw.client.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;

/**
 * バリデーション結果を部品ごとに画面へ反映するクラスの基底クラス。
 */
public abstract class ComponentValidationResultHandler {

    /**
     * 部品ごとのバリデーション結果を、画面にある各部品に反映する。
     * 
     * @param view 画面
     * @param results 部品名ごとのバリデーションメッセージ
     */
    public void handle(UIWindow view, Map<String, List<ValidationMessage>> results) {
        for (Map.Entry<String, List<ValidationMessage>> result : results.entrySet()) {
            UIComponent component = view.find(result.getKey());
            // Names the view does not contain are skipped, so their messages are never shown.
            if (component != null) {
                updateComponent(component, result.getValue());
            }
        }
    }

    /**
     * 部品にバリデーション結果を反映する。
     * 
     * @param component 部品
     * @param messages 部品のバリデーションメッセージ
     */
    protected abstract void updateComponent(UIComponent component,
            List<ValidationMessage> messages);

    /**
     * 今回と前回のメッセージから、反映するメッセージを決める。
     * 
     * @param current 今回のメッセージ
     * @param previous 前回のメッセージ
     * @return 今回のメッセージ。nullなら前回のメッセージ。どちらもnullなら空のList
     */
    protected List<ValidationMessage> compareMessageList(List<ValidationMessage> current,
            List<ValidationMessage> previous) {
        if (current != null) {
            return current;
        }
        if (previous != null) {
            return previous;
        }
        // A new list on each call, so a caller that adds to it changes no other list.
        return new ArrayList<ValidationMessage>();
    }
}
