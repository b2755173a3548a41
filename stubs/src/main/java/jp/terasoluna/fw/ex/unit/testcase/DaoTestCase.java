/*
 * Stand-in for the maker's unit-test library, which may not be fetched: the JUnit 3 DAO test base,
 * with only the members that its users here call (see DaoSupport).
 */
package jp.terasoluna.fw.ex.unit.testcase;

import org.springframework.test.AbstractTransactionalDataSourceSpringContextTests;

public abstract class DaoTestCase extends AbstractTransactionalDataSourceSpringContextTests
        implements DaoSupport {
}
