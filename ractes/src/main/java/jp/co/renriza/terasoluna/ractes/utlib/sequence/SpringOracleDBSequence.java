/*
 * Implements the sequence interface for Oracle through a Spring JdbcTemplate that setDataSource
 * builds, so setDataSource must run before any other call. getSequenceValue reads CURRVAL and
 * falls back to NEXTVAL when the session has not used the sequence yet. setSequenceValue first
 * validates the name. It then reads the sequence's USER_SEQUENCES row, which is cached per
 * lowercase name in sequencesDescMeta. With that row it either drops and recreates the sequence,
 * or temporarily alters CYCLE, CACHE and INCREMENT BY so that one NEXTVAL lands on the target. In
 * that second path undoAlter restores the original settings from the cached row. Nothing in the
 * class clears that cache, so settings changed elsewhere after the first lookup are not seen.
 */
package jp.co.renriza.terasoluna.ractes.utlib.sequence;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * オラクル用のDBシーケンス実装クラス。
 * 注意：DBSequenceではシーケンスをDropする場合があるため、自動生成されたシーケンスのみに利用してください。<br/>
 *
 * <br/>
 *  spring-dataaccess.xmlにDatasourceのBeanを読み込み
 * <pre>
 * &lt;!-- シーケンス取得用のクラス --&gt;
 * &lt;bean id="dbSequence" class="jp.co.renriza.terasoluna.ractes.utlib.sequence.SpringOracleDBSequence"&gt;
 * 		&lt;property name="dataSource" ref="DataSource" /&gt;
 * 	&lt;/bean&gt;
 * </pre>
 *
 * <br/>
 * 具体的な利用箇所<br/>
 *  Serviceクラスにbeanを注入してください。<br/>
 * <blockquote><pre>
 *  private DBSequence sequence;
 *
 *  /**
 *  * @return Returns the sequence.
 *  *
 *  public DBSequence getSequence() {
 *      return sequence;
 *  }
 *
 *  /**
 *  * @param sequence sequence to set.
 *  *
 *  public void setSequence(DBSequence sequence) {
 *      this.sequence = sequence;
 *  } <br/>
 *  </pre></blockquote>
 *  
 * @see jp.co.renriza.terasoluna.ractes.utlib.sequence.DBSequence
 */

public class SpringOracleDBSequence implements DBSequence {

    /** シーケンスの情報を取得する為のキー（繰り返しの可否）定数. */
    private static final String CYCLE_FLAG = "CYCLE_FLAG";

    /** シーケンスの情報を取得する為のキー（キャッシュサイズ）定数. */
    private static final String CACHE_SIZE = "CACHE_SIZE";

    /** シーケンスの情報を取得する為のキー（マキシマムバリュー）定数. */
    private static final String MAX_VALUE = "MAX_VALUE";

    /** シーケンスの情報を取得する為のキー（ミニマムバリュー）定数. */
    private static final String MIN_VALUE = "MIN_VALUE";

    /** シーケンスの情報を取得する為のキー（インクリメント）定数. */
    private static final String INCREMENT_BY = "INCREMENT_BY";

    /** ノーサイクル. */
    private static final String NOCYCLE_FLAG = "N";

    /** ノーキャッシュ. */
    private static final String NOCACHE_SIZE = "0";

    /** シーケンス名として使用できる識別子（スキーマ修飾可）のパターン. */
    private static final Pattern SEQUENCE_NAME_PATTERN =
            Pattern.compile("^[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?$");
    
    /**
     * シーケンス情報をキャッシュする変数
     * Key: シーケンス名（小文字）  Value: Key=カラム名(小文字) - Value = カラムのバリュー
     */
    private Map<String, Map<String, String>> sequencesDescMeta = new HashMap<String, Map<String, String>>();
    
    /** データソース. */
    private DataSource dataSource;
    
    /** JDBCテンプレート. */
    protected JdbcTemplate jdbcTemplate;

    /**
     * SELECT 文で使えるようにしたシーケンスオブジェクトの値を戻す。<br/>
     *
     * 利用手順:<br/>
     *  1. dbSequence.getSequenceValue([シーケンス名])<br/>
     *
     */
    public int getSequenceValue(String sequenceName) throws SQLException {
        // Null and empty names are rejected here, before the pattern check, with the same message.
        if (sequenceName == null || "".equals(sequenceName)) {
            throw new IllegalArgumentException("parameter (sequenceName) must be valid.");

        }
        // The name is concatenated directly into every SELECT, ALTER, DROP and CREATE statement,
        // so it must match the identifier pattern. For example, "APP.SEQ_ORDER" passes and "SEQ-1"
        // throws.
        checkSequenceName(sequenceName);
        int currval = 0;
        try {
            // CurrValを返す
            currval = getCurrVal(sequenceName);

        } catch (SQLException e) {
            // ORA-08002の場合、NextValを返す
            if (e.getMessage().indexOf("ORA-08002") >= 0) {

                // ORA-08002 is the error Oracle gives when CURRVAL is read before NEXTVAL in the
                // session. Falling back to NEXTVAL advances the sequence once and returns that
                // first value.
                currval = getNextVal(sequenceName);
            } else {
                // Any other database error is passed to the caller unchanged.
                throw e;
            }
        }
        return currval;
    }

