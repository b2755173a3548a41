/*
 * Stand-in for the maker's unit-test library, which may not be fetched: the SQL helpers that
 * DaoTestCase and DaoTestCaseJunit4 share.
 */
package jp.terasoluna.fw.ex.unit.testcase;

import static org.springframework.util.StringUtils.arrayToCommaDelimitedString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcOperations;

public final class DaoSupport {

    private DaoSupport() {
    }

    /**
     * @return "SELECT * FROM T", or "SELECT A,B FROM T" when columns are given
     */
    public static String createSelectSql(String table, String[] columns) {
        boolean all = columns == null || columns.length == 0;
        return "SELECT " + (all ? "*" : arrayToCommaDelimitedString(columns)) + " FROM " + table;
    }

    /**
     * @return "INSERT INTO T(A,B) VALUES (?,?)"
     */
    public static String createInsertSql(String table, String[] columns) {
        Object[] marks = Collections.nCopies(columns.length, "?").toArray();
        return "INSERT INTO " + table + "(" + arrayToCommaDelimitedString(columns)
                + ") VALUES (" + arrayToCommaDelimitedString(marks) + ")";
    }

    /**
     * @return a map per row, column label to value
     */
    public static List<Map<String, ?>> queryForRowMapList(JdbcOperations jdbc, String sql) {
        return new ArrayList<Map<String, ?>>(jdbc.queryForList(sql));
    }

    public static int deleteFromTable(JdbcOperations jdbc, String table) {
        return jdbc.update("DELETE FROM " + table);
    }
}
