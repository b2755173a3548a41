/*
 * Temporarily sets a Swing component's cursor and restores it from a client property.
 * getOriginalState wraps the current cursor, the inherited backup stores it, and doRestore
 * reapplies it.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util.action;

import javax.swing.JComponent;

import jp.co.renriza.terasoluna.fw.client.component.Cursor;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingCursor;

/**
 * 該当コンポーネントに着目して、該当コンポーネントの画面上の表示を
 * 一時的に変更するクラス。
 * <p>
 * カーソルの変更を行う立場の実装。
 * </p>
 */
public class ChangeJComponentCursorAction extends
        ChangeJComponentAction<JComponent, Cursor> {

    /**
     * Cursorバックアップキーサフィックス
     */
    public static final String ORIGINAL_CURSOR_KEY_SUFFIX = ".original.cursor.key";

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doRestore(final JComponent component, final Cursor backup) {
        // バックアップからカーソルを復帰する
        if (backup == null) {
            // A null backup means no change was recorded for this component under this key, and it
            // is reported as false.
            return false;
        }
        component.setCursor((java.awt.Cursor) backup.getCursor());
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean changeComponent(final JComponent component,
            final Cursor changed) {
        // The wrapped cursor must be a java.awt.Cursor for this cast, and a null changed state
        // fails here.
        component.setCursor((java.awt.Cursor) changed.getCursor());
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getBackupKeySuffix() {
        return ORIGINAL_CURSOR_KEY_SUFFIX;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Cursor getOriginalState(final JComponent component) {
        return new SwingCursor(component.getCursor());
    }

}
