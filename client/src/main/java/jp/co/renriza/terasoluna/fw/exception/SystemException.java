/*
 * Unchecked wrapper around an unexpected cause, used to carry checked failures out as unchecked
 * ones.
 */
package jp.co.renriza.terasoluna.fw.exception;

/**
 * システムで予期せぬ例外が発生したことを示す非検査例外。
 */
public class SystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param cause 原因
     */
    public SystemException(Throwable cause) {
        super(cause);
    }
}
