/*
 * Extends the base register's table of event names with three more entries, each naming the
 * listener interface that handles it: list selection, mouse press and drag. Only the mapping is
 * changed here.
 */
package jp.co.renriza.terasoluna.fw.client.swing.event.register;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;
import java.util.Map;

import javax.swing.event.ListSelectionListener;

import jp.co.renriza.terasoluna.fw.client.swing.event.SwingEventRegister;

/**
 * リスト選択・マウス押下・ドラッグの各Swingイベントを追加でサポートするイベントレジスタクラス
 *
 */
public class SwingMoreEventRegister extends SwingEventRegister {

    @Override
    protected void initListenerClasses(
            Map<String, Class<? extends EventListener>> mapping) {

        super.initListenerClasses(mapping);

        // These puts run after the base call, so each one replaces any base entry that has the
        // same name.
        mapping.put("list-selection-changed", ListSelectionListener.class);
        mapping.put("mouse-pressed",          MouseListener.class);
        mapping.put("drag",                   MouseMotionListener.class);
    }

}
