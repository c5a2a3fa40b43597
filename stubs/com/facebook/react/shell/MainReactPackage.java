/*
 * Stand-in for React Native's com.facebook.react.shell.MainReactPackage (the core modules).
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
