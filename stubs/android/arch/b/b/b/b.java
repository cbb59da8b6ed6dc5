// Stand-in for Room's TableInfo: a table's columns, foreign keys and indices, as declared or as
// read from the database with PRAGMAs.
package android.arch.b.b.b;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class b {
    private final String name;
    private final Map<String, a> columns;
    private final Set<b_2> foreignKeys;
    private final Set<d> indices;

    public b(String name, Map<String, a> columns, Set<b_2> foreignKeys, Set<d> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /** read */
    public static b a(android.arch.b.a.b db, String table) {
        Map<String, a> columns = new HashMap<>();
        for (Object[] row : rows(db, "PRAGMA table_info(`" + table + "`)", "name", "type", "notnull", "pk")) {
            String column = (String) row[0];
            columns.put(column, new a(column, (String) row[1], (Long) row[2] != 0, ((Long) row[3]).intValue()));
        }
        Map<Long, b_2> byId = new TreeMap<>();
        for (Object[] row : rows(db, "PRAGMA foreign_key_list(`" + table + "`)", "id", "table", "on_delete", "on_update", "from", "to")) {
            b_2 key = byId.get((Long) row[0]);
            if (key == null) {
                key = new b_2((String) row[1], (String) row[2], (String) row[3]);
                byId.put((Long) row[0], key);
            }
            key.columnNames.add((String) row[4]);
            key.referenceColumnNames.add((String) row[5]);
        }
        Set<d> indices = new HashSet<>();
        for (Object[] row : rows(db, "PRAGMA index_list(`" + table + "`)", "name", "unique", "origin")) {
            if (!"c".equals(row[2])) continue;
            List<String> indexColumns = new ArrayList<>();
            // Index columns are taken in row order here, while Room reads seqno from index_info
            // and orders the columns by it.
            for (Object[] info : rows(db, "PRAGMA index_info(`" + row[0] + "`)", "name")) {
                indexColumns.add((String) info[0]);
            }
            indices.add(new d((String) row[0], (Long) row[1] != 0, indexColumns));
        }
        return new b(table, columns, new HashSet<>(byId.values()), indices);
    }

    private static List<Object[]> rows(android.arch.b.a.b db, String pragma, String... names) {
        List<Object[]> rows = new ArrayList<>();
        Cursor cursor = db.query(pragma, new Object[0]);
        try {
            while (cursor.moveToNext()) {
                Object[] row = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    int index = cursor.getColumnIndexOrThrow(names[i]);
                    row[i] = cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(index) : cursor.getString(index);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof b)) return false;
        b other = (b) o;
        return name.equals(other.name) && columns.equals(other.columns)
                && foreignKeys.equals(other.foreignKeys) && indices.equals(other.indices);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + columns.hashCode();
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + new TreeMap<>(columns).values()
                + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
    }

    /** Column */
    public static class a {
        final String name;
        final String type;
        final boolean notNull;
        final int primaryKeyPosition;

        public a(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.name = name;
            this.type = type == null ? "" : type.toUpperCase(Locale.US);
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof a)) return false;
            a other = (a) o;
            return name.equals(other.name) && type.equals(other.type) && notNull == other.notNull
                    && primaryKeyPosition == other.primaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + type.hashCode();
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull
                    + ", primaryKeyPosition=" + primaryKeyPosition + "}";
        }
    }

    /** ForeignKey */
    public static class b_2 {
        final String referenceTable;
        final String onDelete;
        final String onUpdate;
        final List<String> columnNames = new ArrayList<>();
        final List<String> referenceColumnNames = new ArrayList<>();

        b_2(String referenceTable, String onDelete, String onUpdate) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
        }

        private List<Object> key() {
            return Arrays.<Object>asList(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof b_2 && key().equals(((b_2) o).key());
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public String toString() {
            return "ForeignKey" + key();
        }
    }

    /** Index */
    public static class d {
        final String name;
        final boolean unique;
        final List<String> columns;

        public d(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof d)) return false;
            d other = (d) o;
            return name.equals(other.name) && unique == other.unique && columns.equals(other.columns);
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + columns.hashCode();
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
        }
    }
}
