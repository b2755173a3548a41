/*
 * Plain JUnit 3 base class that routes setUp and tearDown to the empty hooks setUpBeforeTestMethod
 * and tearDownAfterTestMethod, so subclasses override those hooks instead.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import junit.framework.TestCase;

/**
 * JUnitテストケース拡張.<br>
 * setUp/tearDownの拡張<br>
 * 
 */
public abstract class JUnit3TestCase extends TestCase {
    /**
     * JUnit向け事前準備.<br>
     */
    @Override
    protected void setUp() throws Exception {
        // TestCase.setUp is itself empty, so not calling super loses nothing.
        setUpBeforeTestMethod();
    }

    /**
     * データセットアップ.(カスタム用):<br>
     * テスト実行前のデータ初期化処理を行う.<br>
     * 必要に応じて実装する
     */
    protected void setUpBeforeTestMethod() throws Exception {
        // 実装しない場合もあるので何もしない。
    }

    /**
     * JUnit向け事後処理.<br>
     */
    @Override
    protected void tearDown() throws Exception {
        // JUnit 3 runs tearDown even when the test method fails, so this hook runs in that case
        // too.
        tearDownAfterTestMethod();
    }

    /**
     * データクリア処理(カスタム用).<br>
     * テストメソッド実行後の処理を行う.<br>
     * 
     * @throws Exception
     *             例外
     */
    protected void tearDownAfterTestMethod() throws Exception {
        // 実装しない場合もあるので何もしない。
    }

}
