package com.teltatro.android.parents.model.receive.study.assignment;

/**
 * Same payload as ReceiveSubmitOnlineTestGrade; only the type differs per request.
 */
@SuppressWarnings("serial")
public class ReceiveSubmitOnlineTest extends ReceiveSubmitOnlineTestGrade {
}
