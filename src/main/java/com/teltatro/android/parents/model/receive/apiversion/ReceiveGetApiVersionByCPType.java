/*
 * Reply model whose result is a single ApiVersion object rather than a flag.
 */
package com.teltatro.android.parents.model.receive.apiversion;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.model.entity.ApiVersion;

public class ReceiveGetApiVersionByCPType extends BaseReceive {
    public ApiVersion result;
}
