/*
 * Stand-in for the Alipay SDK's result parser (billing), not the real SDK: reads the
 * "resultStatus={..};memo={..};result={..}" string that PayTask.pay answers.
 */
package com.alipay.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // key={value} pairs joined by ';' (a value may hold ';' itself)
        Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)").matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
