/*
 * Declares an empty class with no fields or methods and no declared superclass.
 */
package com.teltatro.android.parents.model.send.course;

public class SendCreateLog {
}