    /**
    * シーケンス値を設定する<br/>
    *
    * 利用手順<br/>
    * 1. dbSequence.setSequenceValue([シーケンス], [値])<br/>
    *
    * @param sequenceName シーケンス
    * @param value    設定する値
    */
    public void setSequenceValue(String sequenceName, int value) throws SQLException {

        if (sequenceName == null || "".equals(sequenceName)) {
            throw new IllegalArgumentException("parameter (sequenceName) must be valid.");

        }
        checkSequenceName(sequenceName);
        
        // 設定値がMIN_VALUE - INCREMENT_BYの場合は、シーケンスをDropして同じ設定で再作成する
        // （次のNEXTVALでMIN_VALUEが返る状態に戻す）
        if (isNeedToDrop(sequenceName, value)) {
            // The recreated sequence has no START WITH clause, so it restarts at its minimum, as
            // though MIN_VALUE - INCREMENT_BY had been the last value issued. For example, with
            // MIN_VALUE 1 and INCREMENT_BY 1, setting 0 takes this path.
            this.reCreateDBSequence(sequenceName);
            return;
        }

        // BigDecimal is used because the stored bounds may exceed the int range.
        BigDecimal minValue = new BigDecimal(getDescMeta(sequenceName, MIN_VALUE));
        BigDecimal maxValue = new BigDecimal(getDescMeta(sequenceName, MAX_VALUE));
        // 範囲外の場合は設定不可なので例外スロー
        if (!(new BigDecimal(String.valueOf(value)).compareTo(minValue) >= 0
                && new BigDecimal(String.valueOf(value)).compareTo(maxValue) <= 0)) {
            // With bounds 1 to 1000, setting 1001 or -5 throws here, and the sequence is left
            // unaltered.
            throw new RuntimeException("シーケンスの値 " + value + " は " + minValue + "～" + maxValue + " の範囲を超えました。");
        }

        this.setValue(sequenceName, value);
    }

    /**
     * シーケンス名がOracleの識別子として有効かどうかを確認する
     * @param sequenceName シーケンス
     */
    private void checkSequenceName(String sequenceName) {
        // One unqualified identifier or a single schema-qualified one is accepted. Each part must
        // start with a letter and may then contain letters, digits, _, $ and #.
        if (!SEQUENCE_NAME_PATTERN.matcher(sequenceName).matches()) {
            throw new IllegalArgumentException("parameter (sequenceName) must be valid.");
        }
    }

    /**
     * シーケンスに値を設定する。<br/>
     * <br/>
     * 一時的にINCREMENT、CACHE、CYCLEを変更してNEXTVALを進め、最後に元の設定に戻す。<br/>
     * <br/>
     * @param sequenceName　シーケンス
     * @param value 設定値
     * @throws SQLException
     */
    private void setValue(String sequenceName, int value) throws SQLException {

        try {
            // A NOCYCLE sequence is switched to CYCLE so that the NEXTVAL below does not fail when
            // the sequence already sits at its limit.
            String oldCycle = this.getDescMeta(sequenceName, CYCLE_FLAG);

            // サイクルをつけて、NEXTVALをできるようにする
            if (NOCYCLE_FLAG.equals(oldCycle)) {

                this.alterCycle(sequenceName, true);
            }

            // 現在値を取得する
            int current = this.getNextVal(sequenceName);
            // The returned value has now been consumed. When it already equals the target nothing
            // more is altered, but the finally block still runs undoAlter. This early return also
            // keeps the increment computed below from ever being zero.
            if (value == current) {
                return; // 同じだから無視
            }

            String oldCacheSize = this.getDescMeta(sequenceName, CACHE_SIZE);

            // 一時的にノーキャッシュにする
            if (!NOCACHE_SIZE.equals(oldCacheSize)) {
                // Caching is switched off while the increment is changed. undoAlter restores the
                // original cache size afterwards unless the sequence was originally NOCACHE.
                this.alterCache(sequenceName, NOCACHE_SIZE);
            }

            // 設定値と現在値の差分をIncrementに設定する
            int newIncrement = value - current;
            // For example, current 10 and target 50 give INCREMENT BY 40, so the single NEXTVAL
            // returns 50. A target of 5 gives INCREMENT BY -5.
            this.alterIncrement(sequenceName, newIncrement);

            // NEXTVALを１回だけ進めて設定値にする
            this.getNextVal(sequenceName);

        } finally {
            // 元に戻す
            undoAlter(sequenceName);
        }
    }

