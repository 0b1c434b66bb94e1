/*
 * Collects a table and WHERE clauses with their bound arguments, then runs one query, update or
 * delete on the database it is given. table must be set before any of the three, or assertTable
 * throws IllegalStateException. Each clause is wrapped in parentheses and joined with AND. For
 * example, where("a=?", "1") then where("b=? OR c=?", "2", "3") gives "(a=?) AND (b=? OR c=?)"
 * with arguments 1, 2, 3. State is kept after running, so reusing a builder adds to the earlier
 * clauses.
 */
package com.bririrex.app.sdk.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and WHERE clause of one provider operation. Each where() call adds a clause
 * joined with AND; its arguments are bound in the order the clauses were added.
 */
class SelectionBuilder {
    private String table = null;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * An empty selection adds nothing; then no arguments may be given.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        // Arguments without a clause would have no placeholder to bind to, so that case throws.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // The parentheses keep an OR inside one clause from mixing with the ANDs between clauses.
        this.selection.append("(").append(selection).append(")");
        // Null when a caller passes (String[]) null explicitly.
        if (selectionArgs != null) {
            this.selectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String getSelection() {
        // With no clauses this is empty; SQLiteDatabase then omits WHERE, so update and delete
        // apply to every row.
        return selection.toString();
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    private void assertTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        assertTable();
        // No GROUP BY or HAVING; orderBy may be null.
        return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        assertTable();
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        assertTable();
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    @Override
    public String toString() {
        return "SelectionBuilder[table=" + table + ", selection=" + getSelection() + ", selectionArgs="
                + selectionArgs + "]";
    }
}
