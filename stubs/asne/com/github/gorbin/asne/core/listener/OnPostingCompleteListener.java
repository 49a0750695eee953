/*
 * Stand-in for the social network library's posting listener, which is not served here.
 */
package com.github.gorbin.asne.core.listener;

public interface OnPostingCompleteListener {
    void onPostSuccessfully(int socialNetworkID);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
