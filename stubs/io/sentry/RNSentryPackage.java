/*
 * Stand-in for react-native-sentry's io.sentry.RNSentryPackage (React Native
 * package): it offers no native module here.
 */
package io.sentry;

import com.facebook.react.ReactPackage;

public class RNSentryPackage implements ReactPackage {
}
