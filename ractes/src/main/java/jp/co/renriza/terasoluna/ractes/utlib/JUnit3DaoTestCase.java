/*
 * Base class for JUnit 3 DAO tests on Spring's transactional data-source test support, where each
 * test method runs inside a transaction that the superclass rolls back by default. Subclasses add
 * Spring configuration through doGetConfigLocations, which getConfigLocations places after the
 * shared DaoTestCase.xml. insertData asks the table for column types with getColumnSQLType,
 * converts each string row through CommonUtil.convertData and runs one JDBC update per row. select
 * reads rows back as maps of strings. The transaction hooks funnel into setUpBeforeTestMethod and
 * tearDownAfterTestMethod, and the sequence helpers delegate to an injected DBSequence.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.renriza.terasoluna.ractes.util.CommonUtil;
import jp.co.renriza.terasoluna.ractes.utlib.sequence.DBSequence;

import oracle.sql.TIMESTAMP;

import org.springframework.jdbc.InvalidResultSetAccessException;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.test.AbstractTransactionalDataSourceSpringContextTests;

/**
 * TERASOLUNA DAO EX Test framework <br>
 * [機能説明]<br>
 * DAO(または依存のサービス、Bean等)のJUnitテストクラスの親クラスとなる <br>
 * テスト対象の操作（Insertやupdate等）はすべてデータベースのトランザクションでラップされるため <br>
 * データベースのデータに影響を及ぼさずテストを実行することができる <br>
 * テストケース作成時にはこのクラスを継承すれば良い <br>
 * 
 * @deprecated JUnit3でのテスト実装は推奨しません。
 * 
 */
