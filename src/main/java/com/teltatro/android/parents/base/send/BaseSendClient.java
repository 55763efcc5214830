/*
 * Client request base that keeps the bound-student user-append behaviour unchanged.
 */
package com.teltatro.android.parents.base.send;

public abstract class BaseSendClient extends BaseSendYesUserExtend {
}
