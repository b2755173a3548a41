package jp.co.renriza.terasoluna.fw.client.component;

/**
 * マウスカーソルを包むインタフェース。
 */
public interface Cursor {

    /**
     * @return 包んでいるカーソル
     */
    Object getCursor();
}
