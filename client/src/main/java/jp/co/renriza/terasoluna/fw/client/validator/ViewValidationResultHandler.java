/*
 * Base for showing all validation messages of a view together. handle passes the whole result map
 * to the subclass's updateView, and compareMessageByView builds the combined list for it to show.
 */
package jp.co.renriza.terasoluna.fw.client.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.renriza.terasoluna.fw.client.component.UIWindow;

/**
 * バリデーション結果を画面全体へ反映するクラスの基底クラス。
 */
public abstract class ViewValidationResultHandler {

    /**
     * バリデーション結果を画面に反映する。
     * 
     * @param view 画面
     * @param results 部品名ごとのバリデーションメッセージ
     */
    public void handle(UIWindow view, Map<String, List<ValidationMessage>> results) {
        updateView(view, results);
    }

    /**
     * 画面にバリデーション結果を反映する。
     * 
     * @param view 画面
     * @param results 部品名ごとのバリデーションメッセージ
     */
    protected abstract void updateView(UIWindow view,
            Map<String, List<ValidationMessage>> results);

    /**
     * 今回の結果に無い部品の前回のメッセージと、今回のすべてのメッセージを合わせる。
     * 部分的なバリデーションでも、メッセージは画面全体で集積される。
     * 
     * @param results 今回の部品名ごとのメッセージ
     * @param previous 前回のメッセージ
     * @return 合わせたメッセージ
     */
    protected List<ValidationMessage> compareMessageByView(
            Map<String, List<ValidationMessage>> results, List<ValidationMessage> previous) {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        if (previous != null) {
            for (ValidationMessage message : previous) {
                // A component present in results replaces all of its earlier messages, even with a
                // null or empty list; previous {name:A, age:B} with results {age:[C]} gives [A,
                // C].
                if (!results.containsKey(message.getName())) {
                    messages.add(message);
                }
            }
        }
        // Kept earlier messages come first, then the new ones in the map's iteration order.
        for (List<ValidationMessage> result : results.values()) {
            if (result != null) {
                messages.addAll(result);
            }
        }
        return messages;
    }
}
