package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.Util;

/**
 * 错误报告业务
 */
public class SubmitErrorReportBll extends BaseBll {

    /**
     * 分析上传图片接口返回的图片地址
     *
     * @param responseString 上传接口的返回内容
     * @return 图片地址,出错时为""
     */
    public String analysisUploadAfterImageUrl(String responseString) {
        // The upload answers in plain text with the full URL of the stored file (the requests send
        // isfullpath=1). Any other answer, such as an error text, yields "".
        String result = "";
        if (!Util.stringIsEmpty(responseString)) {
            // Trimmed first, so a trailing newline in the answer neither fails the prefix test nor
            // ends up in the URL.
            String temp = responseString.trim();
            // Only text starting with an http or https scheme counts. A relative path or a JSON
            // body also gives "".
            if (temp.startsWith("http://") || temp.startsWith("https://")) {
                result = temp;
            }
        }
        return result;
    }
}
