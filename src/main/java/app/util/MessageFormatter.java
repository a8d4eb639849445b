/*
 * Builds the form parameters that requests share. putAuthParams adds the identity fields and one
 * request field. addDeviceParams then appends version and device id and builds the body, so it
 * must be called last. It also maps a board tab number to its list condition and sets a text
 * colour from a resource.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;

import okhttp3.FormBody;

/**
 * The request-parameter helper every screen uses:
 * putAuthParams adds appid, auth_key and one key=value; addDeviceParams adds app_version and uuid and
 * returns the body for ApiClient.postForm. Also the community-board tab condition and a tab-colour helper.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** p.add(appIdKey, APP_ID); p.add(authKeyKey, auth key); p.add(key, value). */
    public static void putAuthParams(ApiClient p, String appIdKey, String authKeyKey, String key, String value) {
        p.add(appIdKey, MyApplication.getAppId());
        p.add(authKeyKey, MyApplication.getAuthKey());
        p.add(key, value);
    }

    /** p.add(versionKey, app version); p.add(uuidKey, device uuid); returns p.build(). */
    public static FormBody addDeviceParams(Context versionContext, ApiClient p, String versionKey, Context uuidContext, String uuidKey) {
        // The key names are the caller's choice; ChatRoomDetailActivity passes "app_version" and
        // "uuid".
        p.add(versionKey, AppUtils.getAppVersion(versionContext));
        p.add(uuidKey, AppUtils.getUuid(uuidContext));
        return p.build();
    }

    /**
     * The communityBoardProc.php get_list_v2 condition for a board tab (2 all, 3 following, 4 near,
     * 5 city, 6 favorite; anything else is "all").
     */
    public static String conditionFor(int tab) {
        // Tab 2 and any unknown tab, e.g. 7 or 0, both give "all".
        switch (tab) {
            case 3: return "following";
            case 4: return "near";
            case 5: return "city";
            case 6: return "favorite";
            default: return "all";
        }
    }

    /** textView's colour from a colour resource, resolved through the fragment's context. */
    public static void setTextColorRes(Fragment fragment, int colorRes, TextView textView) {
        // requireContext throws IllegalStateException if the fragment is not attached, so call
        // this only while it is.
        textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }
}