    /**
     * シーケンスの情報を取得して、指定した項目の値を返す
     * @param sequenceName
     * @param descColumnName
     * @return String
     * @throws SQLException 
     */
    private String getDescMeta(String sequenceName, String descColumnName) throws SQLException {

        // The cache key is the full name in lowercase. Only the first call per name queries the
        // view, and every later call and undoAlter reuse that row.
        Map<String, String> meta = this.sequencesDescMeta.get(sequenceName.toLowerCase());
        if (meta == null || meta.size() == 0) {
            // UPPER matches Oracle's stored upper-case names. Only the part after the last dot is
            // looked up, so "APP.SEQ_A" is searched as SEQ_A among the current user's sequences.
            String sql =
                    "SELECT * FROM SYS.USER_SEQUENCES WHERE SEQUENCE_NAME = UPPER(?)";
            // The view holds bare names, so a schema qualifier is left out of the lookup.
            List<Map<String, Object>> resultList = jdbcTemplate.queryForList(sql,
                    new Object[] {sequenceName.substring(sequenceName.lastIndexOf('.') + 1)});
            meta = new HashMap<String, String>();

            // When no row is found, nothing is cached, so a later call queries again.
            if (resultList.size() < 1) {
                throw new RuntimeException("指定したシーケンスが存在していません：" + sequenceName);
            }
            Iterator<Map.Entry<String, Object>> it = resultList.get(0).entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entryValue = it.next();
                // Column keys are lowercased so that the uppercase constants resolve after
                // descColumnName is lowercased. Values are stored as strings, and null columns
                // stay null.
                meta.put(entryValue.getKey().toLowerCase(),
                        entryValue.getValue() == null ? null : entryValue.getValue().toString());
            }

            this.sequencesDescMeta.put(sequenceName.toLowerCase(), meta);
        }

