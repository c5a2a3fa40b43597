/*
 * Stand-in for react-native-svg's com.horcrux.svg.SvgPackage (React Native
 * package): it offers no native module here.
 */
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
