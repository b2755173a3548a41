package jp.co.renriza.terasoluna.fw.client.component;

/**
 * 表部品を包むインタフェース。
 */
public interface UITable extends UIComponent {
}
