/*
 * Temporarily changes what the close button does on the dialog that owns a root pane, and then
 * puts it back. The dialog is found as the root of the given JRootPane. Its current default close
 * operation is stored as an Integer client property on the pane before the new value is set, and
 * doRestore sets that stored value again.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util.action;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * ダイアログの閉じるボタンの挙動を変更をするクラス。
 * <p>
 * 一時的に閉じるボタンの挙動を一時的に変更するための機能を提供します。
 * </p>
 */
public class ChangeJDialogCloseOperationAction extends
        ChangeJComponentAction<JRootPane, Integer> {

    /**
     * 元のクローズオペレーションを取っておくキー。
     */
    public static final String ORIGINAL_CLOSE_OPERATION_KEY = ChangeJDialogCloseOperationAction.class
            .getName()
            + ".original.close.operation.key";

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getBackupKeySuffix() {
        // The suffix already holds this class's full name, and the inherited prefix adds the
        // runtime class name in front of it, so the property key contains a class name twice.
        return ORIGINAL_CLOSE_OPERATION_KEY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean changeComponent(final JRootPane component,
            final Integer changed) {
        this.getJDialog(component).setDefaultCloseOperation(changed);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer getOriginalState(final JRootPane component) {
        return this.getJDialog(component).getDefaultCloseOperation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doRestore(final JRootPane component, final Integer backup) {
        // バックアップから閉じるボタンの挙動を戻す
        if(backup != null){
            this.getJDialog(component).setDefaultCloseOperation(backup);
        }
        // Restore reports success even when no backup exists, and it leaves the close operation as
        // it is in that case.
        return true;
    }

    /**
     * 変更対象コンポーネントから親ウィンドウをダイアログとして取得する。
     * 
     * @param jRootPane JRootPane
     * @return ダイアログのインスタンス
     */
    protected JDialog getJDialog(final JRootPane jRootPane) {
        // The cast assumes that the pane's root is a JDialog; a root of any other type throws
        // ClassCastException for every caller.
        return (JDialog) SwingUtilities.getRoot(jRootPane);
    }

}
