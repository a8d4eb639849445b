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
 * The request-parameter helper every screen uses (one class; callers that imported it from other
 * packages or as H2.n_2 / RequestParamsHelper are pointed here):
 * putAuthParams adds appid, auth_key and one key=value; addDeviceParams adds app_version and uuid and
 * returns the body for ApiClient.W. The other method names are the same two helpers under the names
 * their callers use. Also the community-board tab condition and a tab-colour helper.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** p.h(appIdKey, APP_ID); p.h(authKeyKey, auth key); p.h(key, value). */
    public static void putAuthParams(ApiClient p, String appIdKey, String authKeyKey, String key, String value) {
        p.add(appIdKey, MyApplication.getAppId());
        p.add(authKeyKey, MyApplication.getAuthKey());
        p.add(key, value);
    }

    /** p.h(versionKey, app version); p.h(uuidKey, device uuid); returns p.k(). */
    public static FormBody addDeviceParams(Context versionContext, ApiClient p, String versionKey, Context uuidContext, String uuidKey) {
        p.add(versionKey, AppUtils.getAppVersion(versionContext));
        p.add(uuidKey, AppUtils.getUuid(uuidContext));
        return p.build();
    }

    /**
     * The communityBoardProc.php get_list_v2 condition for a board tab (2 all, 3 following, 4 near,
     * 5 city, 6 favorite; anything else is "all").
     */
    public static String conditionFor(int tab) {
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
        textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }
}
