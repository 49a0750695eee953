/*
 * Stand-in for the social network library's Facebook network, which is not served here; it signs
 * in and posts as SocialNetwork's stand-in does.
 */
package com.github.gorbin.asne.facebook;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

import java.util.List;

public class FacebookSocialNetwork extends SocialNetwork {
    public static final int ID = 4;

    public FacebookSocialNetwork(Fragment fragment, List<String> permissions) {
        super(ID);
    }
}
