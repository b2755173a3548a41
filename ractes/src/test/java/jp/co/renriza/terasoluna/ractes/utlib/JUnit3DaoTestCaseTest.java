/*
 * Runs one insert, select and delete cycle on the JUnit 3 base with ractes-test.xml, reusing the
 * ITEMS rows and NEXTVAL query from JUnit4DaoTestCaseTest.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import java.util.Map;

/**
 * A user's DAO test on the JUnit 3 base.
 */
@SuppressWarnings("deprecation")
public class JUnit3DaoTestCaseTest extends JUnit3DaoTestCase {

    @Override
    protected String[] doGetConfigLocations() {
        return new String[] { "ractes-test.xml" };
    }

    public void testInsertSelectDelete() throws Exception {
        setSequenceValue("ITEM_SEQ", 70);
        // Setting the sequence to 70 makes the next NEXTVAL 71, and getSequenceValue then reports
        // that same 71.
        assertEquals(71, jdbcTemplate.queryForInt(JUnit4DaoTestCaseTest.NEXTVAL));
        assertEquals(71, getSequenceValue("ITEM_SEQ"));
        insertData("ITEM", JUnit4DaoTestCaseTest.ITEMS);

        Map[] rows = select("ITEM", "ID = 1", null, new String[] { "NAME", "CREATED" });
        assertEquals("pen", rows[0].get("NAME"));
        // Values come back as strings, and a timestamp keeps its fraction, ".0".
        assertEquals("2010-01-02 03:04:05.0", rows[0].get("CREATED"));

        deleteAllData("ITEM");
        assertEquals(0, select("ITEM", null, null).length);
    }

    @Override
    protected void onTearDownAfterTransaction() throws Exception {
        // Runs once the transaction ends and expects ITEM to be empty.
        assertEquals(0, jdbcTemplate.queryForInt("SELECT COUNT(*) FROM ITEM"));
    }
}
