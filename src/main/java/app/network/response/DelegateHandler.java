package app.network.response;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.chat2.ChatRoomClickListener;
import app.chat2.ChatRoomListFragment;
import app.chat2.CommunityBoardFragment;
import app.chat2.FeedFragment;
import app.chat2.JjimListFragment;
import app.chat2.ResponseFragment;

import callback.ResultCallback;
import client.ConnectionFailedListener;
import client.ConnectionReportListener;
import client.ServiceClient;
import common.ObjectUtil;

import com.google.android.gms.common.ConnectionResult;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.SettingActivity;
import com.welnerel.eve.main.fragment.MainTabsFragment;

import encoder.DataEncoder;
import encoder.EncodeOptions;
import engine.ResourceJob;
import factory.ObjectFactory;
import fetcher.AssetStreamFetcher;
import fetcher.Fetcher;
import fetcher.UriStreamFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.WeakHashMap;

import listener.FailureListener;
import loader.AssetFetcherFactory;
import loader.AssetLoader;
import loader.CachedLoader;
import loader.Loader;
import loader.LoaderCache;
import loader.LoaderFactory;
import loader.MultiLoaderFactory;
import loader.TimedCache;
import loader.UriFetcherFactory;
import loader.UriStreamLoader;

import org.json.JSONException;
import org.json.JSONObject;

import pool.BufferPool;
import reader.StreamReader;
import refresh.RefreshListener;
import resource.ResourceProvider;
import util.MessageFormatter;
import valueholder.ValueHolder;
import viewsupport.InsetsImpl;
import viewsupport.InsetsListener;
import viewsupport.ViewApiHelper;
import viewsupport.ViewHelper;
import viewsupport.WindowInsetsWrapper;

// Shared handler; kind selects which role an instance plays.
public final class DelegateHandler implements ResponseListener, StreamReader, ConnectionReportListener, ConnectionFailedListener, ObjectFactory, LoaderFactory, AssetFetcherFactory, DataEncoder, UriFetcherFactory, InsetsListener, RefreshListener {

    /**
     * Every interface method casts target to the type it expects for this kind. A mismatched kind
     * and target throws ClassCastException on first use.
     */
    public Object target;
    public final int kind;

    public DelegateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // big-endian unsigned 16-bit value
    @Override
    public int readUInt16() throws IOException {
        InputStream in = (InputStream) target;
        // For example, bytes 0x12, 0x34 give 0x1234 = 4660. At end of stream both reads return -1
        // and the result is 65535.
        return (in.read() << 8 & 65280) | (in.read() & 255);
    }

    @Override
    public int readUInt8() throws IOException {
        // Returns -1 at end of stream.
        return ((InputStream) target).read();
    }

    @Override
    public long skip(long remaining) throws IOException {
        // A negative request skips nothing and returns 0.
        if (remaining < 0) return 0L;
        long toSkip = remaining;
        while (toSkip > 0L) {
            InputStream in = (InputStream) target;
            long skipped = in.skip(toSkip);
            // When skip() makes no progress, reading one byte tells end of stream apart from a
            // stalled skip.
            if (skipped > 0L) {
                toSkip -= skipped;
            } else if (in.read() != -1) {
                toSkip--;
            } else {
                break;
            }
        }
        // The count actually skipped. For example, asking for 10 with 4 bytes left returns 4.
        return remaining - toSkip;
    }

    public int readFully(int offset, byte[] b) throws IOException {
        // offset is the number of bytes wanted; they are written from b[0]. For example, offset 8
        // with reads of 5 then 3 fills b[0..7] and returns 8. End of stream returns fewer.
        int toRead = offset;
        while (toRead > 0) {
            InputStream in = (InputStream) target;
            int bytesRead = in.read(b, offset - toRead, toRead);
            if (bytesRead == -1) {
                break;
            }
            toRead -= bytesRead;
        }
        return offset - toRead;
    }

    @Override
    public Fetcher buildUriFetcher(Uri uri) {
        return new UriStreamFetcher((ContentResolver) target, uri, 1);
    }

    @Override
    public Fetcher buildAssetFetcher(AssetManager assetManager, String path) {
        return new AssetStreamFetcher(assetManager, path, 0);
    }

