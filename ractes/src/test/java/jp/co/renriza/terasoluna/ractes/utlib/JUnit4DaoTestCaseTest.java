/*
 * Tests the JUnit 4 base's table and sequence helpers on ractes-test.xml, and defines ITEMS and
 * NEXTVAL, which the other DAO tests reuse. insertData takes a header row of column names followed
 * by value rows. select takes a table, a where clause, an order clause and optional columns, and
 * returns one map per row with its values as strings. rolledBack runs after each test's
 * transaction and expects ITEM to be empty.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.transaction.AfterTransaction;

/**
 * A user's DAO test on the JUnit 4 base.
 */
@ContextConfiguration(locations = "/ractes-test.xml")
public class JUnit4DaoTestCaseTest extends JUnit4DaoTestCase {

    /**
     * The first row names the columns; the string "null" stores SQL NULL, and a date-only value is
     * stored as midnight.
     */
    static final String[][] ITEMS = {
        { "id", "name", "price", "created" },
        { "1", "pen", "1.50", "2010-01-02 03:04:05" },
        { "2", "ink", "null", "2010-02-03" } };

    public static final String NEXTVAL = "SELECT ITEM_SEQ.NEXTVAL FROM DUAL";

    @Test
    public void insertSelectDelete() {
        insertData("item", ITEMS);

        // Only the listed columns come back, so the map has two entries.
        Map[] rows = select("item", "PRICE IS NULL", "ID", new String[] { "ID", "CREATED" });
        assertEquals(1, rows.length);
        assertEquals("2", rows[0].get("ID"));
        assertEquals("2010-02-03 00:00:00.0", rows[0].get("CREATED"));
        assertEquals(2, rows[0].size());

        // Without a column list every column comes back, and "ID DESC" puts ink first.
        rows = select("item", null, "ID DESC");
        assertEquals("ink", rows[0].get("NAME"));
        // PRICE keeps its stored scale, "1.50".
        assertEquals("1.50", rows[1].get("PRICE"));
        assertEquals("2010-01-02 03:04:05.0", rows[1].get("CREATED"));

        deleteAllData("item");
        assertEquals(0, select("item", null, null).length);
    }

    @Test
    public void sequence() throws Exception {
        setSequenceValue("item_seq", 40);
        // Setting the sequence to 40 makes the next NEXTVAL 41.
        assertEquals(41, jdbcTemplate.queryForInt(NEXTVAL));
        assertEquals(41, getSequenceValue("item_seq"));
    }

    @AfterTransaction
    public void rolledBack() {
        assertEquals(0, jdbcTemplate.queryForInt("SELECT COUNT(*) FROM ITEM"));
    }

    @Test
    public void refusesBadInput() {
        // Index 0 gives a header with no value rows, index 1 gives a null table, and index 2 falls
        // back to ITEMS with an empty table name; each must throw IllegalArgumentException.
        String[][][] tables = { { { "ID" } }, null };
        String[] names = { "item", "item", "" };
        for (int i = 0; i < names.length; i++) {
            try {
                insertData(names[i], i < tables.length ? tables[i] : ITEMS);
                fail(names[i]);
            } catch (IllegalArgumentException expected) {
                // fewer than two rows, an empty table name
            }
        }
        try {
            insertData("item", new String[][] { { "ID", "COLOR" }, { "3", "red" } });
            fail();
        } catch (DataAccessException expected) {
            // an unknown column
        }
        try {
            select("", null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // an empty table name
        }
    }
}
