/*
 * Stand-in for the social network library's manager, which is not served here: a headless
 * fragment that holds the networks and reports them set up once it is added.
 */
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds added networks in a list; onCreate marks it initialized and calls any set listener, and a
 * listener set afterwards is called at once.
 */
public class SocialNetworkManager extends Fragment {
    private final List<SocialNetwork> networks = new ArrayList<SocialNetwork>();
    private boolean initialized;
    private OnInitializationCompleteListener listener;

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    public void addSocialNetwork(SocialNetwork network) {
        networks.add(network);
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        this.listener = listener;
        if (initialized) {
            listener.onSocialNetworkManagerInitialized();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = true;
        if (listener != null) {
            listener.onSocialNetworkManagerInitialized();
        }
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return initialized ? networks : new ArrayList<SocialNetwork>();
    }

    public SocialNetwork getSocialNetwork(int id) {
        for (SocialNetwork network : networks) {
            if (network.getID() == id) {
                return network;
            }
        }
        return null;
    }
}
