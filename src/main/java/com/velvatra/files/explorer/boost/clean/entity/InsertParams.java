/*
 * Pairs a table name with the ContentValues for one insert; both fields are private and only
 * toString reads them.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import android.content.ContentValues;

public class InsertParams {

    private String mTable;
    private ContentValues mValues;

    public InsertParams(String table, ContentValues values) {
        mTable = table;
        mValues = values;
    }

    @Override
    public String toString() {
        return "mTable : " + mTable + " , mValues : " + mValues;
    }

}
