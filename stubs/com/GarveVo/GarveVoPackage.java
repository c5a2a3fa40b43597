/*
 * Stand-in for com.GarveVo.GarveVoPackage (the fetch-blob React Native package): it offers no
 * native module here.
 */
package com.GarveVo;

import com.facebook.react.ReactPackage;

public class GarveVoPackage implements ReactPackage {
}
