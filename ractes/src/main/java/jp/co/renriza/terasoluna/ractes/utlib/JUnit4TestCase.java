package jp.co.renriza.terasoluna.ractes.utlib;

import org.junit.After;
import org.junit.Before;

/**
 * JUnit4形式ベースクラス
 *
 */
public abstract class JUnit4TestCase {

    /**
     * 各テストメソッドの実行前処理.
     * 必要な処理は、継承クラスのメソッドにこの処理をOverrideし、
     * @Beforeアノテーションを付与して実装してください。
     * @throws Exception 実行時例外が発生した場合
     */
    @Before
    public void setUpBeforeTestMethod() throws Exception {
    }

    /**
     * 各テストメソッドの実行後処理.
     * 必要な処理は、継承クラスのメソッドにこの処理をOverrideし、
     * @Afterアノテーションを付与して実装してください。
     * @throws Exception 実行時例外が発生した場合
     */
    @After
    public void tearDownAfterTestMethod() throws Exception {
    }

}
