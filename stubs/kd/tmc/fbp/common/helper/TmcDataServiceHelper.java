// Stand-in for the treasury base library, over the rows that StandInHost keeps; execute runs its
// SQL in an in-memory H2 database loaded with those rows.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import standin.StandInHost;

public class TmcDataServiceHelper {
    /**
     * The field list is ignored by every load in this helper, and every stored property is
     * returned; the platform loads only the listed fields.
     */
    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return BusinessDataServiceHelper.loadSingle(pk, entity, fields);
    }

    /**
     * No cache is consulted here; this reads the stored rows exactly as loadSingle does.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entity, String fields) {
        return BusinessDataServiceHelper.loadSingle(pk, entity, fields);
    }

    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        return StandInHost.find(entity, filters).findFirst().orElse(null);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entity, fields, filters);
    }

    public static int count(String entity, QFilter[] filters) {
        return (int) StandInHost.find(entity, filters).count();
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return count(entity, filters) > 0;
    }

    /**
     * Each stored entity whose table the statement names is loaded into a fresh table: fid for the
     * pk, f<name>id for a reference, f<name> for a scalar. What the statement changed is copied back.
     */
    public static void execute(DBRoute route, String sql, Object[] params) {
        // The route argument is ignored: the statement runs on an in-memory H2 copy of the stored
        // rows, not on the database that the route names as the platform does.
        Map<String, Map<String, String>> tables = new LinkedHashMap<>();
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:")) {
            for (String entity : StandInHost.STORE.keySet()) {
                if (Pattern.compile("\\b" + tableOf(entity) + "\\b", Pattern.CASE_INSENSITIVE).matcher(sql).find()) {
                    tables.put(entity, loadTable(connection, entity));
                }
            }
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, toColumnValue(params[i]));
                }
                statement.execute();
            }
            for (Map.Entry<String, Map<String, String>> table : tables.entrySet()) {
                copyBack(connection, table.getKey(), table.getValue());
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String tableOf(String entity) {
        return "ifm_transdetail".equals(entity) ? "t_bei_transdetail" : "t_" + entity;
    }

    /** Returns column -> property. */
    private static Map<String, String> loadTable(Connection connection, String entity) throws SQLException {
        Map<String, String> columns = new LinkedHashMap<>();
        StringBuilder ddl = new StringBuilder("create table " + tableOf(entity) + " (fid bigint primary key");
        Collection<DynamicObject> rows = StandInHost.rows(entity).values();
        for (DynamicObject row : rows) {
            for (Map.Entry<String, Object> property : row.getValues().entrySet()) {
                Object value = property.getValue();
                String name = property.getKey();
                if (value == null || value instanceof Collection || "id".equals(name)) {
                    continue;
                }
                boolean reference = value instanceof DynamicObject || value instanceof Long && !name.endsWith("id");
                String column = "f" + name + (reference ? "id" : "");
                if (columns.putIfAbsent(column, name) == null) {
                    ddl.append(", ").append(column).append(' ').append(columnType(toColumnValue(value)));
                }
            }
        }
        connection.createStatement().execute(ddl.append(')').toString());
        String insert = "insert into " + tableOf(entity) + " (fid" + columns.keySet().stream().map(c -> ", " + c).reduce("", String::concat)
                + ") values (?" + ", ?".repeat(columns.size()) + ")";
        try (PreparedStatement statement = connection.prepareStatement(insert)) {
            for (DynamicObject row : rows) {
                statement.setObject(1, row.getPkValue());
                int i = 2;
                for (String property : columns.values()) {
                    statement.setObject(i++, toColumnValue(row.get(property)));
                }
                statement.execute();
            }
        }
        return columns;
    }

    private static void copyBack(Connection connection, String entity, Map<String, String> columns) throws SQLException {
        try (ResultSet result = connection.createStatement().executeQuery("select * from " + tableOf(entity))) {
            while (result.next()) {
                DynamicObject row = StandInHost.rows(entity).get(result.getLong("fid"));
                if (row == null) {
                    continue;
                }
                for (Map.Entry<String, String> column : columns.entrySet()) {
                    Object before = toColumnValue(row.get(column.getValue()));
                    Object after = result.getObject(column.getKey());
                    if (before == null || after == null ? before != after : StandInHost.compare(before, after) != 0) {
                        row.set(column.getValue(), fromColumnValue(after));
                    }
                }
            }
        }
    }

    private static Object toColumnValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        return value instanceof Date ? new Timestamp(((Date) value).getTime()) : value;
    }

    private static Object fromColumnValue(Object value) {
        if (value instanceof BigDecimal && ((BigDecimal) value).scale() < 0) {
            return ((BigDecimal) value).setScale(0);
        }
        return value instanceof Timestamp ? new Date(((Timestamp) value).getTime()) : value;
    }

    private static String columnType(Object value) {
        if (value instanceof BigDecimal) {
            return "decfloat";
        }
        if (value instanceof Number) {
            return "bigint";
        }
        if (value instanceof Timestamp) {
            return "timestamp";
        }
        return value instanceof Boolean ? "boolean" : "varchar";
    }
}
