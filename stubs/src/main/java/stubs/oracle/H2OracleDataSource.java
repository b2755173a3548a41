/*
 * Stand-in for Oracle Database, which can't be had here: a DataSource that hands out connections
 * of an H2 database in MODE=Oracle (set by the URL, with the script stubs/oracle/user_sequences.sql
 * for SYS.USER_SEQUENCES). On these connections H2's "current value not yet defined" error carries
 * Oracle's text ORA-08002.
 */
package stubs.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;
import org.h2.jdbcx.JdbcDataSource;

public class H2OracleDataSource extends JdbcDataSource {

    private static final long serialVersionUID = 1L;

    /** The sequence name in H2's message, without its schema: "PUBLIC.S" gives S. */
    private static final Pattern SEQUENCE_NAME = Pattern.compile("\"(?:[^\".]*\\.)?([^\"]*)\"");

    @Override
    public Connection getConnection() throws SQLException {
        return (Connection) wrap(super.getConnection(), Connection.class);
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        return (Connection) wrap(super.getConnection(user, password), Connection.class);
    }

    /**
     * Wraps a connection or a statement; the statements a connection makes are wrapped too.
     */
    private static Object wrap(final Object target, Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        try {
                            Object result = method.invoke(target, args);
                            Class<?> returnType = method.getReturnType();
                            if (result != null && Statement.class.isAssignableFrom(returnType)) {
                                return wrap(result, returnType);
                            }
                            return result;
                        } catch (InvocationTargetException e) {
                            throw translate(e.getCause());
                        }
                    }
                });
    }

    private static Throwable translate(Throwable cause) {
        if (!(cause instanceof SQLException)
                || ((SQLException) cause).getErrorCode()
                        != ErrorCode.CURRENT_SEQUENCE_VALUE_IS_NOT_DEFINED_IN_SESSION_1) {
            return cause;
        }
        SQLException e = (SQLException) cause;
        Matcher m = SEQUENCE_NAME.matcher(e.getMessage());
        String name = m.find() ? m.group(1) : "";
        // The text follows Oracle, but getErrorCode still gives H2's code, whereas Oracle's driver
        // gives 8002 for ORA-08002.
        return new SQLException("ORA-08002: sequence " + name
                + ".CURRVAL is not yet defined in this session", e.getSQLState(),
                e.getErrorCode(), e);
    }
}
