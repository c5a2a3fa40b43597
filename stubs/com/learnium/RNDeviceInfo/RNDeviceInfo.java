/*
 * Stand-in for react-native-device-info's com.learnium.RNDeviceInfo.RNDeviceInfo (React Native
 * package): it offers no native module here.
 */
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
