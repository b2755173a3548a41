/*
 * Wraps a java.awt.Cursor, given either directly or as one of the predefined cursor type numbers.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import jp.co.renriza.terasoluna.fw.client.component.Cursor;

/**
 * {@link java.awt.Cursor}を包む{@link Cursor}。
 */
public class SwingCursor implements Cursor {

    /**
     * 包んでいるカーソル。
     */
    private final java.awt.Cursor cursor;

    /**
     * @param type {@link java.awt.Cursor}のカーソル種別
     */
    public SwingCursor(int type) {
        // getPredefinedCursor throws IllegalArgumentException for a type outside the predefined
        // range.
        this(java.awt.Cursor.getPredefinedCursor(type));
    }

    /**
     * @param cursor 包むカーソル
     */
    public SwingCursor(java.awt.Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * {@inheritDoc}
     */
    public java.awt.Cursor getCursor() {
        return cursor;
    }
}
