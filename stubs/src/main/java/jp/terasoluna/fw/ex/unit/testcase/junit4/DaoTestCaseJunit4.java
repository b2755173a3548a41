/*
 * Stand-in for the maker's unit-test library, which may not be fetched: the JUnit 4 DAO test base,
 * with only the members that its users here call (see DaoSupport).
 */
package jp.terasoluna.fw.ex.unit.testcase.junit4;

import jp.terasoluna.fw.ex.unit.testcase.DaoSupport;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;

public abstract class DaoTestCaseJunit4 extends AbstractTransactionalJUnit4SpringContextTests
        implements DaoSupport {

    public JdbcOperations getJdbcTemplate() {
        return jdbcTemplate;
    }
}
