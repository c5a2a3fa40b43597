package info.cd120.app.doctor.lib_module.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's downloaded voice and picture files.
 */
public class LocalFileUtils {

    private static String dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getVoiceFileDir(Context context) {
        return dir(context, "voice");
    }

    public static String getImageFileDir(Context context) {
        return dir(context, "image");
    }

    public static String getTempImageCacheDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Bytes of all files under the folder. */
    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** Deletes everything under the folder, and the folder. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