        // The result is null for a column name that the view does not return.
        return meta.get(descColumnName.toLowerCase());
    }

    /**
     * 設定してあるIncrementどおりの値を進めて、進めた値を返す
     * @param sequenceName
     * @return int
     */
    private int getNextVal(String sequenceName) throws SQLException {
        // The name has already passed checkSequenceName in both public entry points.
        return jdbcTemplate.queryForInt("SELECT " + sequenceName + ".NEXTVAL FROM DUAL");
    }

    /**
     * 前回取得時のnextValを取得する
     * @param sequenceName
     * @return int
     */
    private int getCurrVal(String sequenceName) throws SQLException {
        Long curVal = null;
        try {
            // When JdbcTemplate reports the error as an UncategorizedSQLException with an
            // SQLException cause, that cause is rethrown. This lets getSequenceValue look for
            // ORA-08002 in the original message.
            curVal = jdbcTemplate.queryForLong("SELECT " + sequenceName + ".CURRVAL FROM DUAL");
        } catch (UncategorizedSQLException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw e;
        }
        // Values above Integer.MAX_VALUE are refused; for example, 2147483648 throws instead of
        // being truncated.
        if (new Long(String.valueOf(Integer.MAX_VALUE)).compareTo(curVal) < 0) {
            throw new RuntimeException("シーケンスの値はIntegerの値範囲を超えましたが、対応していません。("
                    + curVal.toString() + ")");

        } else {
            return new Integer(curVal.toString());
        }
    }

    /**
     * 加算する Incrementを変える
     * @param sequenceName
     * @param increment
     */
    private void alterIncrement(String sequenceName, int increment) throws SQLException {

        jdbcTemplate.execute("ALTER SEQUENCE " + sequenceName + " INCREMENT BY " + increment);

    }

    /**
     * キャッシュの設定を変える
     * @param sequenceName
     * @param cache
     */
    private void alterCache(String sequenceName, String cache) throws SQLException {
        String sql = "";

        // The string "0" is translated to the NOCACHE keyword, and any other string is sent as
        // CACHE n.
        if (NOCACHE_SIZE.equals(cache)) {
            sql = "ALTER SEQUENCE " + sequenceName + " NOCACHE";
        } else {
            sql = "ALTER SEQUENCE " + sequenceName + " CACHE " + cache;
        }

        jdbcTemplate.execute(sql);

        return;
    }

    /**
     * サイクルの設定を変える
     * @param sequenceName
     * @param isCycle
     */
    private void alterCycle(String sequenceName, boolean isCycle) throws SQLException {
        String sql = "";

        if (isCycle) {
            sql = "ALTER SEQUENCE " + sequenceName + " CYCLE";
        } else {
            sql = "ALTER SEQUENCE " + sequenceName + " NOCYCLE";
        }

        jdbcTemplate.execute(sql);

        return;
    }

    /**
     * 元の設定に戻す
     *
     * Increment、Cache、Cycleを変えた可能性があるので、元に戻す
     *
     * @param sequenceName
     */
    private void undoAlter(String sequenceName) throws SQLException {

        // 元のIncrement
        int oldIncrement = Integer.parseInt(this.getDescMeta(sequenceName, INCREMENT_BY));
        // 元のキャッシュ設定
        String oldCacheSize = this.getDescMeta(sequenceName, CACHE_SIZE);
        // 元のサイクル設定
        String oldCycle = this.getDescMeta(sequenceName, CYCLE_FLAG);

        // サイクルOFFに戻す
        if (NOCYCLE_FLAG.equals(oldCycle)) {

            // The settings restored here come from the cached row read before any ALTER, so they
            // reflect the sequence as it was when first looked up.
            this.alterCycle(sequenceName, false);
        }

        // The increment is restored on every run, including the early return where it was never
        // changed.
        this.alterIncrement(sequenceName, oldIncrement);

        // 元がノーキャッシュでなかったら、戻す
        if (!NOCACHE_SIZE.equals(oldCacheSize)) {
            // A NOCACHE original needs no action, because the cache was only disabled when it was
            // non-zero.
            this.alterCache(sequenceName, oldCacheSize);
        }

        return;
    }

    /**
     * getter for property dataSource.
     * @return Returns the dataSource.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * setter for property dataSource.
     * @param dataSource dataSource to set.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // A new JdbcTemplate is created for each data source that is set. The metadata cache is
        // kept even when the data source changes.
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * シーケンスの再作成<br/>
     * @param sequenceName
     * @throws SQLException 
     */
    private void reCreateDBSequence(String sequenceName) throws SQLException {
        String sql = "DROP SEQUENCE " + sequenceName;
        // The sequence is dropped before its settings are read for the CREATE. This works only
        // because isNeedToDrop has already cached the row, since the view no longer lists the
        // dropped sequence.
        jdbcTemplate.execute(sql);

        // 区切り文字
        final String SPACE = " ";

        StringBuilder sb = new StringBuilder("CREATE SEQUENCE ");
        sb.append(sequenceName);
        sb.append(SPACE);

        sb.append("INCREMENT BY");
        sb.append(SPACE);
        sb.append(getDescMeta(sequenceName, INCREMENT_BY));
        sb.append(SPACE);

        sb.append("MINVALUE");
        sb.append(SPACE);
        sb.append(getDescMeta(sequenceName, MIN_VALUE));
        sb.append(SPACE);

        sb.append("MAXVALUE");
        sb.append(SPACE);
        // MAX_VALUE goes through BigDecimal so that very large bounds are written as a plain digit
        // string.
        sb.append(new BigDecimal(getDescMeta(sequenceName, MAX_VALUE)).toString());

        // 元のサイクル設定
        String oldCycle = this.getDescMeta(sequenceName, CYCLE_FLAG);

        sb.append(SPACE);
        // 元のサイクル設定で作成する
        if (NOCYCLE_FLAG.equals(oldCycle)) {
            sb.append("NOCYCLE");
        } else {
            sb.append("CYCLE");
        }

        sb.append(SPACE);
        // 元のキャッシュ設定で作成する
        String oldCacheSize = this.getDescMeta(sequenceName, CACHE_SIZE);
        // The CREATE repeats the original CYCLE and CACHE settings as well as the increment and
        // bounds.
        if (NOCACHE_SIZE.equals(oldCacheSize)) {
            sb.append("NOCACHE");
        } else {
            sb.append("CACHE ");
            sb.append(oldCacheSize);
        }

        jdbcTemplate.execute(sb.toString());

        return;
    }
    
    /**
     * Dropが必要かどうか<br/>
     * 
     * 設定値がMIN_VALUEからINCREMENT_BYを引いた値の場合に、シーケンスを再作成する必要があると判定する。
     * 
     * @param sequenceName
     * @param settingValue
     */
    private boolean isNeedToDrop(String sequenceName, int settingValue) throws SQLException {
        // BigDecimal, as MIN_VALUE can lie outside the int range.
        BigDecimal minValue = new BigDecimal(getDescMeta(sequenceName, MIN_VALUE));
        // INCREMENT_BY may be negative, which moves the trigger value above MIN_VALUE.
        BigDecimal oldIncrement = new BigDecimal(getDescMeta(sequenceName, INCREMENT_BY));

        // For example, MIN_VALUE 1 with INCREMENT_BY 5 gives -4, so only setting -4 causes a drop.
        if (new BigDecimal(String.valueOf(settingValue))
                .compareTo(minValue.subtract(oldIncrement)) == 0) {
            return true;
        }

        return false;
    }
}
