/*
 * Stand-in for log4j's text-panel appender, which no served log4j jar holds: an appender that
 * shows each logged event, as its layout formats it, in a Swing text panel, followed by its stack
 * trace when the layout ignores throwables.
 */
package org.apache.log4j.gui;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class TextPanelAppender extends AppenderSkeleton {

    private final JTextArea textArea = new JTextArea();

    private final JScrollPane logTextPanel = new JScrollPane(textArea);

    public TextPanelAppender(Layout layout, String name) {
        setLayout(layout);
        setName(name);
        textArea.setEditable(false);
    }

    /**
     * @return the component that shows the logged events
     */
    public Component getLogTextPanel() {
        return logTextPanel;
    }

    @Override
    protected void append(LoggingEvent event) {
        final StringBuilder text = new StringBuilder(getLayout().format(event));
        // A layout that ignores throwables leaves the stack trace to the appender.
        String[] throwableLines = event.getThrowableStrRep();
        if (getLayout().ignoresThrowable() && throwableLines != null) {
            for (String line : throwableLines) {
                text.append(line).append(Layout.LINE_SEP);
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.append(text.toString());
            }
        });
    }

    public boolean requiresLayout() {
        return true;
    }

    public void close() {
        closed = true;
    }
}
