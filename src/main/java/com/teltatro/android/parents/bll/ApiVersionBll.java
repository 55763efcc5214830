/*
 * Compares a version with the built-in 6: 0 if equal, -1 if higher (compare(7)), 1 if lower.
 */
package com.teltatro.android.parents.bll;

public class ApiVersionBll {
    public static int compare(int newVersion) {
        int oldVersion = 6;
        int result;
        if (oldVersion == newVersion) {
            result = 0;
        } else if (oldVersion < newVersion) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }
}
