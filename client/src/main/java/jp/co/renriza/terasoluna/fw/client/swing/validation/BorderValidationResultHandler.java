/*
 * Shows validation errors on single components by swapping their borders, and keeps the state for
 * each component in client properties. updateComponent sends list and table components to hooks
 * that do nothing by default and ignores widgets that are not JComponents. For the rest it works
 * inside a SwingAction: it merges the new messages with the list stored under PREVIOUS_RESULTKEY,
 * stores the merged list, and chooses the valid or invalid update. An invalid update saves the
 * first border under ORIGINAL_BORDER_KEY and lets a subclass build the error border, while a valid
 * update puts the saved border back. Both paths then lay out and repaint the parent again.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIList;
import jp.co.renriza.terasoluna.fw.client.component.UITable;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingAction;
import jp.co.renriza.terasoluna.fw.client.validator.ComponentValidationResultHandler;
import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;

/**
 * 各コンポーネントへのバリデーション結果を処理するクラスのベースクラス。
 * <p>
 * このクラスのサブクラスは、コンポーネントのボーダーの装飾により、
 * 各コンポーネントにバリデーションエラーを反映する。
 * </p>
 * <p>
 * 実際のメッセージの状態管理は、{@link JComponent#getClientProperty(Object)}および
 * {@link JComponent#putClientProperty(Object, Object)}を用いる。
 * </p>
 */
public abstract class BorderValidationResultHandler extends
        ComponentValidationResultHandler {

    /**
     * {@link javax.swing.JComponent#setBorder(javax.swing.border.Border)} などによって
     * 変更前のバーダーを保存しておくためのキー。
     */
    public static final String ORIGINAL_BORDER_KEY =
        BorderValidationResultHandler.class.getName() + ".original.border.key";

    /**
     * コンポーネントに対する前回の結果を取得するためのキー。
     */
    public static final String PREVIOUS_RESULTKEY =
        BorderValidationResultHandler.class.getName()
                + ".previous.result.key";

    /**
     * {@inheritDoc}<br />
     * JComponentを想定した{@link javax.swing.JComponent#setBorder(javax.swing.border.Border)}
     * によって、 コンポーネントの装飾を行う。
     */
    protected void updateComponent(final UIComponent uiComponent,
            final List<ValidationMessage> resultsByName) {
        // Lists and tables are checked first and skip the border logic completely, even when their
        // widget is a JComponent.
        if (uiComponent instanceof UIList) {
            updateListComponent((UIList) uiComponent, resultsByName);
            return;
        } else if (uiComponent instanceof UITable) {
            updateTableComponent((UITable) uiComponent, resultsByName);
            return;
        } else if (!(uiComponent.getComponent() instanceof JComponent)) {
            // 配下コンポーネントがJComponnetの時のみ実行する。
            return;
        }
        // Widgets that are not JComponents returned above, so this cast holds.
        final JComponent component = (JComponent) uiComponent.getComponent();
        SwingAction<Object> action = new SwingAction<Object>() {

            @Override
            protected Object doExecute() throws Throwable {
                // This is null on the first validation of a component, and compareMessageList
                // receives it unchanged.
                @SuppressWarnings("unchecked")
                List<ValidationMessage> previousMessages =
                    (List<ValidationMessage>) component
                            .getClientProperty(PREVIOUS_RESULTKEY);
                List<ValidationMessage> messages = compareMessageList(
                        resultsByName, previousMessages);
                // The merged list is stored before the border changes, so the next call compares
                // against it.
                component.putClientProperty(PREVIOUS_RESULTKEY, messages);

                // 反映規則
                if (messages.isEmpty()) {
                    // An empty merged list means the component is now valid.
                    updateToValid(component, messages);
                } else {
                    updateToInvalid(component, messages);
                }
                return null;
            }
        };
        action.execute();
    }

    /**
     * Swingテーブル用の専用処理拡張ポイント。
     * 
     * @param uiTable UIの一覧コンポーネント
     * @param messages エラーバリデーション
     */
    protected void updateTableComponent(final UITable uiTable,
            final List<ValidationMessage> messages) {
        // デフォルト実装は何もしない。
    }

    /**
     * Swingリスト用の専用処理拡張ポイント。
     * 
     * @param uiList UIの一覧コンポーネント
     * @param messages エラーバリデーション
     */
    protected void updateListComponent(final UIList uiList,
            final List<ValidationMessage> messages) {
        // デフォルト実装は何もしない。

    }

    /**
     * コンポーネントにメッセージがない場合の対応を行う。
     * <p>
     * デフォルト実装としては、{@link #ORIGINAL_BORDER_KEY} に保存された変更前のボーダーに戻す
     * </p>
     * 
     * @param component 対象のコンポーネント
     * @param messages Messages
     */
    @SuppressWarnings("unchecked")
    protected void updateToValid(final JComponent component,
            final List<ValidationMessage> messages) {
        // 最初に設定された状態に戻す
        Border original =
            (Border) component.getClientProperty(ORIGINAL_BORDER_KEY);

        // original is null if no border was saved for this component under ORIGINAL_BORDER_KEY.
        setValidBorder(messages, component, original);

        // 有効になったのなら再度描画など再評価処理を実施
        this.validate(component);
    }

    /**
     * メッセージがない場合のボーダーを適用します。
     * 
     * @param messages バリデーションメッセージ
     * @param component コンポーネント
     * @param original 変更前のボーダー属性
     */
    protected void setValidBorder(final List<ValidationMessage> messages,
            final JComponent component, final Border original) {
        // With no saved border, the current border is left in place; the saved key is not cleared,
        // so a later invalid update reuses the same original.
        if (original != null) {
            component.setBorder(original);
        }
    }

    /**
     * コンポーネントにメッセージがある場合の対応を行う。
     * 
     * @param component 対象のコンポーネント
     * @param messages Messages
     */
    protected void updateToInvalid(final JComponent component,
            final List<ValidationMessage> messages) {
        // 最初に設定されたボーダーを覚えておく
        Border original =
            (Border) component.getClientProperty(ORIGINAL_BORDER_KEY);
        // Once a non-null border is saved, later invalid updates reuse it instead of saving the
        // error border that is now on the component.
        if (original == null) {
            original = component.getBorder();
            component.putClientProperty(ORIGINAL_BORDER_KEY, original);
        }

        // Subclasses receive the saved border so that they can wrap it inside the error border.
        this.setInvalidBorder(messages, component, original);

        // 無効になったのなら再度描画など再評価処理を実施
        this.validate(component);
    }

    /**
     * エラーメッセージを含んだボーダー属性を設定する。
     * 
     * @param messages バリデーションメッセージ
     * @param component コンポーネント
     * @param original 変更前のボーダー属性
     */
    protected abstract void setInvalidBorder(
            final List<ValidationMessage> messages, final JComponent component,
            final Border original);

    /**
     * 再検証を実施します。
     * 
     * @param component コンポーネント
     */
    protected void validate(final JComponent component) {
        // 親から状態更新をかける
        Component parent = component.getParent();
        // A component not yet added to a container has no parent, so no layout refresh takes
        // place.
        if (parent == null) {
            // 親がなければどうしようもない
            return;
        }

        // JComponentならrevalidateを呼び出す
        if (parent instanceof JComponent) {
            ((JComponent) parent).revalidate();
        } else {
            // Plain AWT containers have no revalidate method, so they are only marked invalid.
            parent.invalidate();
        }
        // Layout and repaint run straight away on the parent after it has been marked for layout.
        parent.doLayout();
        parent.repaint();
    }

}
