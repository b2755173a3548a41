/*
 * Drains an input stream on its own thread, reading it line by line and passing each line to
 * handleContents(). That hook logs each line at debug level with an [out] prefix, and subclasses
 * can override it. ProcessExecutor runs one of these for a child's standard output and one for its
 * standard error.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InputStreamAppender extends Thread {

    /**
     * Commons Loggingインタフェース<br>
     */
    private static final Log log = LogFactory.getLog(InputStreamAppender.class);

    /**
     * ストリームリーダ<br>
     * Appenderの対象となるストリーム<br>
     */
    protected InputStream stream = null;

    /**
     * コンストラクタ<br>
     */
    public InputStreamAppender(InputStream stream) {
        super("inputstream-appender");

        if (stream == null) {
            throw new IllegalArgumentException("Argument stream is null");
        }

        this.stream = stream;
        if (!(this.stream instanceof BufferedInputStream)) {
            this.stream = new BufferedInputStream(this.stream);
        }

        // Daemon status lets the JVM exit while this thread is still blocked on a read; it must be
        // set before start().
        super.setDaemon(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        try {
            // The loop ends when readLine() returns null at end of stream, e.g. once the child
            // process closes its output.
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                handleContents(line);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("IOException caught while reading input stream.", e);
            }
        }
    }

    /**
     * 取得した1行を処理する<br>
     * 
     * @param line
     *            1行分のテキスト
     */
    protected void handleContents(String line) {
        if (log.isDebugEnabled()) {
            log.debug("[out] " + line);
        }
    }
}
