/*
 * Stand-in for react-native-pdf's org.wonday.pdf.RCTPdfView (React Native
 * package): it offers no native module here.
 */
package org.wonday.pdf;

import com.facebook.react.ReactPackage;

public class RCTPdfView implements ReactPackage {
}
