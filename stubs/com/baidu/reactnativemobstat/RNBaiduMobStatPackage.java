/*
 * Stand-in for react-native-baidu-mobstat's com.baidu.reactnativemobstat.RNBaiduMobStatPackage (React Native
 * package): it offers no native module here.
 */
package com.baidu.reactnativemobstat;

import com.facebook.react.ReactPackage;

public class RNBaiduMobStatPackage implements ReactPackage {
}
