/*
 * Stand-in for the number-auth sign-in SDK (com.mobile.auth.gatewayauth): binds the views of a
 * registered layout once the auth page has inflated it.
 */
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }
}
