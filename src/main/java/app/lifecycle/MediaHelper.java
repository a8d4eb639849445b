/*
 * Moves one profile picture through the pick, copy, crop and decode steps, using the cache's
 * images folder as scratch space. handleImage copies the source into a fresh cache file and stores
 * its FileProvider Uri in the static selectedUri, so the request 4 result can read it back. The
 * other helpers turn a Uri into a readability check, a File, a Bitmap or a thumbnail, and return
 * null instead of throwing when the content cannot be read. activity must hold a Context before
 * any instance method runs.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo picker helper of the profile screen. selectedUri is the one picture the flow is working
 * on: the gallery pick, the camera output, then the crop output read back on request 4.
 */
public final class MediaHelper {
    /**
     * Static, so it outlives the helper and is shared by every MediaHelper instance. Each
     * handleImage call overwrites it.
     */
    public static Uri selectedUri;

    public final int kind;
    public Object activity;
    public boolean enabled;
    public Object listener;

    public MediaHelper(int kind) {
        this.kind = kind;
    }

    public static Uri getUriForFile(Activity activity, File file) {
        // The authority is the package name plus .fileprovider, so it must match the provider the
        // app declares. FileProvider throws for a file outside that provider's configured paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public final File createImageFile() {
        File dir = new File(((Context) activity).getCacheDir(), "images");
        dir.mkdirs();
        // The millisecond timestamp keeps two files made within the same second apart.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        try {
            // A creation failure is only logged, so the caller still gets the File and fails later
            // when it writes.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** The picked image if it can be read, else null. */
    public final Uri resolveImageUri(Uri uri) {
        if (uri == null) return null;
        try (InputStream in = ((Context) activity).getContentResolver().openInputStream(uri)) {
            // Opening a stream is the readability test: the stream is closed at once and the same
            // Uri is returned.
            return in == null ? null : uri;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the square crop with request code 4. The picture is first copied to the crop output,
     * so it is there even if the crop app returns without writing.
     */
    public final void handleImage(Uri uri) {
        Activity act = (Activity) activity;
        File out = createImageFile();
        // If the copy fails it is only logged and the crop still starts, leaving the output file
        // empty or partial.
        try (InputStream in = act.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            copy(in, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectedUri = getUriForFile(act, out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop reads the original Uri and writes to selectedUri. Both grant flags let the crop
        // app do that.
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedUri);
        // The result comes back to the activity's onActivityResult with request code 4.
        act.startActivityForResult(intent, 4);
    }

    /** Writes the bitmap as a JPEG file of its own and returns its file Uri (null on failure). */
    public final Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = createImageFile();
        try (OutputStream os = new FileOutputStream(file)) {
            // Quality is 90 of 100. The returned Uri uses the file scheme, not FileProvider.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Bitmap getVideoThumbnail(Uri uri) {
        File file = getFile(uri);
        // A content Uri is first copied into the cache by getFile, because the thumbnail call
        // takes a path.
        return file == null ? null : ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public final File getFile(Uri uri) {
        return fileFromUri((Context) activity, uri);
    }

    /** Decodes the image; a scale other than 1 resizes it by that factor. */
    public final Bitmap loadBitmap(Uri uri, double scale) {
        try (InputStream in = ((Context) activity).getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || scale == 1.0) return bitmap;
            // Sizes are truncated: scale 0.5 on a 1001 by 800 bitmap gives 500 by 400.
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A file Uri gives its file; any other Uri is copied into a cache file. */
    public static File fileFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri is wrapped as it is, with no copy and no check that the file exists.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // Each call makes a new copy_ file named by the current milliseconds. These cache copies
        // are not removed here.
        File file = new File(dir, "copy_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(file)) {
            copy(in, os);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream os) throws IOException {
        // Copies in 8 KiB chunks until read reports the end of the stream. The caller opens and
        // closes both streams.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
    }
}
