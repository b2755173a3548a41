package jp.co.renriza.terasoluna.fw.client.component;

/**
 * テキスト部品を包むインタフェース。
 */
public interface UITextComponent extends UIComponent, ValueHolder {
}
