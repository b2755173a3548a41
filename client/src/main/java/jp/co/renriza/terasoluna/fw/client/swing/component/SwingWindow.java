/*
 * Wraps a java.awt.Window under its ViewId and finds named child components for callers. find
 * hands a callback to RecursiveSwingAction, built on the window. The callback records the first
 * component it is given whose name matches, and find wraps that component in the most specific
 * wrapper this package offers. Position, enablement and visibility calls go straight to the
 * window, except setVisible, which is moved to the event dispatch thread through SwingAction.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.util.RecursiveSwingAction;

import org.apache.commons.lang.StringUtils;

/**
 * {@link Window}を包む{@link UIWindow}。
 */
public class SwingWindow extends SwingComponent implements UIWindow {

    /**
     * ViewId。
     */
    private final String name;

    /**
     * @param name ViewId
     * @param window 包むウィンドウ
     */
    public SwingWindow(String name, Window window) {
        super(window);
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}<br>
     * テキスト部品は{@link SwingTextComponent}、一覧は{@link SwingList}、表は{@link SwingTable}、
     * それ以外は{@link SwingComponent}で包んで返す。
     */
    public UIComponent find(final String componentName) {
        if (StringUtils.isBlank(componentName)) {
            throw new IllegalArgumentException("Argument name is blank.");
        }
        // A one-element array lets the anonymous callback store its match, because it can only
        // capture final locals.
        final Component[] found = new Component[1];
        new RecursiveSwingAction(component) {
            @Override
            protected void doRecursiveProcess(Component target) {
                // The null check keeps the first match, so when two components share a name, those
                // handed over later are ignored.
                if (found[0] == null && componentName.equals(target.getName())) {
                    found[0] = target;
                }
            }
        }.execute();
        // Checks go from the specific Swing types to the generic wrapper; a null result fails
        // every instanceof and ends as a null return.
        if (found[0] instanceof JTextComponent) {
            return new SwingTextComponent((JTextComponent) found[0]);
        }
        if (found[0] instanceof JList) {
            return new SwingList((JList) found[0]);
        }
        if (found[0] instanceof JTable) {
            return new SwingTable((JTable) found[0]);
        }
        return found[0] == null ? null : new SwingComponent(found[0]);
    }

    public void setLocationCenter() {
        ((Window) component).setLocationRelativeTo(null);
    }

    public int getX() {
        return component.getX();
    }

    public int getY() {
        return component.getY();
    }

    public void setLocation(int x, int y) {
        component.setLocation(x, y);
    }

    /**
     * {@inheritDoc}<br>
     * ウィンドウを使用可能・不可にする。
     */
    public void setValid(boolean valid) {
        component.setEnabled(valid);
    }

    /**
     * {@inheritDoc}<br>
     * イベントディスパッチスレッドで表示を切り替える。
     */
    public void setVisible(final boolean visible) {
        // Showing or hiding is done on the dispatch thread, and execute blocks until it has
        // happened; no result is needed, hence Object and null.
        new SwingAction<Object>() {
            @Override
            protected Object doExecute() {
                component.setVisible(visible);
                return null;
            }
        }.execute();
    }

    public boolean isVisible() {
        return component.isVisible();
    }
}