@Deprecated
public abstract class JUnit3DaoTestCase extends
        AbstractTransactionalDataSourceSpringContextTests {

    /** ルートパッケージ定義 */
    private static final String ROOT = "jp/co/renriza/terasoluna/ractes/";

    /** ユーザー定義シーケンス値管理クラス */
    private DBSequence dbSequence;

    /**
     * 引数無しコンストラクタ<br>
     */
    public JUnit3DaoTestCase() {
        super();
    }

    /**
     * コンストラクタ<br>
     * 
     * @param name
     *            テストケース名称
     */
    public JUnit3DaoTestCase(String name) {
        super(name);
    }

    /**
     * SELECT文実行処理.(JdbcTemplateのクエリをちょっと簡易化)<br>
     * 
     * <pre>
     * 全カラム('*')で取得する。
     * </pre>
     * 
     * @param tableName
     *            テーブル名
     * @param where
     *            WHERE句
     * @param orderBy
     *            ORDER BY句
     * @return SELECT結果データ{[カラム名, データ]}
     */
    @Deprecated
    protected Map[] select(String tableName, String where, String orderBy) {
        // Passing null columns makes createDummySqlFromColumns keep SELECT *.
        return select(tableName, where, orderBy, null);
    }

    /**
     * SELECT文実行処理.(JdbcTemplateのクエリをちょっと簡易化)<br>
     * 
     * @param tableName
     *            テーブル名
     * @param where
     *            WHERE句
     * @param orderBy
     *            ORDER BY句
     * @param columns
     *            検索カラム(null,設定なしの場合は'*')
     * @return SELECT結果データ{[カラム名, データ]}
     */
    @Deprecated
    protected Map[] select(String tableName, String where, String orderBy,
            String[] columns) {

        // Only the table name is checked; where and orderBy are appended to the SQL text as given,
        // so they must already be valid SQL fragments.
        if (tableName == null || "".equals(tableName)) {
            String msg = "テーブル名が指定されていません。";
            throw new IllegalArgumentException(msg);
        }
        // Only the table name is upper-cased; column names stay as given. Example: tableName emp,
        // columns {id,name}, where id=1 and orderBy name give SELECT id,name FROM EMP WHERE id=1
        // ORDER BY name.
        String sql = createDummySqlFromColumns(tableName.toUpperCase(), columns);

        if (where != null && !"".equals(where)) {
            sql += (" WHERE " + where);
        }
        if (orderBy != null && !"".equals(orderBy)) {
            sql += (" ORDER BY " + orderBy);
        }
        SqlRowSet sqlRowSet = this.jdbcTemplate.queryForRowSet(sql);

        // first() moves to the first row and reports whether one exists. An empty result therefore
        // returns a zero-length array instead of entering the loop below, which assumes the cursor
        // already sits on a row.
        if (!sqlRowSet.first()) {
            return new Map[0];
        }

        SqlRowSetMetaData sqlRowMetaData = sqlRowSet.getMetaData();
        int columnNumber = sqlRowMetaData.getColumnCount();

        // Names are indexed from 0 while JDBC columns start at 1, hence columnNames[j - 1] below.
        String[] columnNames = sqlRowMetaData.getColumnNames();
        List resultList = new ArrayList();

        // This loop has no end test. It reads the current row, then advances with next() and stops
        // when next() returns false, which pairs with the first() call above.
        for (int i = 0;; i++) {
            // TreeMap keeps keys sorted by column name, so iteration order does not follow the
            // SELECT order. Keys are case-sensitive, exactly as the metadata reports them.
            Map row = new TreeMap();
            for (int j = 1; j <= columnNumber; j++) {

                // 型をチェック
                int sqlType = sqlRowMetaData.getColumnType(j);
                // Date and time columns are stored as Timestamp.toString() text, so even a DATE
                // column reads back with a time part and at least one fractional digit, like .0.
                if (sqlType == Types.TIMESTAMP || sqlType == Types.TIME
                        || sqlType == Types.DATE) {
                    // 日付や時刻の場合は、Timestamp型で取得する。
                    String data = null;
                    Timestamp ts = null;
                    // オブジェクトがoracle.sql.TIMESTAMP型かチェックする
                    if (sqlRowSet.getObject(j) == null
                            || !"oracle.sql.TIMESTAMP".equals(sqlRowSet
                                    .getObject(j).getClass().getName())) {
                        ts = sqlRowSet.getTimestamp(j);
                    } else {
                        try {
                            // When shareBytes() is null, ts stays null. The SQL exceptions caught
                            // below also leave ts null, so the cell becomes null.
                            if (((TIMESTAMP) sqlRowSet.getObject(j))
                                    .shareBytes() != null) {
                                ts = ((TIMESTAMP) sqlRowSet.getObject(j))
                                        .timestampValue();
                            }
                        } catch (InvalidResultSetAccessException e) {
                            // たぶんデータ無し
                        } catch (SQLException e) {
                            // たぶんデータ無し
                        }
                    }
                    // A null timestamp stays null in the map rather than becoming the text "null".
                    data = ts != null ? ts.toString() : null;

                    row.put(columnNames[j - 1], data);
                } else {
                    // Timestamp型以外は単なる文字列で取得する。
                    row.put(columnNames[j - 1], sqlRowSet.getString(j));
                }
            }
            resultList.add(row);
            if (!sqlRowSet.next()) {
                break;
            }
        }

        // Rows are copied in fetch order, which is the ORDER BY order when one was given.
        Map[] resultArray = new Map[resultList.size()];
        resultList.toArray(resultArray);
        return resultArray;
    }

    /**
     * INSERT文実行.(JdbcTemplateのクエリをちょっと簡易化)<br>
     * 
     * @param tableName
     *            テーブル名
     * @param tableData
     *            テーブルデータ(パラメータ名, データ1, データ2, ・・・)
     */
    @Deprecated
    protected void insertData(String tableName, String[][] tableData) {
        // Both checks run before any SQL is built, so bad arguments leave the database untouched.
        if (tableName == null || tableName.equals("")) {
            String msg = "テーブル名が指定されていません。";
            throw new IllegalArgumentException(msg);
        }

        // tableData[0] is the header of column names, and each later array is one row. Fewer than
        // two entries means there is no row to insert.
        if (tableData == null || tableData.length < 2) {
            String msg = "挿入するデータが指定されていません。";
            throw new IllegalArgumentException(msg);
        }
        String tableNameUpper = tableName.toUpperCase();
        // テーブルのカラムタイプを取得する。
        int[] columnType = getColumnSQLType(tableNameUpper, tableData[0]);

        // INSERT文を作成する。
        StringBuilder buf = new StringBuilder();
        buf.append("INSERT INTO ");
        buf.append(tableNameUpper);
        buf.append("(");
        // Example: header {id,name} on emp gives INSERT INTO EMP(ID,NAME) VALUES (?,?). The
        // placeholder count comes from the first data row, so every row must match the header
        // length.
        for (int i = 0; i < tableData[0].length; i++) {
            buf.append(tableData[0][i].toUpperCase());
            buf.append((i < (tableData[0].length - 1)) ? "," : ")");
        }
        buf.append(" VALUES (");
        for (int i = 0; i < tableData[1].length; i++) {
            buf.append("?");
            buf.append((i < (tableData[1].length - 1)) ? "," : ")");
        }
        String sql = buf.toString();

        // 変換データを作成し実行する。
        for (int i = 1; i < tableData.length; i++) {
            // Each row is converted with the header's types and sent as its own update. A failing
            // row stops the loop, and later rows are not sent.
            Object[] realData = convertData(tableData[i], columnType);
            this.jdbcTemplate.update(sql, realData);
        }
    }

    /**
     * 対象テーブルデータを全削除する.<br>
     * 
     * @param tableName
     *            テーブル名
     */
    @Deprecated
    protected void deleteAllData(String tableName) {
        // Delegates to the superclass deleteFromTables with a one-element array. The name is not
        // upper-cased here, unlike in insertData and select.
        super.deleteFromTables(new String[] { tableName });
    }

    /**
     * DBSequenceの値を取得する.<br>
     * 
     * @param sequenceName
     *            シーケンス名
     * @return int 値
     * @throws Exception
     *             例外
     */
    @Deprecated
    protected int getSequenceValue(String sequenceName) throws Exception {
        // dbSequence stays null until setDbSequence is called, and then both sequence helpers
        // throw NullPointerException.
        return dbSequence.getSequenceValue(sequenceName);
    }

    /**
     * DBSequenceの値を設定する.<br>
     * 
     * @param sequenceName
     *            シーケンス名
     * @param value
     *            設定値
     * @throws Exception
     *             例外
     */
    @Deprecated
    protected void setSequenceValue(String sequenceName, int value)
            throws Exception {
        dbSequence.setSequenceValue(sequenceName, value);
    }

    /**
     * テスト実行前処理(トランザクション内).<br>
     * setUpDataを呼び出す。
     * 
     * @throws Exception
     *             例外
     */
    protected void onSetUpInTransaction() throws Exception {
        // The superclass calls this after the transaction has started, so fixture data written in
        // setUpBeforeTestMethod belongs to the same transaction as the test.
        setUpData();
    }

    /**
     * テスト実行後処理.<br>
     */
    protected void onTearDownInTransaction() {
        // This override declares no checked exceptions, so any exception from the cleanup hook is
        // rethrown as a RuntimeException that keeps the cause.
        try {
            // 各テストの実行後処理を実行する
            cleanUpData();
        } catch (Exception e) {
            throw new RuntimeException("failure at onTearDownInTransaction()",
                    e);
        }
    }

    /**
     * データセットアップ.<br>
     * テスト実行前のデータ初期化処理を行う
     * 
     * @throws Exception
     *             例外
     */
    protected final void setUpData() throws Exception {
        // Final, so subclasses customise setup only through setUpBeforeTestMethod, and the chain
        // from onSetUpInTransaction stays fixed.
        setUpBeforeTestMethod();
    }

    /**
     * データセットアップ(カスタム用).<br>
     * テスト実行前のデータ初期化処理を行う
     * 
     * @throws Exception
     *             例外
     */
    protected void setUpBeforeTestMethod() throws Exception {
        // 実装しない場合もあるので何もしない。
    }

    /**
     * データクリア処理.<br>
     * 
     * @throws Exception
     *             例外
     */
    protected final void cleanUpData() throws Exception {
        // Final for the same reason as setUpData; cleanup is customised only through
        // tearDownAfterTestMethod.
        tearDownAfterTestMethod();
    }

    /**
     * データクリア処理(カスタム用).<br>
     * テストメソッド実行後の処理を行う
     * 
     * @throws Exception
     *             例外
     */
    protected void tearDownAfterTestMethod() throws Exception {
        // 実装しない場合もあるので何もしない。
    }

    /**
     * コンフィギュレーションファイル定義取得メソッド.<br>
     * 
     * @see org.springframework.test.AbstractSingleSpringContextTests#getConfigLocations()
     * @return java.lang.String[] コンフィグレーション定義
     */
    protected String[] getConfigLocations() {
        // Example: if doGetConfigLocations returns {a.xml, b.xml}, the result is {ROOT +
        // utlib/DaoTestCase.xml, a.xml, b.xml}, with the shared file always first. A null return
        // from the subclass throws NullPointerException here.
        String[] subLocations = doGetConfigLocations();
        String[] locations = new String[subLocations.length + 1];
        locations[0] = ROOT + "utlib/DaoTestCase.xml";
        for (int i = 0; i < subLocations.length; i++) {
            locations[i + 1] = subLocations[i];
        }
        return locations;
    }

    /**
     * Spring設定ファイルのコンフィグレーションロケーション取得.<br>
     * 
     * @return String[] コンフィグレーションロケーション
     */
    protected abstract String[] doGetConfigLocations();

    /**
     * 明細採用値からのインサート用データ作成.<br>
     * 
     * @param inData
     *            入力データ
     * @param sqlType
     *            SQL種別
     * @return Object[] 変換済みデータ
     */
    private Object[] convertData(String[] inData, int[] sqlType) {
        // Values and types are paired by index, so a row longer than the header runs past sqlType
        // and throws ArrayIndexOutOfBoundsException.
        Object[] outData = new Object[inData.length];
        for (int i = 0; i < inData.length; i++) {
            outData[i] = CommonUtil.convertData(inData[i], sqlType[i]);
        }
        return outData;
    }

    /**
     * 明細テーブルのカラムタイプ取得.<br>
     * JDBCを使って、テーブルの中身の各カラムのタイプを取得する。
     * 
     * @param tableName
     *            テーブル名
     * @param namesAssigned
     *            明細テーブルのカラム名
     * @return int[] SQLタイプ
     */
    private int[] getColumnSQLType(String tableName, String[] namesAssigned) {
        // The query is run only to read result metadata; its row data are not used.
        String sql = createDummySqlFromColumns(tableName, namesAssigned);
        // データを取得してみて、要求されたすべてのカラムがmetaDataに
        // 含まれることを確認し、なければ即エラーとして処理する。
        SqlRowSet sqlRowSet = this.jdbcTemplate.queryForRowSet(sql);
        SqlRowSetMetaData sqlRowMetaData = sqlRowSet.getMetaData();
        int columnNumber = sqlRowMetaData.getColumnCount();
        // SELECT文ではDBから実際取得したカラム順に返されるので
        // カラムインデックスを保持しておく。
        String[] columnNames = sqlRowMetaData.getColumnNames();
        // Keys are upper-cased so header names match whatever case the metadata reports. The
        // values are zero-based positions.
        Map<String, Integer> columnMap = new HashMap<String, Integer>();
        for (int i = 0; i < columnNumber; i++) {
            columnMap.put(columnNames[i].toUpperCase(), i);
        }

        // 取得したカラムタイプを指定されたカラム順に並びかえる。
        int[] columnType = new int[namesAssigned.length];
        for (int i = 0; i < namesAssigned.length; i++) {
            Integer index = columnMap.get(namesAssigned[i].toUpperCase());
            if (index != null) {
                // Adding 1 turns the zero-based position back into JDBC's one-based column index.
                // Example: header {name,id} against metadata order ID,NAME reads column 2 and then
                // column 1.
                columnType[i] = sqlRowMetaData.getColumnType(index + 1);
            } else {
                String msg = "テーブル" + tableName + "にカラム'" + namesAssigned[i]
                        + "'は存在しません。";
                throw new IllegalArgumentException(msg);
            }
        }
        return columnType;
    }

    /**
     * SQL設定（カラム参考用）.<br>
     * 
     * @param tableName
     *            テーブル名
     * @param column
     *            カラム名
     * @return SELECT文
     */
    private String createDummySqlFromColumns(String tableName, String[] column) {
        // Example: EMP with {id,name} becomes SELECT id,name FROM EMP, while null or empty columns
        // leave SELECT * FROM EMP.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + tableName);
        // カラムを指定されていた場合には
        if (column != null && column.length > 0) {
            // セレクトカラム文字列を生成する。
            StringBuilder columnPart = new StringBuilder();
            for (String s : column) {
                columnPart.append(s).append(",");
            }
            // 末尾の不要なコンマを削除する。
            if (columnPart.length() > 0) {
                // Removes the comma appended after the last column name.
                columnPart.delete(columnPart.length() - 1, columnPart.length());
            }

            // '*'の部分を生成した文字列で置き換える。
            int idx = sql.indexOf("*");
            sql.replace(idx, idx + 1, columnPart.toString());
            return sql.toString();
        } else {
            return sql.toString();
        }
    }

    /**
     * ユーザー定義シーケンス値管理クラス取得.<br>
     * 
     * @return the dbSequence
     */
    @Deprecated
    public DBSequence getDbSequence() {
        return dbSequence;
    }

    /**
     * ユーザー定義シーケンス値管理クラス設定.<br>
     * 
     * @param dbSequence
     *            the dbSequence to set
     */
    @Deprecated
    public void setDbSequence(DBSequence dbSequence) {
        // Setter that supplies the DBSequence the sequence helpers rely on.
        this.dbSequence = dbSequence;
    }
}
