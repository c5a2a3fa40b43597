/*
 * Stand-in for react-native-camera's org.reactnative.camera.RNCameraPackage (React Native
 * package): it offers no native module here.
 */
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
