/*
 * greenDAO converter that stores a list of strings in one column, joining the items with ";" and
 * splitting them apart again on read.
 */
package com.melmeria.db.cls;

import android.text.TextUtils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class List2StrConverter implements PropertyConverter<ArrayList<String>, String> {

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        ArrayList<String> objList = new ArrayList<>();
        // A null or empty value gives an empty list, and "a;b" gives [a, b]. String.split drops
        // trailing empty strings, so "a;b;" also gives [a, b].
        String parts[] = TextUtils.isEmpty(databaseValue) ? null : databaseValue.split(";");

        int size = parts == null ? 0 : parts.length;
        for( int i=0; i<size; i++ ){
            objList.add(parts[i]);
        }

        return objList;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        // Items 0 through size-2 are each followed by ";" and the last is appended without one, so
        // [a, b, c] becomes "a;b;c". A null or empty list gives "", and an item that holds ";"
        // reads back as two items.
        StringBuilder builder = new StringBuilder();
        int tSize = entityProperty == null ? 0 : entityProperty.size();
        int size = tSize - 1;
        for(int i=0; i<size; i++){
            builder.append(entityProperty.get(i));
            builder.append(";");
        }

        if(tSize > 0){
            builder.append(entityProperty.get(size));
        }

        return builder.toString();
    }
}
