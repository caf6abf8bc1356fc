/*
 * Extends InsertParams's table-and-values pair with a where clause and its argument array for a
 * delete. The three-argument form passes null values. toString appends only the clause, not its
 * arguments.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import android.content.ContentValues;

public class DeleteParams extends InsertParams {

    private String mWhereClause;
    private String[] mWhereArgs;

    public DeleteParams(String table, ContentValues values, String whereClause, String[] whereArgs) {
        super(table, values);
        mWhereClause = whereClause;
        mWhereArgs = whereArgs;
    }

    /**
     * Passes null for values, since a delete needs only the table and the condition.
     */
    public DeleteParams(String table, String whereClause, String[] whereArgs) {
        this(table, null, whereClause, whereArgs);
    }

    public String[] getWhereArgs() {
        return mWhereArgs;
    }

    public String getWhereClause() {
        return mWhereClause;
    }

    @Override
    public String toString() {
        return super.toString() + " , mWhereClause : " + mWhereClause;
    }

}
