/*
 * Runs the same insert, select and delete cycle on the JUnit 3 Utlib2 base, which also loads
 * DaoTestCase.xml; here select takes a fourth argument for the columns.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import java.util.Map;

/**
 * A user's DAO test on the JUnit 3 Utlib2 base.
 */
public class JUnit3Utlib2DaoTestCaseTest extends JUnit3Utlib2DaoTestCase {

    @Override
    protected String[] getConfigLocations() {
        return new String[] { "jp/co/renriza/terasoluna/ractes/utlib/DaoTestCase.xml",
            "ractes-test.xml" };
    }

    public void testInsertSelectDelete() throws Exception {
        setSequenceValue("ITEM_SEQ", 600);
        assertEquals(601, jdbcTemplate.queryForInt(JUnit4DaoTestCaseTest.NEXTVAL));
        assertEquals(601, getSequenceValue("ITEM_SEQ"));
        insertData("ITEM", JUnit4DaoTestCaseTest.ITEMS);

        // A null column list selects every column.
        Map[] rows = select("ITEM", "ID = 1", null, null);
        // Row keys ignore case, so "name" and "Created" find the NAME and CREATED columns.
        assertEquals("pen", rows[0].get("name"));
        assertEquals("2010-01-02 03:04:05.0", rows[0].get("Created"));

        deleteAllData("ITEM");
        assertEquals(0, select("ITEM", null, null, null).length);
    }

    @Override
    protected void onTearDownAfterTransaction() throws Exception {
        // Runs once the transaction ends and expects ITEM to be empty.
        assertEquals(0, jdbcTemplate.queryForInt("SELECT COUNT(*) FROM ITEM"));
    }
}
