/*
 * Turns fixture strings into typed JDBC parameter values. convertData picks a Java type from a
 * java.sql.Types code. For date and time columns it tries Timestamp.valueOf first, then falls back
 * through parseDate with three fixed patterns before it gives up. Both methods are static and keep
 * no state.
 */
package jp.co.renriza.terasoluna.ractes.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 共通処理.<br>
 */
public class CommonUtil {
    /**
     * 日付のパース.<br>
     * 
     * @param pattern
     *            パターン
     * @param dateData
     *            日時文字列
     * @return java.util.Date 日時(パースできない場合はnull)
     */
    public static Date parseDate(String pattern, String dateData) {
        Date date = null;
        try {
            // A new SimpleDateFormat is made per call, so no formatter is shared between callers.
            // DateFormat.parse reads only a leading match, so text after a matching prefix is
            // ignored.
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            date = f.parse(dateData);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

    /**
     * データ型による定義データのタイプ変換.<br>
     * 
     * @param inData
     *            変換データ
     * @param sqlType
     *            データ型
     * @return Object 変換後データ
     */
    public static Object convertData(String inData, int sqlType) {
        // The literal text "null" stands for SQL NULL, so a fixture cell cannot carry that word as
        // a string value.
        if ("null".equals(inData) || inData == null) {
            return null;
        }

        switch (sqlType) {
        case Types.TIMESTAMP:
        case Types.TIME:
        case Types.DATE:
            // 日付や時刻の場合は、Timestamp型に変換する。
            try {
                // まず、Timestamp#valueOfで変換する。
                Timestamp ts = Timestamp.valueOf(inData);
                return ts;
            } catch (IllegalArgumentException e) {
                Date date = null;
                // 変換できる形式を確認する。
                date = parseDate("yyyy-MM-dd HH:mm:ss", inData);
                if (date == null) {
                    date = parseDate("yyyy-MM-dd", inData);
                }
                if (date == null) {
                    date = parseDate("HH:mm:ss", inData);
                }
                if (date == null) {
                    String msg = "日付または時刻に値を変換できません:" + inData;
                    throw new IllegalArgumentException(msg);
                } else {
                    return new Timestamp(date.getTime());
                }
            }

        case Types.DECIMAL:
        case Types.NUMERIC:
            // A NumberFormatException from any of these numeric parsers propagates to the caller.
            return new BigDecimal(inData);

        case Types.DOUBLE:
        case Types.FLOAT:
            return Double.valueOf(inData);

        case Types.REAL:
            return Float.valueOf(inData);

        case Types.INTEGER:
            return new Integer(inData);

        case Types.BIGINT:
            return new Long(inData);

        case Types.SMALLINT:
            return new Short(inData);

        case Types.TINYINT:
            return new Byte(inData);

        case Types.BIT:
            // The result is true only for "true" in any letter case; any other text gives false.
            return new Boolean(inData);

        default:
            // Character and all other unlisted types pass through as the original String.
            return inData;

        }
    }
}
