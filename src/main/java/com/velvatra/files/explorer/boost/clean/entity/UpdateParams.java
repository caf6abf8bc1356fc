/*
 * Extends InsertParams's table-and-values pair with a where clause and its argument array for an
 * update. The three-argument form passes null values. toString appends only the clause, not its
 * arguments.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import android.content.ContentValues;

public class UpdateParams extends InsertParams {

    private String mWhereClause;
    private String[] mWhereArgs;

    public UpdateParams(String table, ContentValues values, String whereClause, String[] whereArgs) {
        super(table, values);
        mWhereClause = whereClause;
        mWhereArgs = whereArgs;
    }

    /**
     * Leaves values null, so the caller must supply content elsewhere if the update needs any.
     */
    public UpdateParams(String table, String whereClause, String[] whereArgs) {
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
