/*
 * Stand-in for react-native-google-analytics-bridge's com.idehub.GoogleAnalyticsBridge.GoogleAnalyticsBridgePackage (React Native
 * package): it offers no native module here.
 */
package com.idehub.GoogleAnalyticsBridge;

import com.facebook.react.ReactPackage;

public class GoogleAnalyticsBridgePackage implements ReactPackage {
}
