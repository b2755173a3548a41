package jp.co.renriza.terasoluna.fw.client.component;

/**
 * 名前付きの値を持つ部品。
 */
public interface ValueHolder {

    /**
     * @param name 値の名前
     * @param value 値
     */
    void setValue(String name, Object value);
}
