/*
 * Base class for Spring-run JUnit 4 DAO tests that gives subclasses helpers to read rows as string
 * maps, insert string rows, empty tables and get or set database sequences. Reads and inserts
 * build SQL text from table and column names with createDummySqlFromColumns and run it through the
 * inherited simpleJdbcTemplate. insertData first runs such a SELECT only to learn each column's
 * JDBC type from the metadata, then converts every string cell to a matching Java value before
 * binding it. Sequence calls go to the injected dbSequence. As an
 * AbstractTransactionalJUnit4SpringContextTests, each test runs in a transaction that Spring rolls
 * back by default.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.renriza.terasoluna.ractes.util.CommonUtil;
import jp.co.renriza.terasoluna.ractes.utlib.sequence.DBSequence;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.InvalidResultSetAccessException;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 *
 *
 * JUnit4形式Daoベースクラス
 *
 *
 */
@Deprecated
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
                      locations = { "/jp/co/renriza/terasoluna/ractes/utlib/DaoTestCase.xml" })
public abstract class JUnit4DaoTestCase extends
                                       AbstractTransactionalJUnit4SpringContextTests {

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
     * @return 取得データのMapの配列。Mapの中身はKeyはカラム名（Label名）、値がカラム値の文字列。<br>
     * <br>
     * なお、値なしの場合、長さ0の配列を返却します。Nullは返却しません。<br>
     * <br>
     * @throws IllegalArgumentException テーブル名が指定されていない場合
     */
    @Deprecated
    protected Map[] select(final String tableName, final String condition,
                           final String order) {

        // Passing null for selKeyNames makes createDummySqlFromColumns keep SELECT *, so every
        // column of the table is returned.
        return select(tableName, condition, order, null);

    }

    /**
     * 指定されたテーブルより条件Condition、順序Orderを満たすデータのリストを取得します。
     * <p>
     * 戻り値は、Mapの配列となり、
     * MapのキーにテーブルのカラムLabel名、値にカラム値の文字列を格納します。<br>
     *
     * @param tableName 取得したいデータの属するテーブル名。必須。
     * @param condition 取得条件。null/空文字の場合、条件なし
     * @param order 取得順序。null/空文字の場合、順序指定なし
     * @param selKeyNames 取得カラム名。null/空配列の場合、*での取得を行う。
     * @return 取得データのMapの配列。Mapの中身はKeyはカラム名（Label名）、値がカラム値の文字列。<br>
     * <br>
     * 日付関連のカラムはTimestampの文字列表現を値とします。<br>
     * なお、値なしの場合、長さ0の配列を返却します。Nullは返却しません。<br>
     * <br>
     * @throws IllegalArgumentException テーブル名が指定されていない場合
     */
    @Deprecated
    protected Map[] select(final String tableName, final String condition,
                           final String order, final String[] selKeyNames) {

        // Only the table name is required; condition and order are skipped when null or empty.
        if ((tableName == null) || ("".equals(tableName))) {
            throw new IllegalArgumentException("テーブル名が指定されていません。");
        }
        // Only the table name is upper-cased; selKeyNames go into the SQL as given, e.g. table
        // "emp" with {"ID","NAME"} gives "SELECT ID,NAME FROM EMP".
        String sql = createDummySqlFromColumns(tableName.toUpperCase(),
                                               selKeyNames);

        // Condition and order are appended verbatim as SQL text, so callers pass complete
        // fragments such as "ID = 1" or "NAME DESC".
        if ((condition != null) && (!"".equals(condition))) {
            sql = sql + " WHERE " + condition;
        }

        if ((order != null) && (!"".equals(order))) {
            sql = sql + " ORDER BY " + order;
        }

        // 取得SQLを実行
        SqlRowSet sr = super.simpleJdbcTemplate.getJdbcOperations()
                .queryForRowSet(sql);
        // first() both detects an empty result and puts the cursor on row one, which the do-while
        // below needs so the first row is read before next() is called.
        if (!sr.first()) {
            // データなし
            return new Map[0];
        } else {

            SqlRowSetMetaData srmd = sr.getMetaData();
            int columnNumber = srmd.getColumnCount();
            // columnNames is 0-based while JDBC column indexes start at 1, hence columnNames[i -
            // 1] in the loop below.
            String[] columnNames = srmd.getColumnNames();
            List result = new ArrayList();

            Map cols;
            do {
                // A new TreeMap per row keeps keys sorted by column name; if two columns share a
                // label, the later column overwrites the earlier one.
                cols = new TreeMap();

                for (int i = 1; i <= columnNumber; i++) {
                    // DATE, TIME and TIMESTAMP columns are all turned into a Timestamp and then
                    // into its toString form (date, time and fractional seconds), whatever their
                    // SQL type.
                    switch (srmd.getColumnType(i)) {
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIMESTAMP:
                    case java.sql.Types.TIME:
                        Timestamp t = null;

                        // Values whose runtime class is oracle.sql.TIMESTAMP are unwrapped by
                        // hand, matched by class name as a string, instead of going through
                        // getTimestamp.
                        if ((sr.getObject(i) != null)
                            &&

                            "oracle.sql.TIMESTAMP".equals(sr.getObject(i)
                                    .getClass().getName())) {
                            // oracle.sql.TIMESTAMPの内部データがnullの場合は値なしとする
                            try {
                                // If shareBytes() returns null, t stays null; a caught
                                // SQLException or InvalidResultSetAccessException also leaves t
                                // null.
                                if (((oracle.sql.TIMESTAMP) sr.getObject(i))
                                        .shareBytes() != null) {
                                    t = ((oracle.sql.TIMESTAMP) sr
                                            .getObject(i)).timestampValue();
                                }
                            } catch (InvalidResultSetAccessException e) {
                                //TODO 例外処理
                            } catch (SQLException e) {
                                //TODO 例外処理
                            }
                        } else {
                            // Any other date value uses the row set's own Timestamp conversion.
                            t = sr.getTimestamp(i);
                        }

                        String dateStr = null;

                        if (t != null) {
                            dateStr = t.toString();
                        }
                        // A missing date is stored as a null map value, not an empty string, so
                        // callers must null-check.
                        cols.put(columnNames[i - 1], dateStr);

                        break;

                    // Every other type is stored via getString, which gives null for SQL NULL.
                    default:
                        // カラム値の文字列
                        cols.put(columnNames[i - 1], sr.getString(i));

                    }

                }
                result.add(cols);

            } while (sr.next());

            // Copying into an array yields exactly one map per row, in query order.
            Map[] dataMaps = new Map[result.size()];
            result.toArray(dataMaps);
            return dataMaps;
        }
    }

    /**
     * 指定されたテーブルに指定されたデータの投入を行います。
     *
     * @param tableName 投入対象テーブル名
     * @param data カラム名、及び投入データの2次元配列
     * @throws IllegalArgumentException 入力データが不正な場合
     */
    @Deprecated
    protected void insertData(final String tableName, final String[][] data) {
        // Both checks run before any database access; data needs a header row of column names plus
        // at least one value row.
        if ((tableName == null) || (tableName.equals(""))) {
            throw new IllegalArgumentException("テーブル名が指定されていません。");
        }

        if (data == null || data.length < 2) {
            throw new IllegalArgumentException("挿入するデータが指定されていません。");
        }

        // 大文字に変換済テーブル名
        String tableNameUpper = tableName.toUpperCase();

        // カラムのSQLタイプを取得
        int[] columnType = getColumnSQLType(tableNameUpper, data[0]);
        // For table "emp" and data {{"id","name"},{"1","a"},{"2","b"}} this builds "INSERT INTO
        // EMP(ID,NAME) VALUES (?,?)", which is then executed once per value row.
        StringBuilder buf = new StringBuilder();
        buf.append("INSERT INTO ");
        buf.append(tableNameUpper);
        buf.append("(");
        for (int i = 0; i < data[0].length; i++) {
            buf.append(data[0][i].toUpperCase());
            buf.append(i < (data[0].length - 1) ? "," : ")");
        }
        buf.append(" VALUES (");
        // The placeholder count comes from the first value row, data[1], not from the header, so
        // header and value rows must have equal lengths for binding to line up; a value row longer
        // than the header throws in convertData once sqlType runs out.
        for (int i = 0; i < data[1].length; i++) {
            buf.append("?");
            buf.append(i < (data[1].length - 1) ? "," : ")");
        }

        String sql = buf.toString();
        // Starts at 1 to skip the header; each value row is a separate update with values bound by
        // position.
        for (int i = 1; i < data.length; i++) {
            // 実データの配列を取得
            Object[] realData = convertData(data[i], columnType);
            // 投入実行
            super.simpleJdbcTemplate.update(sql, realData);
        }

    }

    /**
     * 指定されたテーブルのデータを全削除します。
     *
     * @param tableName 削除対象テーブル名
     */
    @Deprecated
    protected void deleteAllData(final String tableName) {
        // Uses Spring's deleteFromTables, which runs a DELETE on the named table inside the test
        // transaction.
        super.deleteFromTables(new String[] { tableName });
    }

    /**
     * 取得対象のデータベースシーケンスの現在値を取得します。
     *
     * @param sequenceName 対象のシーケンス名。必須。
     * @return 対象シーケンスの現在値。
     * @throws Exception システムで捕捉された例外
     */
    @Deprecated
    protected int getSequenceValue(final String sequenceName)
            throws Exception {
        // Delegates to the injected DBSequence; whatever it throws reaches the caller unchanged.
        return dbSequence.getSequenceValue(sequenceName);
    }

    /**
     * 対象データベースシーケンスの値を指定された値に補正します。
     *
     * @param sequenceName 対象のシーケンス名。必須。
     * @param value 対象シーケンスの新たな値。
     * @throws Exception システムで捕捉された例外
     */
    @Deprecated
    protected void setSequenceValue(final String sequenceName, final int value)
            throws Exception {
        // Delegates to the injected DBSequence, so the new value takes effect however that class
        // sets it.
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

        // The result has inData's length and entry i is converted with sqlType[i], so sqlType must
        // be at least as long as inData.
        Object[] outData = new Object[inData.length];
        for (int i = 0; i < inData.length; i++) {
            outData[i] = CommonUtil.convertData(inData[i], sqlType[i]);
        }
        return outData;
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
        // ダミーSQL作成(Select <カラム名> from <テーブル名>)
        String sql = createDummySqlFromColumns(tableName, namesAssigned);

        // ダミーSQLを実行
        SqlRowSet sr = super.simpleJdbcTemplate.getJdbcOperations()
                .queryForRowSet(sql);
        // Only the metadata is read, to learn each column's JDBC type; the rows the query returns
        // are ignored.
        SqlRowSetMetaData srmd = sr.getMetaData();

        int columnNumber = srmd.getColumnCount();
        String[] columnNames = srmd.getColumnNames();
        Map<String, Integer> columnMap = new HashMap<String, Integer>();
        for (int i = 0; i < columnNumber; i++) {
            // Metadata names are upper-cased and mapped to their 0-based position so each assigned
            // name is found regardless of case; with duplicate names the last position wins.
            columnMap.put(columnNames[i].toUpperCase(), Integer.valueOf(i));
        }

        int[] columnType = new int[namesAssigned.length];

        for (int i = 0; i < namesAssigned.length; i++) {
            Integer index = columnMap.get(namesAssigned[i].toUpperCase());

            if (index == null) {
                // 対象カラムがテーブルに存在しない場合、例外発生
                throw new IllegalArgumentException("テーブル"
                                                   + tableName
                                                   + "にカラム'"
                                                   + namesAssigned[i]
                                                   + "'は存在しません。");
            }

            // The stored 0-based position is shifted to JDBC's 1-based index; types come back in
            // namesAssigned order, which convertData relies on.
            columnType[i] = srmd.getColumnType(index.intValue() + 1);
        }
        return columnType;
    }

    /**
     * カラム名からダミーSQL文字列を作成します。
     * Select * from tableName形式
     *
     * @param tableName テーブル名
     * @param columns 取得カラム名。null/空配列の場合、*のまま
     * @return Select <カラム名または*> from <テーブル名>
     */
    private String createDummySqlFromColumns(final String tableName,
                                             final String[] columns) {
        // Starts from "SELECT * FROM table" and, when columns are given, swaps the '*' for the
        // comma-joined list, e.g. {"A","B"} on "T" gives "SELECT A,B FROM T"; with null or an
        // empty array the '*' stays.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + tableName);
        if (columns != null && columns.length > 0) {

            // 取得カラム文字列の作成
            StringBuilder columnPart = new StringBuilder();
            for (final String column : columns) {
                columnPart.append(column).append(",");
            }

            // Always true inside this branch, since each column adds at least a comma; this drops
            // the trailing one.
            if (columnPart.length() > 0) {
                // 最後の","を削除
                columnPart.delete(columnPart.length() - 1,
                                  columnPart.length());
            }

            // indexOf finds the '*' of the fixed prefix, because the prefix comes before the table
            // name.
            int idx = sql.indexOf("*");
            sql.replace(idx, idx + 1, columnPart.toString());
            return sql.toString();
        }
        return sql.toString();
    }

    /**
     * シーケンス.
     *
     * @return dbSequence
     */
    @Deprecated
    public DBSequence getDbSequence() {
        return dbSequence;
    }

    /**
     * シーケンス設定<br>
     * DI setter
     *
     * @param dbSequence シーケンス
     */
    @Deprecated
    public void setDbSequence(final DBSequence dbSequence) {
        // Lets a test replace the autowired DBSequence, for example with its own instance.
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
