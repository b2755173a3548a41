/*
 * Displays log4j output in a 600x400 window by attaching a TextPanelAppender with a PatternLayout
 * to the root logger and placing the appender's text panel in the frame's content pane. The
 * constructor must create the appender before initialize(), because getJContentPane() reads it.
 * addNotify() and removeNotify() attach and detach the appender as the frame gains and loses its
 * native resources. A disposed frame therefore stops receiving events, and a redisplayed one
 * receives them again. setLayoutPattern() and setLevel() change the live appender, so they take
 * effect from the next event.
 */
package jp.co.renriza.terasoluna.fw.client.swing.view;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.gui.TextPanelAppender;

/**
 * ログ出力結果を表示する為のフレーム<br/>
 * <br/>
 * 生成時にルートロガーへテキストパネルのアペンダを追加し、
 * 出力されたログをフレーム内に表示する。
 */
public class LogFrame extends JFrame {

    private static final long serialVersionUID = 9074788704573093808L;

    /**
     * デフォルトのログ出力パターン。<br>
     * デフォルトでは、「レベル、ログ発生時刻、スレッド名、ログメッセージ、改行」の順で出力される。
     */
    public static final String LAYOUT_PATTERN = "%-5p %d [%t]:  %m%n";

    /**
     * フレームに設定されているコンテンツPanel
     */
    private JPanel jContentPane = null;

    /**
     * ログ出力用のアペンダー
     */
    private TextPanelAppender appender = null;

    /**
     * ログ出力パターン
     */
    protected String layoutPattern = null;

    /**
     * ログレベル
     */
    protected Level level = null;

    /**
     * This is the default constructor
     */
    public LogFrame() {
        super();
        // At this point layoutPattern and level are still null, so the appender always starts with
        // LAYOUT_PATTERN and a DEBUG threshold; call the setters afterwards to change them.
        this.appender = this.createTextPanelAppender();
        initialize();
        return;
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // Closing disposes the frame, which triggers removeNotify() and detaches the appender from
        // the root logger.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setSize(new Dimension(600, 400));
        this.setContentPane(this.getJContentPane());
        this.setTitle("ログ表示");
        this.validate();

        return;
    }

    /**
     * テキストパネルのアペンダを生成する
     * 
     * @return テキストパネルのアペンダ
     */
    private TextPanelAppender createTextPanelAppender() {
        String pattern = StringUtils.defaultString(this.layoutPattern,
                LAYOUT_PATTERN);
        TextPanelAppender tpa = new TextPanelAppender(new PatternLayout(pattern),
                "logTextPanel");
        Level threshold = (Level) ObjectUtils.defaultIfNull(this.level, Level.DEBUG);
        tpa.setThreshold(threshold);
        Category cat = Logger.getRootLogger();
        // The appender is added to the root logger, so events from every logger that reaches the
        // root appear in this frame until it is disposed.
        cat.addAppender(tpa);
        return tpa;
    }

    /**
     * 表示可能になる時、アペンダをルートロガーに戻す（破棄後に再表示された場合）
     */
    @Override
    public void addNotify() {
        super.addNotify();
        Logger.getRootLogger().addAppender(this.appender);
    }

    /**
     * 破棄される時、アペンダをルートロガーから外す
     */
    @Override
    public void removeNotify() {
        Logger.getRootLogger().removeAppender(this.appender);
        super.removeNotify();
    }

    /**
     * This method initializes jContentPane
     * 
     * @return JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = (JPanel)this.getContentPane();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(appender.getLogTextPanel(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    /**
     * ログ出力パターンを設定する
     * 
     * @param layoutPattern
     *            ログ出力パターン
     */
    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
        // Only null falls back to LAYOUT_PATTERN; any other string becomes the pattern as given.
        this.appender.setLayout(new PatternLayout(StringUtils.defaultString(layoutPattern,
                LAYOUT_PATTERN)));
        return;
    }

    /**
     * ログレベルを設定する
     * 
     * @param level
     *            ログレベル
     */
    public void setLevel(Level level) {
        this.level = level;
        // Events below the threshold are not shown, e.g. setLevel(Level.WARN) hides INFO and DEBUG
        // events; null restores DEBUG.
        this.appender.setThreshold((Level) ObjectUtils.defaultIfNull(level, Level.DEBUG));
        return;
    }

}
