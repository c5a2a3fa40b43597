/*
 * Stand-in for React Native's com.facebook.react.ReactRootView: no JS renders into it; it shows
 * the route of its app properties ("path"), or with no route the JS app's name it was started
 * with, and that route's params, one "key=value" a line.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    private final TextView route;
    private String moduleName = "";

    public ReactRootView(Context context) {
        super(context);
        route = new TextView(context);
        addView(route);
    }

    /**
     * The manager is ignored; React Native's view starts the JS app here.
     */
    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        setAppProperties(initialProperties);
    }

    public void setAppProperties(Bundle properties) {
        String path = properties == null ? null : properties.getString("path");
        StringBuilder text = new StringBuilder(path == null ? moduleName : path);
        if (properties != null) {
            Bundle params = properties.getBundle("params");
            if (params != null) {
                for (String key : params.keySet()) text.append('\n').append(key).append('=').append(params.get(key));
            }
        }
        route.setText(text);
    }
}
