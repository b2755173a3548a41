/*
 * Unchecked exception that declares only a serialization id, so only its default constructor
 * exists.
 */
package jp.co.renriza.terasoluna.fw.client.component;

/**
 * ユーザインタフェースのコンポーネントへのアクセスに障害が発生したことを示す非検査例外。
 */
public class ComponentAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
