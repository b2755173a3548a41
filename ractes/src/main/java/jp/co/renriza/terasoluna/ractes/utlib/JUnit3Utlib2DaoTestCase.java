/*
 * Base class for JUnit 3 DAO tests built on DaoTestCase. It adds a fixture loader, a query helper
 * that returns strings and access to an injected DBSequence. insertData builds its statement with
 * the inherited createInsertSql, reads column types from jdbcTemplate metadata, converts each
 * record with CommonUtil.convertData and sends it through the inherited update. select builds SQL
 * from the inherited createSelectSql, runs queryForRowMapList and turns every non-null value into
 * its toString text. The superclass hooks are routed to setUpBeforeTestMethod and
 * tearDownAfterTestMethod, which do nothing unless overridden.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.renriza.terasoluna.ractes.util.CommonUtil;
import jp.co.renriza.terasoluna.ractes.utlib.sequence.DBSequence;
import jp.terasoluna.fw.ex.unit.testcase.DaoTestCase;
import jp.terasoluna.fw.ex.unit.util.CaseInsensitiveMap;

import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * TERASOLUNA DAO EX Test framework <br>
 * [機能説明]<br>
 * DAO(または依存のサービス、Bean等)のJUnitテストクラスの親クラスとなる.<br>
 * テストケース作成時にはこのクラスを継承すれば良い<br>
 * 
 * @see jp.terasoluna.fw.ex.unit.testcase.DaoTestCase
 */
public class JUnit3Utlib2DaoTestCase extends DaoTestCase {

    /** ユーザー定義シーケンス値管理クラス */
    private DBSequence dbSequence;

    /**
     * 対象テーブルデータを全削除する
     * 
     * @param tableName
     *            テーブル名<br>
     */
    protected void deleteAllData(String tableName) {
        // Delegates to the inherited deleteFromTable without upper-casing the name.
        deleteFromTable(tableName);
    }

    /**
     * テスト実行前処理.<br>
     * setUpBeforeTestMethodを呼び出す。
     * 
     * @throws Exception
     *             例外
     */
    @Override
    protected final void onSetUpInTransaction() throws Exception {
        // Final, so setup is customised only through setUpBeforeTestMethod.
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
        // 初期処理を実行させる場合は継承して実装すること。
    }

    /**
     * テスト実行後処理.<br>
     * tearDownAfterTestMethodを呼び出す。
     * 
     * @throws Exception
     *             例外
     */
    @Override
    protected void onTearDownInTransaction() throws Exception {
        // Unlike the setup hook this is not final. Overriding tearDownAfterTestMethod keeps the
        // chain, while overriding this method replaces it.
        tearDownAfterTestMethod();
    }

    /**
     * Empty default that onTearDownInTransaction calls; subclasses put their cleanup here.
     */
    protected void tearDownAfterTestMethod() throws Exception {
        // あとしまつ処理を実行させる場合は継承して実装すること。
    }

    /**
     * DBSequenceの値を取得する.<br>
     * 
     * @param sequenceName
     *            シーケンス名
     * @return int 値
     * @throws SQLException
     *             例外
     */
    protected int getSequenceValue(String sequenceName) throws SQLException {
        // dbSequence must be set through setDbSequence first; otherwise this call throws
        // NullPointerException.
        return dbSequence.getSequenceValue(sequenceName);

    }

    /**
     * DBSequenceの値を設定する.<br>
     * 
     * @param sequenceName
     *            シーケンス名
     * @param value
     *            設定値
     * @throws SQLException
     *             例外
     */
    protected void setSequenceValue(String sequenceName, int value)
            throws SQLException {
        dbSequence.setSequenceValue(sequenceName, value);

    }

