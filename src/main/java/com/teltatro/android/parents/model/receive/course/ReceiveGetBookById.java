/*
 * Reply model whose result is a single BookWrapper object rather than a list.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.BookWrapper;

public class ReceiveGetBookById extends BaseReceive {
    public BookWrapper result;
}
