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

public interface DaoSupport {

    /**
     * @return the template of the test's data source
     */
    JdbcOperations getJdbcTemplate();

    /**
     * @return "SELECT * FROM T", or "SELECT A,B FROM T" when columns are given
     */
    default String createSelectSql(String table, String[] columns) {
        boolean all = columns == null || columns.length == 0;
        return "SELECT " + (all ? "*" : arrayToCommaDelimitedString(columns)) + " FROM " + table;
    }

    /**
     * @return "INSERT INTO T(A,B) VALUES (?,?)"
     */
    default String createInsertSql(String table, String[] columns) {
        Object[] marks = Collections.nCopies(columns.length, "?").toArray();
        return "INSERT INTO " + table + "(" + arrayToCommaDelimitedString(columns)
                + ") VALUES (" + arrayToCommaDelimitedString(marks) + ")";
    }

    default int update(String sql, Object... args) {
        return getJdbcTemplate().update(sql, args);
    }

    /**
     * @return a map per row, column label to value
     */
    default List<Map<String, ?>> queryForRowMapList(String sql) {
        return new ArrayList<Map<String, ?>>(getJdbcTemplate().queryForList(sql));
    }

    default int deleteFromTable(String table) {
        return getJdbcTemplate().update("DELETE FROM " + table);
    }
}
