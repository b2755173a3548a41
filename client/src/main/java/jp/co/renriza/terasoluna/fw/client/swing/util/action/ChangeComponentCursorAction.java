/*
 * Temporarily swaps a component's mouse cursor and later puts it back, by supplying the change,
 * backup and restore steps of the generic change action. A forward change first stores the current
 * cursor, wrapped in a SwingCursor, in a map shared by every instance of this class and keyed by
 * the component's hash code, then sets the requested cursor. A restore call reads that entry back
 * and leaves it in the map, so repeated restores reapply the same cursor.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util.action;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renriza.terasoluna.fw.client.component.Cursor;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingCursor;

/**
 * 該当コンポーネントに着目して、該当コンポーネントの画面上の表示を
 * 一時的に変更するクラス。
 * <p>
 * マウスカーソルの変更を行う 立場の実装。
 * </p>
 */
public class ChangeComponentCursorAction extends
        ChangeComponentAction<Component, Cursor> {

    /**
     * コンポーネントのハッシュコードをキーとした変更前カーソルの保持領域。
     */
    protected static Map<Integer, Cursor> originalCursor =
        new ConcurrentHashMap<Integer, Cursor>();

    /**
     * Cursorバックアップキーサフィックス
     */
    public static final String ORIGINAL_CURSOR_KEY_SUFFIX = ".original.cursor.key";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void backup(final Component component) {
        // Each backup overwrites the earlier entry for the same hash code, so only the cursor seen
        // before the latest change is kept.
        originalCursor.put(component.hashCode(),
                new SwingCursor(component.getCursor()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean changeComponent(final Component component,
            final Cursor changed) {
        // The cast needs the wrapped cursor object to be a java.awt.Cursor, and a null changed
        // state fails here instead of returning false.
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
    protected Cursor getOriginalState(final Component component) {
        return new SwingCursor(component.getCursor());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean restore(final Component component) {
        // バックアップからカーソルを復帰する
        Cursor backup = originalCursor.get(component.hashCode());
        // With no backup there is nothing to restore.
        if (backup == null) {
            // False reports a restore asked for without any earlier change recorded for this
            // component.
            return false;
        }
        component.setCursor((java.awt.Cursor) backup.getCursor());
        return true;
    }

}
