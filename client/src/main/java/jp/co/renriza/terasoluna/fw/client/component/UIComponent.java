package jp.co.renriza.terasoluna.fw.client.component;

/**
 * 画面部品を包むインタフェース。
 */
public interface UIComponent {

    /**
     * @return 包んでいる部品
     */
    Object getComponent();
}
