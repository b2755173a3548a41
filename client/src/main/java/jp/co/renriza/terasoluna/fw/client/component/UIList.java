package jp.co.renriza.terasoluna.fw.client.component;

/**
 * 一覧部品を包むインタフェース。
 */
public interface UIList extends UIComponent {
}
