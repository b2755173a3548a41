/*
 * Launches the class named by mainClass as a separate Java process through ApplicationExecutor,
 * then blocks the calling thread until that process exits and its output has been drained. A blank
 * mainClass makes the handler do nothing. When blockParent is set, the view is blocked for the
 * duration. The finally block always destroys the started process and unblocks the view, even
 * after a failure.
 */
package jp.co.renriza.terasoluna.fw.client.swing.viewhandler;

import java.io.IOException;
import java.util.EventObject;

import jp.co.renriza.terasoluna.fw.client.beans.ApplicationBean;
import jp.co.renriza.terasoluna.fw.client.component.ComponentAccessException;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.swing.util.SwingUtil;
import jp.co.renriza.terasoluna.fw.client.util.ApplicationExecutor;
import jp.co.renriza.terasoluna.fw.client.util.ProcessExecutor;
import jp.co.renriza.terasoluna.fw.client.view.AbstractViewHandler;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 別アプリケーションを新たに実行するイベントハンドラ。
 * 
 * <p>
 * 実行するクラスファイルの指定に必ずmainClassプロパティを設定すること。
 * もし設定しない場合は何もせずに終了する。
 * </p>
 * 
 *<p>
 * 別アプリケーション起動中に親フレームを操作できないようにするためには、
 * blockParentプロパティを設定すること。
 *</p>
 */
public class CreateApplicationHandler extends AbstractViewHandler {

    /**
     * Commons Loggingインタフェース<br>
     */
    private static final Log log = LogFactory
            .getLog(CreateApplicationHandler.class);

    
    /**
     * 新規に作成する別アプリケーションのmainメソッドを含むクラス
     */
    protected String mainClass = null;

    /**
     * 別アプリケーション実行中に親ウィンドウをブロックするか否か
     * <p>
     * デフォルト値はfalse
     * </p>
     */
    protected boolean blockParent = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doExecute(UIWindow view, EventObject event,
            ApplicationBean applicationBean) throws ComponentAccessException {
        if (StringUtils.isBlank(this.mainClass)) {
            if (log.isDebugEnabled()) {
                log.debug("set-property(property:mainClass) is not descrived");
            }
            return;
        }

        if (blockParent) {
            SwingUtil.blockWindow(view);
        }

        ProcessExecutor executor = null;
        try {
            // Class.forName loads and initializes the class in this VM, so it must be on this VM's
            // classpath; only its name reaches the child, which runs java -classpath with this
            // VM's classpath followed by that name and no arguments.
            Class clazz = Class.forName(mainClass);
            executor = ApplicationExecutor.execute(clazz);

            // 終了を待機する
            executor.waitFor();

        } catch (IllegalArgumentException e) {
            // Every checked failure, and IllegalArgumentException from a blank command, is
            // rethrown unchecked with the original as cause; the finally block still runs before
            // it propagates.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            // Destroys only the process this handler started; other processes keep running.
            if (executor != null) {
                executor.destroy();
            }
            // Runs on every path, including when Class.forName fails before executor is assigned.
            SwingUtil.unblockWindow(view);
        }

    }

    /**
     * mainClassプロパティを設定する。
     * 
     * @param mainClass
     *            新規に作成する別アプリケーションのmainメソッドを含むクラス
     */
    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * blockParentプロパティを設定する。
     * 
     * @param blocked
     *            別アプリケーション実行中に親ウィンドウをブロックするか否か
     */
    public void setBlockParent(boolean blocked) {
        this.blockParent = blocked;
    }
}