    /**
     * INSERT文実行.(JdbcTemplateのクエリをちょっと簡易化)<br>
     * 
     * @param tableName
     *            テーブル名
     * @param columnData
     *            テーブルデータ(先頭がカラム名、以降がレコード)<br>
     * <pre>
     * {{"AAA","BBB","CCC","DDD"},//カラム名
     * {"aaa","bbb","ccc","ddd"},//レコード1
     * {"eee","fff","ggg","hhh"}//レコード2
     * }
     * </pre>
     *            のイメージ
     * 
     */
    protected void insertData(String tableName, String[][] columnData) {
        // Both checks run before any SQL is built, so bad arguments touch nothing in the database.
        if (tableName == null || tableName.equals("")) {
            String msg = "テーブル名が指定されていません。";
            throw new IllegalArgumentException(msg);
        }
        // columnData[0] is the header; fewer than two entries means no record follows it.
        if (columnData == null || columnData.length < 2) {
            String msg = "挿入するデータが指定されていません。";
            throw new IllegalArgumentException(msg);
        }
        // テーブル名を大文字として扱う。
        String tableNameUpper = tableName.toUpperCase();
        // INSERT文を作成する
        String sql = createInsertSql(tableNameUpper, columnData[0]);
        // カラム名ごとのカラムタイプを取得する
        int[] columnType = getColumnSQLType(tableName, columnData[0]);
        // 登録レコードごとにINSERTを発行する
        for (int i = 1; i < columnData.length; i++) {
            // Types follow the header order, so each record needs one value per header column. A
            // value written as the text "null" is inserted as SQL NULL.
            Object[] realData = convertData(columnData[i], columnType);
            // One update per record, in array order; if one fails, the later records are not sent.
            this.update(sql, realData);
        }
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
     *            検索カラム(null,設定なしの場合は'*')<br>
     * @return SELECT結果データ{[カラム名, データ]}<br>
     */
    protected Map[] select(String tableName, Object where, String orderBy,
            String[] columns) {
        // 処理を行う。
        String sql = this.createSelectSql(tableName, columns);

        // WHERE句が指定されているときはWHERE句の生成をしてSQLの後ろに繋げる。
        if (where != null && !"".equals(where)) {
            // where is an Object and is appended through string concatenation, so any value whose
            // text is a valid condition works. An empty string is skipped like null.
            sql += (" WHERE " + where);
        }
        // ORDER BY句が指定されているときはORDER BY句の生成をしてSQLの後ろに繋げる。
        if (orderBy != null && !"".equals(orderBy)) {
            sql += (" ORDER BY " + orderBy);
        }

        // カラム名と値のマップをデータ１件ごとにリストで格納する。
        // 日付データが出てくる可能性があるので、objectとして受け取る
        List<Map<String, ?>> resultMapList = queryForRowMapList(sql);
        // 結果値を文字列にコンバートする
        List<Map<String, String>> convertedResultMapList = new ArrayList<Map<String, String>>();
        // Each key is copied whether its value is null or not, so every column present in the row
        // map also appears in the converted map.
        for (Map resultMap : resultMapList) {
            Map<String, String> convertedResultMap = new HashMap<String, String>();
            Set<String> resultKeySet = resultMap.keySet();
            for (String resultKey : resultKeySet) {
                // Nulls stay null rather than becoming the text "null". All other values use
                // toString, so a date value takes its own class's text form.
                if (resultMap.get(resultKey) == null) {
                    // nullの場合はそのまま出力
                    convertedResultMap.put(resultKey, null);
                    continue;
                }
                // 文字列コンバート
                convertedResultMap.put(resultKey, resultMap.get(resultKey)
                        .toString());
            }

            // 返却データはカラム名の大文字小文字を区別せずに
            // getで取得できるようCaseInsensitiveのMapとする
            convertedResultMapList.add(new CaseInsensitiveMap(
                    convertedResultMap));
        }

        // Rows keep the order returned by queryForRowMapList, which ORDER BY decides when given.
        // An empty result gives a zero-length array.
        return convertedResultMapList.toArray(new Map[convertedResultMapList
                .size()]);
    }

    // ***********************************************************************
    // Private Methods(Internal Use Only)
    // ***********************************************************************

    // *************************************************
    // 初期データ投入処理関連
    // *************************************************
    /**
     * 明細採用値からのインサート用データ作成.
     * 
     * @param inData
     *            入力データ<br>
     * @param sqlType
     *            SQL種別<br>
     * @return Object[] 変換済みデータ<br>
     */
    private Object[] convertData(String[] inData, int[] sqlType) {
        // Values and types are paired by index, so a record longer than the header runs past
        // sqlType and throws ArrayIndexOutOfBoundsException.
        Object[] outData = new Object[inData.length];
        for (int i = 0; i < inData.length; i++) {
            outData[i] = CommonUtil.convertData(inData[i], sqlType[i]);
        }
        return outData;
    }

    /**
     * 明細テーブルのカラムタイプ取得.
     * JDBCを使って、テーブルの中身の各カラムのタイプを取得する。
     * 
     * @param tableName
     *            テーブル名<br>
     * @param namesAssigned
     *            明細テーブルのカラム名<br>
     * @return int[] SQLタイプ<br>
     */
    private int[] getColumnSQLType(String tableName, String[] namesAssigned) {
        // The query is run only to read result metadata; its row data are not used.
        String sql = this.createSelectSql(tableName, namesAssigned);
        // データを取得してみて、要求されたすべてのカラムがmetaDataに
        // 含まれることを確認し、なければ即エラーとして処理する。
        SqlRowSet sqlRowSet = this.jdbcTemplate.queryForRowSet(sql);
        SqlRowSetMetaData sqlRowMetaData = sqlRowSet.getMetaData();
        int columnNumber = sqlRowMetaData.getColumnCount();
        // SELECT文ではDBから実際取得したカラム順に返されるので
        // カラムインデックスを保持しておく。
        String[] columnNames = sqlRowMetaData.getColumnNames();
        // Upper-cased keys let header names match whatever case the metadata reports; the values
        // are zero-based positions.
        Map<String, Integer> columnMap = new HashMap<String, Integer>();
        for (int i = 0; i < columnNumber; i++) {
            columnMap.put(columnNames[i].toUpperCase(), i);
        }

        // 取得したカラムタイプを指定されたカラム順に並びかえる。
        int[] columnType = new int[namesAssigned.length];
        for (int i = 0; i < namesAssigned.length; i++) {
            Integer index = columnMap.get(namesAssigned[i].toUpperCase());
            if (index != null) {
                // Adding 1 turns the zero-based map position back into JDBC's one-based column
                // index.
                columnType[i] = sqlRowMetaData.getColumnType(index + 1);
            } else {
                // Throws before any INSERT is sent when a header name is not among the returned
                // columns.
                String msg = "テーブル" + tableName + "にカラム'" + namesAssigned[i]
                        + "'は存在しません。";
                throw new IllegalArgumentException(msg);
            }
        }
        return columnType;
    }

    /**
     * ユーザー定義シーケンス値管理クラス取得.<br>
     * 
     * @return DBSequence<br>
     */
    public DBSequence getDbSequence() {
        return dbSequence;
    }

    /**
     * ユーザー定義シーケンス値管理クラス設定<br>
     * 
     * @param dbSequence
     *            ユーザー定義シーケンス値管理クラス<br>
     */
    public void setDbSequence(DBSequence dbSequence) {
        // Setter through which the DBSequence used by getSequenceValue and setSequenceValue is
        // supplied.
        this.dbSequence = dbSequence;
    }
}
