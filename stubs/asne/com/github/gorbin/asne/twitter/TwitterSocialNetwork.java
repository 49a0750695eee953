/*
 * Stand-in for the social network library's Twitter network, which is not served here; it signs
 * in and posts as SocialNetwork's stand-in does.
 */
package com.github.gorbin.asne.twitter;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

public class TwitterSocialNetwork extends SocialNetwork {
    public static final int ID = 1;

    public TwitterSocialNetwork(Fragment fragment, String consumerKey, String consumerSecret, String callbackUrl) {
        super(ID);
    }
}
