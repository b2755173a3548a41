/*
 * Runs a subclass's doExecute on the Swing event dispatch thread and hands its result back to the
 * calling thread. execute calls run directly when it is already on that thread. Otherwise it
 * blocks in invokeAndWait and reads the result field that the posted task wrote. run lets
 * RuntimeException and Error pass and wraps any other Throwable in SystemException, so callers see
 * only unchecked failures.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import jp.co.renriza.terasoluna.fw.exception.SystemException;

/**
 * 処理をイベントディスパッチスレッドで実行するアクション。
 * <p>
 * イベントディスパッチスレッドからはそのまま、それ以外からは
 * {@link SwingUtilities#invokeAndWait(Runnable)}で実行し、結果を返す。
 * </p>
 * 
 * @param <T> 処理結果の型
 */
public abstract class SwingAction<T> {

    /**
     * 処理結果。
     */
    private T result = null;

    /**
     * {@link #doExecute()}をイベントディスパッチスレッドで実行する。
     * 
     * @return 処理結果
     * @throws SystemException 実行時例外とエラー以外の例外が発生した場合
     */
    public T execute() throws SystemException {
        if (SwingUtilities.isEventDispatchThread()) {
            // Called directly because invokeAndWait throws an Error when it is called from the
            // dispatch thread itself.
            return run();
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The field carries the value across threads; invokeAndWait returns only after
                    // this runnable has finished.
                    result = SwingAction.this.run();
                }
            });
        } catch (InterruptedException e) {
            throw new SystemException(e);
        } catch (InvocationTargetException e) {
            // run() throws only RuntimeException and Error
            if (e.getCause() instanceof Error) {
                // The cause is rethrown unwrapped, so a caller off the dispatch thread gets the
                // same exception object as a caller on it.
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        }
        return result;
    }

    /**
     * 処理を実行し、検査例外を{@link SystemException}に包む。
     * 
     * @return 処理結果
     */
    private T run() {
        try {
            return doExecute();
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new SystemException(e);
        }
    }

    /**
     * イベントディスパッチスレッドで実行する処理。
     * 
     * @return 処理結果
     * @throws Throwable 処理中に発生した例外
     */
    protected abstract T doExecute() throws Throwable;
}
