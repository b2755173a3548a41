/*
 * Wraps a JTextComponent and gives access to its text both directly and through the named-value
 * interface, which accepts only the name text.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import javax.swing.text.JTextComponent;

import jp.co.renriza.terasoluna.fw.client.component.UITextComponent;

/**
 * {@link JTextComponent}を包む{@link UITextComponent}。
 */
public class SwingTextComponent extends SwingComponent implements UITextComponent {

    /**
     * @param component 包むテキスト部品
     */
    public SwingTextComponent(JTextComponent component) {
        super(component);
    }

    public String getText() {
        // The constructor accepts only a JTextComponent, so the field can be cast back to it.
        return ((JTextComponent) component).getText();
    }

    public void setText(String text) {
        ((JTextComponent) component).setText(text);
    }

    /**
     * {@inheritDoc}<br>
     * 値の名前は"text"のみ。
     * 
     * @throws IllegalArgumentException 値の名前が"text"でない場合
     */
    public void setValue(String name, Object value) {
        if (!"text".equals(name)) {
            throw new IllegalArgumentException("Unknown value name: " + name);
        }
        // Any value is shown as its toString, so 42 becomes the text 42; null is passed to setText
        // as null.
        setText(value == null ? null : value.toString());
    }
}
