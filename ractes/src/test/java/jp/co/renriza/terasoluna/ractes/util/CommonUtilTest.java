/*
 * Checks that CommonUtil.convertData turns a string into the Java value for a java.sql.Types code,
 * and that parseDate returns null when its pattern does not match.
 */
package jp.co.renriza.terasoluna.ractes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void convertsBySqlType() {
        assertEquals(Timestamp.valueOf("2010-01-02 03:04:05.6"),
                CommonUtil.convertData("2010-01-02 03:04:05.6", Types.TIMESTAMP));
        // DATE and TIME values both come back as Timestamp: a date gets midnight, and a time gets
        // the day 1970-01-01.
        assertEquals(Timestamp.valueOf("2010-01-02 00:00:00"),
                CommonUtil.convertData("2010-01-02", Types.DATE));
        assertEquals(Timestamp.valueOf("1970-01-01 12:30:00"),
                CommonUtil.convertData("12:30:00", Types.TIME));
        assertEquals(new BigDecimal("1.50"), CommonUtil.convertData("1.50", Types.NUMERIC));
        assertEquals(Integer.valueOf(7), CommonUtil.convertData("7", Types.INTEGER));
        assertEquals(Boolean.FALSE, CommonUtil.convertData("1", Types.BIT));
        assertEquals("abc", CommonUtil.convertData("abc", Types.VARCHAR));
        // The text "null" yields a null value rather than a parse error.
        assertNull(CommonUtil.convertData("null", Types.INTEGER));
    }

    @Test
    public void refusesUnparsableDates() {
        assertNull(CommonUtil.parseDate("yyyy-MM-dd", "2010/01/02"));
        try {
            // Unlike parseDate, convertData throws when no pattern parses the text.
            CommonUtil.convertData("2010/01/02", Types.DATE);
            fail();
        } catch (IllegalArgumentException expected) {
            // no pattern parses it
        }
    }
}
