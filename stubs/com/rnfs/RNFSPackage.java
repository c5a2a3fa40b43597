/*
 * Stand-in for react-native-fs's com.rnfs.RNFSPackage (React Native
 * package): it offers no native module here.
 */
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
