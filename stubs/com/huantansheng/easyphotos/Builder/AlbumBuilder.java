// Stand-in for EasyPhotos 3.x (com.huantansheng.easyphotos), not served by any registry: only what this app calls.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Album options, then {@link #start(int)}: opens the system picker (ACTION_GET_CONTENT, images or
 * images and videos) and hands the result back to the caller's onActivityResult with the same
 * request code: RESULT_OK with an {@link EasyPhotos#RESULT_PHOTOS} list (the already selected
 * photos first, then the new picks, at most {@code count}), or RESULT_CANCELED.
 */
public class AlbumBuilder {

    public enum StartupType {
        CAMERA,
        ALBUM,
        ALBUM_CAMERA
    }

    private static final String FRAGMENT_TAG = "com.huantansheng.easyphotos.AlbumPick";

    private final FragmentActivity activity;
    private final Fragment fragment;
    /**
     * In this stub nothing reads startupType, so CAMERA opens no camera and ALBUM_CAMERA shows no
     * camera entry, unlike EasyPhotos, whose album offers one.
     */
    private final StartupType startupType;

    private AlbumBuilder(FragmentActivity activity, Fragment fragment, StartupType startupType) {
        this.activity = activity;
        this.fragment = fragment;
        this.startupType = startupType;
    }

    public static AlbumBuilder with(FragmentActivity activity, StartupType startupType) {
        Setting.clear();
        return new AlbumBuilder(activity, null, startupType);
    }

    public static AlbumBuilder with(Fragment fragment, StartupType startupType) {
        Setting.clear();
        return new AlbumBuilder(null, fragment, startupType);
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        setEngine(imageEngine);
        return with(activity, isShowCamera ? StartupType.ALBUM_CAMERA : StartupType.ALBUM);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        setEngine(imageEngine);
        return with(fragment, isShowCamera ? StartupType.ALBUM_CAMERA : StartupType.ALBUM);
    }

    /**
     * The engine is stored in Setting, but this stub never calls it because the system picker
     * draws its own thumbnails; EasyPhotos loads its album images through this engine.
     */
    private static void setEngine(ImageEngine imageEngine) {
        if (Setting.imageEngine != imageEngine) {
            Setting.imageEngine = imageEngine;
        }
    }

    /**
     * Nothing reads this authority in this stub, since it takes no camera shots; EasyPhotos uses
     * it to build FileProvider URIs for the photos its camera takes.
     */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        Setting.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /** Most items that can be chosen in all. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        Setting.count = selectorMaxCount;
        return this;
    }

    /** Most pictures that can be chosen. */
    public AlbumBuilder setPictureCount(int selectorMaxCount) {
        Setting.pictureCount = selectorMaxCount;
        return this;
    }

    /** Most videos that can be chosen. */
    public AlbumBuilder setVideoCount(int selectorMaxCount) {
        Setting.videoCount = selectorMaxCount;
        return this;
    }

    /** Where the camera entry sits in the album. */
    public AlbumBuilder setCameraLocation(int cLocation) {
        // Nothing reads cameraLocation in this stub, as no camera entry is shown.
        Setting.cameraLocation = cLocation;
        return this;
    }

    /** Skip files smaller than this many bytes. */
    public AlbumBuilder setMinFileSize(long minFileSize) {
        Setting.minSize = minFileSize;
        return this;
    }

    /** Offer videos as well as pictures. */
    public AlbumBuilder setVideo(boolean shouldShow) {
        Setting.showVideo = shouldShow;
        return this;
    }

    /** Skip videos shorter than this. */
    public AlbumBuilder setVideoMinSecond(int second) {
        Setting.videoMinSecond = second;
        return this;
    }

    /** Skip videos longer than this. */
    public AlbumBuilder setVideoMaxSecond(int second) {
        Setting.videoMaxSecond = second;
        return this;
    }

