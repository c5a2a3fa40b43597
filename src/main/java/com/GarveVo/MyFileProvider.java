/*
 * Subclass of the support-library FileProvider that adds nothing, so all behavior is inherited.
 */
package com.GarveVo;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
