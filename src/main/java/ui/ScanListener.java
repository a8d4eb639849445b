/*
 * Shows and uploads the file once scanning finishes, moving the work onto the UI thread because
 * the image view is updated there.
 */
package ui;

import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.welnerel.eve.main.LoginActivity;

import java.io.File;

/**
 * Called once the media scanner has indexed the cropped crop.jpg: shows it and uploads it as the
 * profile photo (the upload reply deletes crop.jpg).
 */
public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final LoginActivity activity;

    public ScanListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanCompleted(final String path, Uri uri) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // decodeFile gives null for an unreadable file, which clears the image; the upload
                // still runs with the path.
                activity.profileImage.setImageBitmap(BitmapFactory.decodeFile(path));
                LoginActivity.uploadProfileImage(activity, new File(path));
            }
        });
    }
}
