/*
 * Unchecked exception thrown with a message when a setting, such as an event or component name,
 * cannot be applied.
 */
package jp.co.renriza.terasoluna.fw.client.config;

/**
 * 設定の不備を示す非検査例外。
 */
public class ConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message メッセージ
     */
    public ConfigurationException(String message) {
        super(message);
    }
}
