/*
 * Base wrapper for any AWT component; subclasses cast the protected field back to the Swing type
 * their constructor accepted, and getComponent narrows the return type to Component.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import java.awt.Component;

import jp.co.renriza.terasoluna.fw.client.component.UIComponent;

/**
 * Swingの部品を包む{@link UIComponent}。
 */
public class SwingComponent implements UIComponent {

    /**
     * 包んでいる部品。
     */
    protected final Component component;

    /**
     * @param component 包む部品
     */
    public SwingComponent(Component component) {
        this.component = component;
    }

    /**
     * {@inheritDoc}
     */
    public Component getComponent() {
        return component;
    }
}
