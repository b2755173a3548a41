/*
 * Marks a wrapped JTable as a table component; it adds no behaviour to the base wrapper.
 */
package jp.co.renriza.terasoluna.fw.client.swing.component;

import javax.swing.JTable;

import jp.co.renriza.terasoluna.fw.client.component.UITable;

/**
 * {@link JTable}を包む{@link UITable}。
 */
public class SwingTable extends SwingComponent implements UITable {

    /**
     * @param component 包む表部品
     */
    public SwingTable(JTable component) {
        super(component);
    }
}
