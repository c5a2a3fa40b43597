/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManagerBuilder: no JS engine runs,
 * so the bundle, packages and settings are not used.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.UIImplementationProvider;

/**
 * Builds a manager without checking anything: every setter drops its argument, whereas React
 * Native's build asserts that an application was set.
 */
public class ReactInstanceManagerBuilder {
    public ReactInstanceManagerBuilder setApplication(Application application) {
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String name) {
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String file) {
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String path) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean use) {
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(UIImplementationProvider provider) {
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager();
    }
}
