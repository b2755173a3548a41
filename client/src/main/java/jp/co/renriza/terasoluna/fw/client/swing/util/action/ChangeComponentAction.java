package jp.co.renriza.terasoluna.fw.client.swing.util.action;

import java.awt.Component;

import jp.co.renriza.terasoluna.fw.client.swing.component.SwingAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 該当コンポーネントに着目して、該当コンポーネントの画面上の表示を
 * 一時的に変更するインターフェースクラス。
 * <p>
 * このクラスでは、表示を変更するための仕組みを提供するのみであり、 実際の変更処理については、実装クラスに譲る。
 * 表示を変更した後は、同じくこのクラスが提供する処理で、
 * 表示を元に戻すことを保証する必要がある。
 * </p>
 * 
 * @param <S> 表示を変更する対象となるコンポーネント
 * @param <T> 該当コンポーネントを変更する際に必要と成る変更後と復帰後の状態
 */
public abstract class ChangeComponentAction<S extends Component, T> extends
        SwingAction<Boolean> {
    /**
     * ロガー。
     */
    private static final Log log = LogFactory
            .getLog(ChangeComponentAction.class);

    /**
     * 変更前の状態を復帰させるためのバックアップのキーになる文字列(プレフィックス)
     */
    protected String backupKeyPrefix = this.getClass().getName();

    /**
     * 変更処理対象のコンポーネント。
     */
    protected S targetComponent = null;

    /**
     * 変更後の状態。
     */
    protected T changedState = null;

    /**
     * 復帰時かどうか。
     */
    protected boolean restore = false;

    /**
     * 変更前の状態を復帰させるためのバックアップのキーになる文字列(サフィックス)。
     * 
     * @return サフィックス
     */
    protected abstract String getBackupKeySuffix();

    /**
     * 該当コンポーネントの表示を一時的に変更する。 変更後、この処理によって変更後の状態にする。
     * 
     * @param component 該当コンポーネント
     * @param changed 該当コンポーネントを変更する事で、変化する状態
     * @param isRestore 元の状態に戻す場合は、<code>true</code>
     * @return 問題なく変更できればtrue、問題があった場合はfalseを返す
     */
    public boolean change(final S component, final T changed,
            final boolean isRestore) {
        // A null component returns false without touching the stored fields or running the action,
        // so nothing is backed up or changed.
        if (component == null) {
            if (log.isDebugEnabled()) {
                log.debug("Argument 'component' cannot be null");
            }
            return false;
        }

        // The arguments are kept in fields because doExecute reads them back through the getters.
        // A second call on the same instance overwrites the values of the first.
        this.setTargetComponent(component);
        this.setChangedState(changed);
        this.setRestore(isRestore);
        return super.execute().booleanValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean doExecute() throws Throwable {
        // The backup must run before changeComponent so that it records the state from before this
        // change. If change runs twice with no restore between, the second backup holds the
        // already changed state, and a restore then returns only to that.
        boolean changeResult = true;
        // Restoring takes no backup, so the saved state stays as it was until the next change.
        if (this.isRestore()) {
            changeResult = this.restore(this.getTargetComponent());
        } else {
            // 復帰の為のバックアップ
            this.backup(this.getTargetComponent());
            changeResult = this
                    .changeComponent(this.getTargetComponent(), this
                            .getChangedState());
        }

        return changeResult;
    }

    /**
     * 表示を変更するための処理を実装する。
     * 
     * @param component 該当コンポーネント
     * @param changed 該当コンポーネントを変更する事で、変化する状態
     * @return 問題なく変更できればtrue、問題があった場合はfalseを返す
     */
    protected abstract boolean changeComponent(S component, T changed);

    /**
     * 該当コンポーネントの元の状態をバックアップする。
     * 
     * @param component 該当コンポーネント
     */
    protected abstract void backup(S component);

    /**
     * 表示をバックアップしておいた状態まで戻す。
     * <p>
     * {@link #backup(Component)} でバックアップをしていない場合や、
     * バックアップ情報の保持方法によっては、復旧に失敗する場合がある 戻り値で、それに気がつく事が出来る
     * </p>
     * 
     * @param component 復帰する対象のコンポーネント
     * @return 問題なく変更できればtrue、問題があった場合はfalseを返す
     */
    protected abstract boolean restore(S component);

    /**
     * 復帰時フラグを設定する。
     * 
     * @param restore 復帰時の場合は<code>true</code>
     */
    protected void setRestore(final boolean restore) {
        this.restore = restore;
    }

    /**
     * 復帰時かどうか。
     * 
     * @return 復帰時の場合は<code>true</code>
     */
    protected boolean isRestore() {
        return this.restore;
    }

    /**
     * 変更処理対象のコンポーネント を取得します。
     * 
     * @return 変更処理対象のコンポーネント
     */
    protected S getTargetComponent() {
        return this.targetComponent;
    }

    /**
     * コンポーネントを設定。
     * 
     * @param component コンポーネント
     */
    protected void setTargetComponent(final S component) {
        this.targetComponent = component;
    }

    /**
     * 変更後の状態のコンポーネント を取得します。
     * 
     * @return 変更後の状態のコンポーネント
     */
    protected T getChangedState() {
        return this.changedState;
    }

    /**
     * 変更後の状態のコンポーネント を設定します。
     * 
     * @param changed 変更後の状態のコンポーネント
     */
    protected void setChangedState(final T changed) {
        this.changedState = changed;
    }

    /**
     * 変更前の状態を復帰させるためにプレフィックスを取得。
     * 
     * @return プレフィックス
     */
    protected String getBackupKeyPrefix() {
        // This defaults to the runtime class name, so each subclass builds its own backup key. For
        // example, ChangeJComponentCursorAction keys its cursor under its own name plus
        // ".original.cursor.key".
        return this.backupKeyPrefix;
    }

    /**
     * 該当コンポーネントの現在の状態を取得する。
     * 
     * @param component 該当コンポーネント
     * @return 該当コンポーネントの状態
     */
    protected abstract T getOriginalState(S component);

}
