/*
 * Receives a request's outcome: a typed result on success, or a failure message.
 */
package com.pellevo.flymouse.base.interfaces;

public interface OnHttpCallBack<T> {

    void onSuccessed(T success);

    void onFailed(String failed);

}