    @Override
    public boolean encode(Object data, File file, EncodeOptions options) {
        InputStream in = (InputStream) data;
        // 64 KiB buffer from the pool. The finally block always returns it, even on failure.
        byte[] buffer = (byte[]) ((BufferPool)target).get(65536, byte[].class);
        boolean success = false;
        OutputStream out = null;

        try {
            try {
                out = new FileOutputStream(file);
                int read;
                // Copies until end of stream. The input stream is never closed here.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Closed here on success and again in finally; a second close has no effect.
                out.close();
                success = true;
            } catch (IOException e) {
                // 3 is Log.DEBUG. Failures are logged only when that level is enabled, and
                // otherwise only show as a false return.
                if (Log.isLoggable("StreamEncoder", 3)) {
                    Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
                }
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                }
            }
            ((BufferPool)target).put(buffer);
        }
        return success;
    }

    @Override
    public Loader build(MultiLoaderFactory factory) {
        // Kind 17 needs a LoaderCache target and kind 16 an AssetManager target. Any other kind
        // passes this as the fetcher factory.
        switch (kind) {
            case 16:
                return new AssetLoader((AssetManager) target, 0, this);
            case 17:
                return new CachedLoader(1, (LoaderCache) target);
            default:
                return new UriStreamLoader(this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ((FailureListener) target).onConnectionFailed(connectionResult);
    }

    @Override
    public void onReportResult(ConnectionResult result) {
        boolean connected = result.j == 0;
        ServiceClient c = (ServiceClient) target;
        if (connected) {
            c.getRemoteService(null, c.getScopes());
        } else {
            ConnectionFailedListener failedListener = c.failedListener;
            // A failed report is dropped when no failure listener is set.
            if (failedListener != null) {
                failedListener.onConnectionFailed(result);
            }
        }
    }

    @Override
    public WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        CoordinatorLayout layout = (CoordinatorLayout) target;
        // Identical insets return early without a relayout.
        if (!ObjectUtil.areEqual(layout.l, insets)) {
            layout.l = insets;
            layout.m = insets.topInset() > 0;
            layout.setWillNotDraw(!layout.m && layout.getBackground() == null);
            InsetsImpl impl = insets.impl;
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View child = layout.getChildAt(i);
                    WeakHashMap viewMap = ViewHelper.viewMap;
                    if (ViewApiHelper.fitsSystemWindows(child)) {
                        androidx.coordinatorlayout.widget.b_2 params = (androidx.coordinatorlayout.widget.b_2) child.getLayoutParams();
                        if (params.a != null && impl.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 7:
                ((ChatRoomListFragment) target).resetAndReload();
                return;
            default:
                CommunityBoardFragment fragment = (CommunityBoardFragment) target;
                // Resets to page 0 before loading, so the refresh starts from the first page of
                // the selected tab.
                fragment.page = 0;
                fragment.loadPage(MessageFormatter.toTabKey(fragment.selectedTab), 0, true);
                return;
        }
    }

    @Override
    public Object create() {
        // holder.first must be a ResourceProvider and holder.second a ResultCallback.
        ValueHolder holder = (ValueHolder) target;
        return new ResourceJob((ResourceProvider) holder.first, (ResultCallback) holder.second);
    }

    @Override
    public void onResponseResult(boolean success, String response) {
        switch (kind) {
            case 0:
                if (success) {
                    try {
                        "success".equals(new JSONObject(response).getString("result"));
                    } catch (JSONException e) {}
                }
                // Kind 0 always notifies on the calling thread, whatever success is.
                BalloonSendFragment.notifyBalloonSent((BalloonSendFragment) target);
                break;
            case 1:
                SettingActivity activity = (SettingActivity) target;
                ServerResponseTask3 task;
                task = new ServerResponseTask3(this, success, response, 27);
                activity.runOnUiThread(task);
                break;
            case 2:
                ProfileDialog profileDialog = (ProfileDialog) target;
                // Results are moved to the UI thread. If g() returns null, the response is
                // dropped.
                if (profileDialog.g() != null) {
                    profileDialog.g().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 0));
                }
                break;
            case 4:
                MainTabsFragment mainTabsFragment = (MainTabsFragment) target;
                if (mainTabsFragment.g() != null) {
                    mainTabsFragment.g().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 2));
                }
                break;
            case 5:
                JjimListFragment jjimListFragment = (JjimListFragment) target;
                if (jjimListFragment.g() != null) {
                    jjimListFragment.g().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 3));
                }
                break;
            case 6:
                DialogClickListener dialogClickListener = (DialogClickListener) target;
                if (((ChatRoomClickListener) dialogClickListener.target).fragment.g() != null) {
                    ((ChatRoomClickListener) dialogClickListener.target).fragment.g().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 5));
                }
                break;
            case 8:
                FeedFragment feedFragment = (FeedFragment) target;
                if (feedFragment.g() != null) {
                    feedFragment.g().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 8));
                }
                break;
            default:
                // Every kind not listed, including 3 and 7, lands here and is cast to
                // ResponseFragment.
                ResponseFragment responseFragment = (ResponseFragment) target;
                if (responseFragment.g() != null) {
                    responseFragment.g().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 10));
                }
                break;
        }
    }

    public DelegateHandler(int kind, boolean flag) {
        // target stays null and must be assigned before any method reads it.
        this.kind = kind;
    }

    // the target is created here according to kind
    public DelegateHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 17 pairs with build(), which casts this target to LoaderCache.
            case 17:
                target = new LoaderCache(7);
                return;
            case 18:
                target = new TimedCache(500L);
                return;
            default:
                target = new ArrayDeque<>();
                return;
        }
    }
}
