/*
 * Holds one public static mutable int that starts at -1.
 */
package info.cd120.app.doctor.utils;

public class Constant {

    public static int DEVICE_FIRM = -1;
}
