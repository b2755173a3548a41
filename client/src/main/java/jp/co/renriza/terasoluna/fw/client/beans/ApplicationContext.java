/*
 * Creates windows on demand from a Spring BeanFactory in which each bean name is a ViewId, and
 * keeps each created window as a UIWindow in a concurrent map keyed by that id. createView fetches
 * the bean as a java.awt.Window, wraps it in a SwingWindow and stores it, so that later viewExist
 * and getView calls find it. getViews returns that live map itself. One ApplicationBean is made
 * with the context, and every getApplicationBean call returns it.
 */
package jp.co.renriza.terasoluna.fw.client.beans;

import java.awt.Window;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.swing.component.SwingWindow;
import jp.co.renriza.terasoluna.fw.exception.SystemException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;

/**
 * アプリケーションコンテキスト。
 * <p>
 * ウィンドウをViewIdをBean名としたBeanFactoryから生成し、生成したViewをViewIdごとに保持する。
 * </p>
 */
public class ApplicationContext {

    /**
     * ウィンドウを定義したBeanFactory。
     */
    private final BeanFactory beanFactory;

    /**
     * 生成済のView。
     */
    private final Map<String, UIWindow> views = new ConcurrentHashMap<String, UIWindow>();

    /**
     * ビューハンドラに渡すBean。
     */
    private final ApplicationBean applicationBean = new ApplicationBean();

    /**
     * @param beanFactory ウィンドウを定義したBeanFactory
     */
    public ApplicationContext(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    /**
     * @param viewId ViewId
     * @return Viewが生成済の場合はtrue
     */
    public boolean viewExist(String viewId) {
        return views.containsKey(viewId);
    }

    /**
     * @param viewId ViewId
     * @return 生成済のView。無ければnull
     */
    public UIWindow getView(String viewId) {
        return views.get(viewId);
    }

    /**
     * @return 生成済のView。このMapに対する変更はそのままこのコンテキストに反映される
     */
    public Map<String, UIWindow> getViews() {
        return views;
    }

    /**
     * Viewを生成して保持する。
     * 
     * @param viewId ViewId
     * @return 生成したView
     * @throws IllegalArgumentException viewIdが空白、または定義されていない場合
     * @throws SystemException ウィンドウの生成に失敗した場合
     */
    public UIWindow createView(String viewId) throws IllegalArgumentException, SystemException {
        // A blank id or an undefined name is rejected before getBean, so callers get this message
        // with the id, including null, rather than the factory's own lookup failure.
        if (StringUtils.isBlank(viewId) || !beanFactory.containsBean(viewId)) {
            throw new IllegalArgumentException("View(id:" + viewId + ") is not defined.");
        }
        Window window;
        try {
            // Spring reports a failed creation, or a bean that is not a Window, as a
            // BeansException, which is passed on wrapped as SystemException.
            window = beanFactory.getBean(viewId, Window.class);
        } catch (BeansException e) {
            throw new SystemException(e);
        }
        UIWindow view = new SwingWindow(viewId, window);
        // A second call with the same id creates another window and replaces the stored one; the
        // blank check has already excluded the null key that ConcurrentHashMap rejects.
        views.put(viewId, view);
        return view;
    }

    /**
     * @return ビューハンドラに渡すBean
     */
    public ApplicationBean getApplicationBean() {
        return applicationBean;
    }
}
