/*
 * Stand-in for the maker's unit-test library, which may not be fetched: the JUnit 4 DAO test base,
 * with only the members that its users here call.
 */
package jp.terasoluna.fw.ex.unit.testcase.junit4;

import java.util.List;
import java.util.Map;

import jp.terasoluna.fw.ex.unit.testcase.DaoSupport;

import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;

public abstract class DaoTestCaseJunit4 extends AbstractTransactionalJUnit4SpringContextTests {

    protected String createSelectSql(String table, String[] columns) {
        return DaoSupport.createSelectSql(table, columns);
    }

    protected String createInsertSql(String table, String[] columns) {
        return DaoSupport.createInsertSql(table, columns);
    }

    protected int update(String sql, Object... args) {
        return jdbcTemplate.update(sql, args);
    }

    protected List<Map<String, ?>> queryForRowMapList(String sql) {
        return DaoSupport.queryForRowMapList(jdbcTemplate, sql);
    }

    protected int deleteFromTable(String table) {
        return DaoSupport.deleteFromTable(jdbcTemplate, table);
    }
}
