/*
 * Stand-in for the social network library's login listener, which is not served here.
 */
package com.github.gorbin.asne.core.listener;

public interface OnLoginCompleteListener {
    void onLoginSuccess(int socialNetworkID);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
