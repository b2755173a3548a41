/*
 * Builds a 600x400 dialog whose content pane centres a scroll pane wrapping a non-editable text
 * area named contents. The lazy getters each create their component once and chain from content
 * pane to scroll pane to text area. No method in this class writes text into the area.
 */
package jp.co.renriza.terasoluna.fw.client.swing.view;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * メッセージを編集不可のテキストエリアに表示するダイアログ。
 */
public class MessageDialog extends JDialog {

    private static final long serialVersionUID = 9074788704573093808L;

    private JPanel jContentPane = null;

    private JScrollPane jScrollPane = null;

    private JTextArea contentsTextArea = null;

    /**
     * This is the default constructor
     */
    public MessageDialog() {
        super();
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(600, 400));
        this.setContentPane(this.getJContentPane());
        this.setTitle("メッセージ");
        this.validate();
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            // Reuses the dialog's own default content pane, so setContentPane() in initialize()
            // installs the same panel again.
            jContentPane = (JPanel)this.getContentPane();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            // The text area is the viewport view, so text larger than the dialog scrolls instead
            // of being cut off.
            jScrollPane.setViewportView(getContentsTextArea());
        }
        return jScrollPane;
    }

    /**
     * This method initializes contentsTextArea
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getContentsTextArea() {
        if (contentsTextArea == null) {
            contentsTextArea = new JTextArea();
            contentsTextArea.setName("contents");
            // The user can still select and copy the text but cannot change it.
            contentsTextArea.setEditable(false);
        }
        return contentsTextArea;
    }
}
