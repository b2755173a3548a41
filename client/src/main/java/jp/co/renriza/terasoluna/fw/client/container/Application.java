/*
 * Starts the client. main reads bean definitions from a classpath XML file into a new factory,
 * stores an ApplicationContext over it in a static field, and then opens the first view by its
 * ViewId. getContext returns that static context, which is null until main has run.
 */
package jp.co.renriza.terasoluna.fw.client.container;

import jp.co.renriza.terasoluna.fw.client.beans.ApplicationContext;
import jp.co.renriza.terasoluna.fw.client.util.ViewUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;

/**
 * クライアントアプリケーションのコンテナ。
 */
public class Application {

    /**
     * Loggingライブラリ。
     */
    private static final Log log = LogFactory.getLog(Application.class);

    /**
     * アプリケーションコンテキスト。
     */
    private static ApplicationContext context = null;

    /**
     * @return アプリケーションコンテキスト
     */
    public static ApplicationContext getContext() {
        return context;
    }

    /**
     * コンテナを起動する。
     * 
     * @param args [0] クラスパス上のBean定義ファイル、[1] 最初に表示するViewId
     */
    public static void main(String[] args) {
        DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
        // args needs two entries; an empty array fails here and a one-entry array fails at the
        // open call, both with ArrayIndexOutOfBoundsException.
        new XmlBeanDefinitionReader(beanFactory).loadBeanDefinitions(new ClassPathResource(args[0]));
        // Assigned before the first window opens, so later getContext calls find it; each further
        // call to main replaces it.
        context = new ApplicationContext(beanFactory);
        ViewUtil.openWindow(args[1]);
        log.info("View(id:" + args[1] + ") opened.");
    }
}
