/*
 * Stand-in for the social network library's network class, which is not served here. Sign-in and
 * posting services are not rebuilt: a login always connects, and a photo post succeeds when the
 * photo file exists.
 */
package com.github.gorbin.asne.core;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;

import java.io.File;

public abstract class SocialNetwork {
    private final int id;
    private boolean connected;
    private OnLoginCompleteListener loginListener;

    protected SocialNetwork(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        loginListener = listener;
    }

    public void requestLogin() {
        connected = true;
        if (loginListener != null) {
            loginListener.onLoginSuccess(id);
        }
    }

    public void requestPostPhoto(File photo, String message, OnPostingCompleteListener listener) {
        if (photo != null && photo.isFile()) {
            listener.onPostSuccessfully(id);
        } else {
            listener.onError(id, "post_photo", "no photo to post: " + photo, message);
        }
    }

    public void logout() {
        connected = false;
    }
}
