// Stand-in for EasyPhotos 3.x (com.huantansheng.easyphotos), not served by any registry: only what this app calls.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/** The options of the album being opened (set by the AlbumBuilder). */
public class Setting {
    public static ImageEngine imageEngine = null;
    public static String fileProviderAuthority = null;
    public static boolean isShowCamera = false;
    public static int cameraLocation = 1;
    public static int count = 1;
    public static int pictureCount = -1;
    public static int videoCount = -1;
    public static long minSize = 1;
    public static boolean showVideo = false;
    public static int videoMinSecond = 0;
    public static int videoMaxSecond = Integer.MAX_VALUE;
    public static boolean showOriginalMenu = false;
    public static boolean selectedOriginal = false;
    public static boolean originalMenuUsable = false;
    public static String originalMenuUnusableHint = "";
    public static ArrayList<Photo> selectedPhotos = new ArrayList<>();

    /** Back to the defaults before a new album is configured. */
    public static void clear() {
        fileProviderAuthority = null;
        isShowCamera = false;
        cameraLocation = 1;
        count = 1;
        pictureCount = -1;
        videoCount = -1;
        minSize = 1;
        showVideo = false;
        videoMinSecond = 0;
        videoMaxSecond = Integer.MAX_VALUE;
        showOriginalMenu = false;
        selectedOriginal = false;
        originalMenuUsable = false;
        originalMenuUnusableHint = "";
        selectedPhotos = new ArrayList<>();
    }
}
