/*
 * Immutable holder of one validation message, with the component name it belongs to and an error
 * code; ViewValidationResultHandler matches messages to result entries by that name.
 */
package jp.co.renriza.terasoluna.fw.client.validator;

/**
 * 部品ごとのバリデーションメッセージ。
 */
public class ValidationMessage {

    /**
     * 部品名。
     */
    private final String name;

    /**
     * エラーコード。
     */
    private final String errorCode;

    /**
     * メッセージ。
     */
    private final String message;

    /**
     * @param name 部品名
     * @param errorCode エラーコード
     * @param message メッセージ
     */
    public ValidationMessage(String name, String errorCode, String message) {
        this.name = name;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
