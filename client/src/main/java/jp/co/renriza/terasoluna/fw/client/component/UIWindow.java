package jp.co.renriza.terasoluna.fw.client.component;

/**
 * ウィンドウを包むインタフェース。
 */
public interface UIWindow extends UIComponent {

    /**
     * @return ViewId
     */
    String getName();

    /**
     * ウィンドウ内の指定された名前の部品を探す。
     * 
     * @param name 部品名
     * @return 部品。無ければnull
     * @throws IllegalArgumentException 名前が空白の場合
     */
    UIComponent find(String name) throws IllegalArgumentException;

    /**
     * 画面の中央に配置する。
     */
    void setLocationCenter();

    /**
     * Position of the wrapped window, in the same coordinates that setLocation takes.
     */
    int getX();

    int getY();

    void setLocation(int x, int y);

    /**
     * @param valid 使用可能にする場合はtrue
     */
    void setValid(boolean valid);

    /**
     * SwingWindow switches visibility on the event dispatch thread.
     */
    void setVisible(boolean visible);

    boolean isVisible();
}
