/*
 * Keeps the backup for a change action on the Swing component itself instead of in a shared map.
 * backup stores the value from getOriginalState as a client property under the key prefix plus the
 * subclass suffix. restore reads that property back and hands it, possibly null, to doRestore,
 * which decides what a missing backup means.
 */
package jp.co.renriza.terasoluna.fw.client.swing.util.action;

import javax.swing.JComponent;

/**
 * Swing用のJComponentコンポーネントに対して、該当のコンポーネントの画面上の表示を
 * 一時的に変更するインターフェースクラス。
 * <p>
 * しかし、このクラスでは、Swingに対応したバックアップの仕組みを提供するのみであり、 表示を変更するための仕組みについては、実装クラスに譲る。
 * 表示を変更した後は、このクラスが提供する仕組みを利用して、 表示を元に戻すことを保証する必要がある。
 * </p>
 * 
 * @param <S> 表示を変更する対象となるコンポーネント(JComponentを継承したクラスが適用可能)
 * @param <T> 該当コンポーネントを変更する際に必要と成る変更後と復帰後の状態
 */
public abstract class ChangeJComponentAction<S extends JComponent, T> extends
        ChangeComponentAction<S, T> {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void backup(final S component) {
        final T original = this.getOriginalState(component);
        component.putClientProperty(this.getBackupKeyPrefix()
                + this.getBackupKeySuffix(), original);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean restore(final S component) {
        // 変更前の状態を退避しておいた属性値
        final Object clientProperty =
            component.getClientProperty(this.getBackupKeyPrefix()
                    + this.getBackupKeySuffix());

        // Unchecked cast: the property holds whatever getOriginalState returned at backup time, or
        // null if no backup was taken under this key.
        @SuppressWarnings("unchecked")
        final T backup = (T) clientProperty;

        return this.doRestore(component, backup);
    }

    /**
     * バックアップした値で復帰処理を実装する。
     * 
     * @param component 復帰する対象のコンポーネント
     * @param backup バックアップ
     * @return 問題なく変更できればtrue、問題があった場合はfalseを返す
     */
    protected abstract boolean doRestore(S component, T backup);

}
