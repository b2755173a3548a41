package jp.co.renriza.terasoluna.ractes.utlib.sequence;

import java.sql.SQLException;

/**
 * データベースのシーケンスに対するインタフェースクラス。<br/>
 * 各DBのシーケンスにばらつきがあるので、シーケンスを取得する際には<br/>
 * 本クラスを実装するDBごとのクラスを利用して、取得する。<br/>
 * 
 * <br/>
 * 【使用方法】<br/>
 * <br/>
 * <b>※注意： DBSequenceではシーケンスをDropする場合があるため、自動生成されたシーケンスのみに利用してください</b> <br/>
 * <br/>
 * spring-dataaccess.xmlにDatasourceのBeanを読み込み<br/>
 * <pre>
 * {@code
 *    <!-- シーケンス取得用のクラス -->
 *	  <bean id="dbSequence" class="jp.co.renriza.terasoluna.ractes.utlib.sequence.SpringOracleDBSequence">
 *		 <property name="dataSource" ref="DataSource" />
 *	  </bean>
 * }
 * </pre>
 * 
 * <br/>
 * 具体的な利用箇所<br/>
 * Serviceクラスにbeanを注入してください。<br/>
 * <br/>
 * 
 * <pre>
 * {@code 
 *    /**
 *     * getter for property sequence.
 *     * @return Returns the sequence.
 *     *
 *     
 *    public DBSequence getSequence() {
 *        return sequence;
 *    }
 *
 *    /**
 *     * setter for property sequence.
 *     * @param sequence sequence to set.
 *     *
 *     
 *    public void setSequence(DBSequence sequence) {
 *        this.sequence = sequence;
 *    } <br/>
 * }
 * </pre>
 * <br/>
 * 利用手順<br/>
 * <br/>
 * シーケンスを取得する場合<br/>
 * 1. dbSequence.getSequenceValue([シーケンス名]) で値を取得<br/>
 * 戻り値：シーケンスの値<br/>
 * <br/>
 * シーケンスを設定する場合<br/>
 * 1. dbSequence.setSequenceValue([シーケンス名], [値]) で値を設定<br/>
 * 戻り値：なし<br/>
 * <br/>
 */
public interface DBSequence {

    /**
     * SELECT 文で使えるようにしたシーケンスオブジェクトの値を戻す。<br/>
     * 利用手順:<br/>
     * 1. dbSequence.getSequenceValue([シーケンス名])<br/>
     * <br/>
     * @param sequenceName
     *            シーケンスオブジェクトの名前
     * @return 取得した自動採番番号
     * @throws SQLException
     */
    public int getSequenceValue(String sequenceName) throws SQLException;

    /**
     * シーケンス値を設定する<br/>
     * ＜利用手順＞<br/>
     * 指定したシーケンスのDB値を設定値まで追随させる<br/>
     * ＜引数＞<br/>
     * String sequence：シーケンス 
     * int value：変更設定値<br/>
     * ＜戻り値＞<br/>
     * なし<br/>
     * <br/>
     * @param sequenceName
     *            シーケンス
     * @param value
     *            設定する値
     * @throws SQLException
     */
    public void setSequenceValue(String sequenceName, int value) throws SQLException;

}
