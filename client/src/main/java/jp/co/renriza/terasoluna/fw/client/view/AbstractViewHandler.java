package jp.co.renriza.terasoluna.fw.client.view;

import java.util.EventObject;

import jp.co.renriza.terasoluna.fw.client.beans.ApplicationBean;
import jp.co.renriza.terasoluna.fw.client.component.ComponentAccessException;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;

/**
 * 画面のイベントを処理するビューハンドラの基底クラス。
 */
public abstract class AbstractViewHandler {

    /**
     * イベントを処理する。
     * 
     * @param view イベントが発生した画面
     * @param event イベント
     * @param applicationBean アプリケーションのBean
     * @throws ComponentAccessException 部品へのアクセスに障害が発生した場合
     */
    public void execute(UIWindow view, EventObject event, ApplicationBean applicationBean)
            throws ComponentAccessException {
        // Only delegates to doExecute; ComponentAccessException and unchecked exceptions pass
        // through unchanged.
        doExecute(view, event, applicationBean);
    }

    /**
     * イベントの処理を実装する。
     * 
     * @param view イベントが発生した画面
     * @param event イベント
     * @param applicationBean アプリケーションのBean
     * @throws ComponentAccessException 部品へのアクセスに障害が発生した場合
     */
    protected abstract void doExecute(UIWindow view, EventObject event,
            ApplicationBean applicationBean) throws ComponentAccessException;
}
