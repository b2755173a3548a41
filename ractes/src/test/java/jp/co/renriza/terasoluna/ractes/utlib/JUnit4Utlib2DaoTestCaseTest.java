/*
 * Runs the sequence and table helpers on the JUnit 4 Utlib2 base, loading DaoTestCase.xml before
 * ractes-test.xml; rolledBack expects ITEM to be empty after each test's transaction.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.transaction.AfterTransaction;

/**
 * A user's DAO test on the JUnit 4 Utlib2 base.
 */
@ContextConfiguration(locations = { "/jp/co/renriza/terasoluna/ractes/utlib/DaoTestCase.xml",
        "/ractes-test.xml" })
public class JUnit4Utlib2DaoTestCaseTest extends JUnit4Utlib2DaoTestCase {

    @Test
    public void insertSelectDelete() throws Exception {
        setSequenceValue("ITEM_SEQ", 500);
        assertEquals(501, jdbcTemplate.queryForInt(JUnit4DaoTestCaseTest.NEXTVAL));
        assertEquals(501, getSequenceValue("ITEM_SEQ"));
        // insertData accepts the lower-case table name, while select and deleteAllData use ITEM.
        insertData("item", JUnit4DaoTestCaseTest.ITEMS);

        Map[] rows = select("ITEM", "ID = 2", null, new String[] { "NAME", "PRICE" });
        assertEquals("ink", rows[0].get("name"));
        // Keys ignore case, and the row inserted with "null" gives an actual null for Price, not a
        // string.
        assertEquals(null, rows[0].get("Price"));

        deleteAllData("ITEM");
        assertEquals(0, select("ITEM", null, null, null).length);
    }

    @AfterTransaction
    public void rolledBack() {
        assertEquals(0, jdbcTemplate.queryForInt("SELECT COUNT(*) FROM ITEM"));
    }
}
