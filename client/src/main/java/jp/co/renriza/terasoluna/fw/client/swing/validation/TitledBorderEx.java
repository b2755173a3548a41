/*
 * A TitledBorder whose insets grow when its title is too wide for the component. The constructors
 * only pass their arguments to TitledBorder. getBorderInsets first lets the superclass fill the
 * insets, then measures the title in the border's font. If the text is wider than the component
 * plus its left and right insets, it replaces the left inset so that the extra width fits.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

/**
 * 拡張TitledBorder。タイトルがborderからはみ出ても表示されるようにする。 TitledBorderExを設定する場合、JTextAreaを前提にする。
 */
public class TitledBorderEx extends TitledBorder {

    /**
     * シリアルバージョンID。
     */
    private static final long serialVersionUID = -2222909658420267110L;

    /**
     * コンストラクタ。
     */
    public TitledBorderEx(final Border border, final String title,
            final int titleJustification, final int titlePosition,
            final Font titleFont, final Color titleColor) {
        super(border, title, titleJustification, titlePosition, titleFont,
                titleColor);
    }

    /**
     * コンストラクタ。
     */
    public TitledBorderEx(final Border border, final String title,
            final int titleJustification, final int titlePosition,
            final Font titleFont) {
        super(border, title, titleJustification, titlePosition, titleFont);
    }

    /**
     * コンストラクタ。
     */
    public TitledBorderEx(final Border border, final String title,
            final int titleJustification, final int titlePosition) {
        super(border, title, titleJustification, titlePosition);
    }

    /**
     * コンストラクタ。
     */
    public TitledBorderEx(final Border border, final String title) {
        super(border, title);
    }

    /**
     * コンストラクタ。
     */
    public TitledBorderEx(final Border border) {
        super(border);
    }

    /**
     * コンストラクタ。
     */
    public TitledBorderEx(final String title) {
        super(title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getBorderInsets(final Component c, final Insets insets) {
        // The superclass fills the given insets object in place, so its return value is not
        // needed.
        super.getBorderInsets(c, insets);
        Font font = getFont(c);
        FontMetrics fm = c.getFontMetrics(font);
        // タイトル無しの場合はswingの標準動作に任せる
        int stringWidth = 0;
        // An empty or null title keeps stringWidth at 0, so the standard insets come back
        // unchanged.
        if (StringUtils.isNotEmpty(super.title)) {
            stringWidth = fm.stringWidth(super.title);
        }
        // Example: a component 100 pixels wide with left and right insets of 5 gives 110, and a
        // title 150 pixels wide then sets the left inset to 150 - 110 + 14 = 54.
        int componentWidth = c.getWidth() + insets.right + insets.left;

        // タイトルの文字幅がコンポーネントの幅を上回る場合は後者に合わせる
        if (stringWidth > componentWidth) {
            // JTextAreaを前提にした場合text側からのマージン分を見てオフセットする。
            insets.left = stringWidth - componentWidth + 14;
        }
        // The left inset is replaced, not increased, so the superclass's left value is lost when
        // the title is wide.
        return insets;
    }
}
