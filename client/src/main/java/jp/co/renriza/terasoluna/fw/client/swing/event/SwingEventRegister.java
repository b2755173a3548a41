/*
 * Connects an event name on a named component to a view handler without any handler-specific
 * listener class. register resolves the listener interface and finds the component. It then builds
 * a java.lang.reflect.Proxy of that interface and adds it by calling add plus the interface name
 * on the component by reflection. A failure at any of these steps becomes a
 * ConfigurationException. The worker is static, so all registers and views share its single queue.
 */
package jp.co.renriza.terasoluna.fw.client.swing.event;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.config.ConfigurationException;
import jp.co.renriza.terasoluna.fw.client.container.Application;
import jp.co.renriza.terasoluna.fw.client.view.AbstractViewHandler;

import org.apache.commons.lang.StringUtils;

/**
 * 画面の部品にイベント名でビューハンドラを登録するイベントレジスタ。
 * <p>
 * イベント名に対応するリスナインタフェースのリスナを、部品のadd...Listenerメソッドで追加する。
 * イベント名が指すリスナのメソッドが呼ばれると、ビューハンドラを画面とイベントで実行する。
 * ビューハンドラはイベントディスパッチスレッドではなく、一つのデーモンスレッドでイベントの順に実行する。
 * </p>
 */
public class SwingEventRegister {

    /**
     * ビューハンドラを実行するスレッド。
     */
    private static final Executor worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        // A daemon thread, so a queued or running handler does not keep the JVM alive once the
        // last non-daemon thread ends.
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, SwingEventRegister.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * イベント名とリスナインタフェースの対応。
     */
    private final Map<String, Class<? extends EventListener>> listenerClasses =
        new HashMap<String, Class<? extends EventListener>>();

    public SwingEventRegister() {
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not rely on them.
        initListenerClasses(listenerClasses);
    }

    /**
     * イベント名とリスナインタフェースの対応を設定する。
     * 
     * @param mapping イベント名とリスナインタフェースの対応
     */
    protected void initListenerClasses(Map<String, Class<? extends EventListener>> mapping) {
        mapping.put("action", ActionListener.class);
        // focus-lost becomes focuslost, which focusLost contains when case is ignored and
        // focusGained does not; ActionListener has one method, so it always matches.
        mapping.put("focus-lost", FocusListener.class);
    }

    /**
     * 画面の部品にビューハンドラを登録する。
     * 
     * @param view 画面
     * @param componentName 部品名
     * @param eventName イベント名
     * @param handler ビューハンドラ
     * @throws ConfigurationException イベント名か部品名が不正な場合
     */
    public void register(final UIWindow view, String componentName, String eventName,
            final AbstractViewHandler handler) throws ConfigurationException {
        Class<? extends EventListener> listenerClass = listenerClasses.get(eventName);
        if (listenerClass == null) {
            throw new ConfigurationException("event(" + eventName + ") is not supported");
        }
        // find throws IllegalArgumentException for a blank name, so a blank component name leaves
        // as that exception, not as a ConfigurationException.
        UIComponent component = view.find(componentName);
        if (component == null) {
            throw new ConfigurationException("component(" + componentName + ") is not exist");
        }
        // The event name names one method: the interface's only one, else the one whose name
        // holds the event name without hyphens ("mouse-pressed" is mousePressed).
        final Method[] methods = listenerClass.getMethods();
        final String nameWithoutHyphens = StringUtils.remove(eventName, '-');
        Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                new Class<?>[] {listenerClass}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, final Object[] args)
                            throws Throwable {
                        // hashCode, equals and toString also reach the proxy; they are forwarded
                        // to this invocation handler instead of being treated as events.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // Any other callback of the interface returns without queuing anything.
                        if (methods.length == 1 || StringUtils.containsIgnoreCase(method.getName(),
                                nameWithoutHyphens)) {
                            worker.execute(new Runnable() {
                                public void run() {
                                    // Listener callbacks take one EventObject argument; the
                                    // context's bean is read when the handler runs, not when it is
                                    // registered.
                                    handler.execute(view, (EventObject) args[0],
                                            Application.getContext().getApplicationBean());
                                }
                            });
                        }
                        return null;
                    }
                });
        Object target = component.getComponent();
        try {
            // The method is looked up by the exact interface type, such as
            // addActionListener(ActionListener) on a JButton; a JList has no such method for
            // action, so registering it ends here as a ConfigurationException.
            target.getClass().getMethod("add" + listenerClass.getSimpleName(), listenerClass)
                    .invoke(target, listener);
        } catch (Exception e) {
            throw new ConfigurationException("component(" + componentName + ") can not add "
                    + listenerClass.getSimpleName() + ": " + e);
        }
    }
}