    /** Items already chosen: they stay selected and come back first in the result. */
    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        Setting.selectedPhotos.clear();
        if (selectedPhotos != null) {
            Setting.selectedPhotos.addAll(selectedPhotos);
        }
        return this;
    }

    /** The "original" option: whether it starts ticked, whether it can be used, the hint if not. */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        Setting.showOriginalMenu = true;
        Setting.selectedOriginal = isChecked;
        Setting.originalMenuUsable = usable;
        Setting.originalMenuUnusableHint = unusableHint;
        return this;
    }

    /** Opens the picker; the result comes back to onActivityResult with requestCode. */
    public void start(int requestCode) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getChildFragmentManager();
        } else if (activity != null) {
            fm = activity.getSupportFragmentManager();
        } else {
            return;
        }
        PickFragment old = (PickFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            fm.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        PickFragment pick = new PickFragment();
        Bundle args = new Bundle();
        args.putInt(PickFragment.KEY_REQUEST_CODE, requestCode);
        pick.setArguments(args);
        fm.beginTransaction().add(pick, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /** Headless fragment that runs the system picker and turns its answer into Photos. */
    public static class PickFragment extends Fragment {
        static final String KEY_REQUEST_CODE = "requestCode";

        public PickFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(pickIntent(), requestCode());
            }
        }

        private int requestCode() {
            Bundle args = getArguments();
            return args == null ? 0 : args.getInt(KEY_REQUEST_CODE);
        }

        private static Intent pickIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Setting.showVideo && Setting.videoCount != 0) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                intent.setType("image/*");
            }
            int room = Setting.count - Setting.selectedPhotos.size();
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, room > 1);
            return intent;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Intent result = null;
            int code = Activity.RESULT_CANCELED;
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Photo> photos = collect(requireContext(), data);
                result = new Intent();
                result.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
                result.putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, Setting.selectedOriginal);
                code = Activity.RESULT_OK;
            }
            Fragment parent = getParentFragment();
            FragmentActivity host = getActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(parent, host, requestCode, code, result);
        }

        @SuppressWarnings("deprecation")
        private static void deliver(Fragment parent, Activity host, int requestCode, int resultCode, Intent data) {
            if (parent != null) {
                parent.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (host == null) {
                return;
            }
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(host, requestCode, resultCode, data);
            } catch (Exception e) {
                throw new IllegalStateException("cannot deliver the album result", e);
            }
        }

        private static ArrayList<Photo> collect(Context context, Intent data) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }

            ArrayList<Photo> result = new ArrayList<>(Setting.selectedPhotos);
            int pictures = 0;
            int videos = 0;
            for (Photo p : result) {
                if (p.type != null && p.type.contains("video")) {
                    videos++;
                } else {
                    pictures++;
                }
            }
            for (Uri uri : uris) {
                // EasyPhotos stops the user from picking more than count items. The system picker
                // here does not, so extra picks past count are dropped without notice.
                if (result.size() >= Setting.count) {
                    break;
                }
                Photo photo = toPhoto(context, uri);
                // EasyPhotos hides too-small or out-of-range files in its album, but this stub
                // drops them after the pick without notice. A size of 0 is read as unknown and
                // passes the minSize check.
                if (result.contains(photo) || photo.size < Setting.minSize && photo.size > 0) {
                    continue;
                }
                boolean isVideo = photo.type != null && photo.type.contains("video");
                if (isVideo) {
                    long seconds = photo.duration / 1000;
                    if (!Setting.showVideo || seconds < Setting.videoMinSecond || seconds > Setting.videoMaxSecond
                            || Setting.videoCount >= 0 && videos >= Setting.videoCount) {
                        continue;
                    }
                    videos++;
                } else {
                    if (Setting.pictureCount >= 0 && pictures >= Setting.pictureCount) {
                        continue;
                    }
                    pictures++;
                }
                photo.selectedOriginal = Setting.selectedOriginal;
                result.add(photo);
            }
            return result;
        }

        private static Photo toPhoto(Context context, Uri uri) {
            ContentResolver resolver = context.getContentResolver();
            String name = uri.getLastPathSegment();
            String path = null;
            long size = 0;
            long time = System.currentTimeMillis();
            String type = null;
            try {
                type = resolver.getType(uri);
            } catch (Exception e) {
                // a provider that does not know the uri: the type is guessed below
            }
            try (Cursor c = resolver.query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (i >= 0 && !c.isNull(i)) {
                        name = c.getString(i);
                    }
                    i = c.getColumnIndex(OpenableColumns.SIZE);
                    if (i >= 0 && !c.isNull(i)) {
                        size = c.getLong(i);
                    }
                    i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (i >= 0 && !c.isNull(i)) {
                        path = c.getString(i);
                    }
                    i = c.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                    if (i >= 0 && !c.isNull(i)) {
                        time = c.getLong(i) * 1000;
                    }
                }
            } catch (Exception e) {
                // a provider without these columns: keep the defaults
            }
            if (path == null) {
                path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            }
            if (type == null) {
                type = "image/jpeg";
            }
            int width = 0;
            int height = 0;
            long duration = 0;
            if (type.contains("video")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, uri);
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = d == null ? 0 : Long.parseLong(d);
                    String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = w == null ? 0 : Integer.parseInt(w);
                    height = h == null ? 0 : Integer.parseInt(h);
                } catch (Exception e) {
                    // unreadable video: no duration or size
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing to free
                    }
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                    width = Math.max(options.outWidth, 0);
                    height = Math.max(options.outHeight, 0);
                } catch (Exception e) {
                    // unreadable image: no size
                }
            }
            return new Photo(name, uri, path, time, width, height, size, duration, type);
        }
    }
}
