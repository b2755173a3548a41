/*
 * JUnit 4 DAO test base built on Terasoluna's DaoTestCaseJunit4, offering helpers like those of
 * JUnit4DaoTestCase but leaving SQL text and execution to inherited methods. select builds its
 * query with createSelectSql, runs it through queryForRowMapList and turns each row into a
 * CaseInsensitiveMap of strings. insertData reads column types with a metadata-only query, then
 * binds each value row, converted per type, to the SQL from createInsertSql via update. Sequence
 * calls go to the autowired dbSequence.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.renriza.terasoluna.ractes.util.CommonUtil;
import jp.co.renriza.terasoluna.ractes.utlib.sequence.DBSequence;
import jp.terasoluna.fw.ex.unit.testcase.junit4.DaoTestCaseJunit4;
import jp.terasoluna.fw.ex.unit.util.CaseInsensitiveMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
public class JUnit4Utlib2DaoTestCase extends DaoTestCaseJunit4 {

    /** シーケンス. */
    @Autowired
    private DBSequence dbSequence;

    /**
     * 指定されたテーブルより条件Condition、順序Orderを満たすデータのリストを取得します。
     * <p>
     * 戻り値は、Mapの配列となり、
     * MapのキーにテーブルのカラムLabel名、値にカラム値の文字列を格納します。<br>
     *
     * @param tableName 取得したいデータの属するテーブル名。必須。
     * @param condition 取得条件。null/空文字の場合、条件なし
     * @param order 取得順序。null/空文字の場合、順序指定なし
     * @param selKeyNames 取得カラム名。
     * @return 取得データのMapの配列。Mapの中身はKeyはカラム名（Label名）、値がtoString()で<br>
     * 文字列に変換された値。<br>
     * キーは大文字小文字を区別せずに参照できます。<br>
     * なお、値なしの場合、長さ0の配列を返却します。Nullは返却しません。<br>
     * <br>
     * @throws IllegalArgumentException テーブル名が指定されていない場合
     */
    @SuppressWarnings("unchecked")
    protected Map[] select(final String tableName, final String condition,
                           final String order, final String[] selKeyNames) {

        // Only the table name is required; unlike insertData, it reaches createSelectSql without
        // upper-casing.
        if ((tableName == null) || ("".equals(tableName))) {
            throw new IllegalArgumentException("テーブル名が指定されていません。");
        }

        String sql = createSelectSql(tableName, selKeyNames);

        // Condition and order are appended verbatim, so they must be complete SQL fragments.
        if ((condition != null) && (!"".equals(condition))) {
            sql = sql + " WHERE " + condition;
        }

        if ((order != null) && (!"".equals(order))) {
            sql = sql + " ORDER BY " + order;
        }
        List<Map<String, ?>> resultMapList = this.queryForRowMapList(sql);
        List<Map<String, String>> convertedResultMapList = new ArrayList<Map<String, String>>();

        // Each row's values become strings via toString(), SQL NULLs stay null, and keys are
        // copied unchanged from the row map.
        for (Map resultMap : resultMapList) {
            Map<String, String> convertedResultMap = new HashMap<String, String>();
            Set<String> resultKeySet = resultMap.keySet();
            for (String resultKey : resultKeySet) {
                if (resultMap.get(resultKey) == null) {
                    convertedResultMap.put(resultKey, null);
                } else {
                    convertedResultMap
                            .put(resultKey, resultMap.get(resultKey)
                                    .toString());
                }
            }
            // Wrapping each plain HashMap here is what makes the returned keys case-insensitive.
            convertedResultMapList
                    .add(new CaseInsensitiveMap(convertedResultMap));
        }

        // An empty query result gives a zero-length array.
        return convertedResultMapList
                .toArray(new Map[convertedResultMapList.size()]);
    }

    /**
     * 指定されたテーブルに指定されたデータの投入を行います。
     *
     * @param tableName 投入対象テーブル名
     * @param data カラム名、及び投入データの2次元配列
     * @throws IllegalArgumentException 入力データが不正な場合
     */
    @SuppressWarnings("unchecked")
    protected void insertData(final String tableName, final String[][] data) {
        // Validation runs before any database access; data needs a header row of column names and
        // at least one value row.
        if ((tableName == null) || (tableName.equals(""))) {
            throw new IllegalArgumentException("テーブル名が指定されていません。");
        }

        if (data == null || data.length < 2) {
            throw new IllegalArgumentException("挿入するデータが指定されていません。");
        }

        //大文字に変換済テーブル名

        String tableNameUpper = tableName.toUpperCase();

        //カラムのSQLタイプを取得

        int[] columnType = getColumnSQLType(tableNameUpper, data[0]);
        // The header row alone defines the column list; value rows are bound by position, so each
        // must match the header's length and order.
        String sql = createInsertSql(tableNameUpper, data[0]);

        // Index 0 is the header, so binding starts at row 1; each row is a separate update call.
        for (int i = 1; i < data.length; i++) {
            //実データの配列を取得

            Object[] realData = convertData(data[i], columnType);
            //投入実行

            update(sql, realData);
        }

    }

    /**
     * 指定されたカラムのSQLタイプを取得します。
     *
     * @param tableName テーブル名
     * @param namesAssigned カラム名の配列
     * @return カラム名と同じ順序のSQLタイプ（java.sql.Types）の配列
     * @throws IllegalArgumentException カラムがテーブルに存在しない場合
     */
    private int[] getColumnSQLType(final String tableName,
                                   final String[] namesAssigned) {
        //ダミーSQL作成(Select <カラム名> from <テーブル名>)

        String sql = createSelectSql(tableName, namesAssigned);

        //ダミーSQLを実行

        SqlRowSet sr = super.simpleJdbcTemplate.getJdbcOperations()
                .queryForRowSet(sql);
        // Only the result metadata is used, to learn each column's JDBC type; the query's rows are
        // ignored.
        SqlRowSetMetaData srmd = sr.getMetaData();

        int columnNumber = srmd.getColumnCount();
        String[] columnNames = srmd.getColumnNames();
        Map<String, Integer> columnMap = new HashMap<String, Integer>();

        for (int i = 0; i < columnNumber; i++) {
            // Keys are upper-cased so the lookup below matches names in any case; a duplicated
            // metadata name keeps its last position.
            columnMap.put(columnNames[i].toUpperCase(), Integer.valueOf(i));
        }

        int[] columnType = new int[namesAssigned.length];

        for (int i = 0; i < namesAssigned.length; i++) {
            Integer index = columnMap.get(namesAssigned[i].toUpperCase());

            if (index == null) {
                //対象カラムがテーブルに存在しない場合、例外発生

                throw new IllegalArgumentException("テーブル"
                                                   + tableName
                                                   + "にカラム'"
                                                   + namesAssigned[i]
                                                   + "'は存在しません。");
            }

            // The stored 0-based position becomes JDBC's 1-based index; types come back in
            // namesAssigned order, which convertData relies on.
            columnType[i] = srmd.getColumnType(index.intValue() + 1);
        }
        return columnType;
    }

    /**
     * 指定されたテーブルのデータを全削除します。
     *
     * @param tableName 削除対象テーブル名
     */
    protected void deleteAllData(final String tableName) {
        deleteFromTable(tableName);
    }

    /**
     * 取得対象のデータベースシーケンスの現在値を取得します。
     *
     * @param sequenceName 対象のシーケンス名。必須。
     * @return 対象シーケンスの現在値。
     * @throws Exception システムで捕捉された例外
     */
    protected int getSequenceValue(final String sequenceName)
            throws Exception {
        // Delegates to the autowired DBSequence; its exceptions propagate unchanged.
        return dbSequence.getSequenceValue(sequenceName);
    }

    /**
     * 対象データベースシーケンスの値を指定された値に補正します。
     *
     * @param sequenceName 対象のシーケンス名。必須。
     * @param value 対象シーケンスの新たな値。
     * @throws Exception システムで捕捉された例外
     */
    protected void setSequenceValue(final String sequenceName, final int value)
            throws Exception {
        // Delegates to the autowired DBSequence; its exceptions propagate unchanged.
        dbSequence.setSequenceValue(sequenceName, value);
    }

    /**
     * 入力カラムデータに対してSQLタイプに対応したデータ変換を行います。<br>
     *
     * @param inData 入力データ
     * @param sqlType 入力データのSQLタイプ（java.sql.Types）による定数。入力データと同数指定
     * @return inDataをsqlType定数に対応するJavaオブジェクトに変換したObject配列
     */
    private Object[] convertData(final String[] inData, final int[] sqlType) {

        Object[] outData = new Object[inData.length];

        for (int i = 0; i < inData.length; i++) {
            // Entry i is converted with sqlType[i], so sqlType must be at least as long as inData;
            // CommonUtil.convertData picks the Java value for each type.
            outData[i] = CommonUtil.convertData(inData[i], sqlType[i]);
        }
        return outData;
    }

    /**
     * シーケンス.
     *
     * @return dbSequence
     */
    public DBSequence getDbSequence() {
        return dbSequence;
    }

    /**
     * シーケンス設定<br>
     * DI setter
     *
     * @param dbSequence シーケンス
     */
    public void setDbSequence(final DBSequence dbSequence) {
        // Lets a test replace the autowired DBSequence with its own instance.
        this.dbSequence = dbSequence;
    }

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
