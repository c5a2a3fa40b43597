/*
 * Stand-in for react-native-image-crop-picker's com.reactnative.ivpusic.imagepicker.PickerPackage (React Native
 * package): it offers no native module here.
 */
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
