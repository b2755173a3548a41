package jp.co.renriza.terasoluna.ractes.utlib.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jp.co.renriza.terasoluna.ractes.utlib.JUnit4DaoTestCase;
import jp.co.renriza.terasoluna.ractes.utlib.JUnit4DaoTestCaseTest;

import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

/**
 * The sequence helper as the DAO test bases inject it, on the Oracle stand-in.
 */
@ContextConfiguration(locations = "/ractes-test.xml")
public class SpringOracleDBSequenceTest extends JUnit4DaoTestCase {

    private int nextVal() {
        // Each call advances ITEM_SEQ.
        return jdbcTemplate.queryForInt(JUnit4DaoTestCaseTest.NEXTVAL);
    }

    @Test
    public void currvalOrNextval() throws Exception {
        // a new session has no CURRVAL (ORA-08002): the helper takes NEXTVAL
        int first = getSequenceValue("ITEM_SEQ");
        // A second read returns the same value, so reading does not advance the sequence.
        assertEquals(first, getSequenceValue("ITEM_SEQ"));
        // The sequence steps by one.
        assertEquals(first + 1, nextVal());
    }

    @Test
    public void setValue() throws Exception {
        // the stand-in's row holds a null column (REMARKS)
        setSequenceValue("ITEM_SEQ", 300);
        assertEquals(301, nextVal());
        // a schema-qualified name finds the same row
        setSequenceValue("PUBLIC.ITEM_SEQ", 500);
        assertEquals(501, nextVal());
        // MIN_VALUE - INCREMENT_BY drops and re-creates the sequence
        setSequenceValue("ITEM_SEQ", 0);
        assertEquals(1, nextVal());
        // the settings survive both
        assertEquals("1000", jdbcTemplate.queryForObject(
                "SELECT MAX_VALUE FROM SYS.USER_SEQUENCES WHERE SEQUENCE_NAME = 'ITEM_SEQ'",
                String.class));
    }

    @Test
    public void refusesOutOfRange() throws Exception {
        // -1 is one below the 0 accepted in setValue, and 1001 is one above MAX_VALUE 1000.
        for (int value : new int[] { -1, 1001 }) {
            try {
                setSequenceValue("ITEM_SEQ", value);
                fail(String.valueOf(value));
            } catch (RuntimeException expected) {
                // outside MIN_VALUE..MAX_VALUE
            }
        }
    }

    @Test
    public void refusesInvalidNames() throws Exception {
        // An empty name, a name followed by an SQL tail and a name starting with a digit must each
        // be refused by both the getter and the setter.
        for (String name : new String[] { "", "ITEM_SEQ FROM DUAL;--", "1SEQ" }) {
            try {
                getSequenceValue(name);
                fail(name);
            } catch (IllegalArgumentException expected) {
                // not an identifier
            }
            try {
                setSequenceValue(name, 1);
                fail(name);
            } catch (IllegalArgumentException expected) {
                // not an identifier
            }
        }
    }
}
