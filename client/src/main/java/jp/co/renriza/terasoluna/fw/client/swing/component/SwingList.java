/*
 * Marks a wrapped JList as a list component; it adds no behaviour to the base wrapper.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import javax.swing.JList;

import jp.co.renriza.terasoluna.fw.client.component.UIList;

/**
 * {@link JList}を包む{@link UIList}。
 */
public class SwingList extends SwingComponent implements UIList {

    /**
     * @param component 包む一覧部品
     */
    public SwingList(JList component) {
        super(component);
    }
}
