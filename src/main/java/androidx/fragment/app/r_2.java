package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's fragments call {@link Fragment} by its shortened member names. This thin base keeps
 * those names over the real androidx Fragment: the real callbacks run the short hooks
 * (onCreateView -> t, onResume -> y, onDestroyView -> v and u,
 * onActivityResult -> p, setUserVisibleHint -> O).
 */
public class r_2 extends Fragment {
    /** Set by subclasses where the original called the super hook; the real super call is made here. */
    public boolean F;

    public static Fragment m(Context context, String className) {
        return Fragment.instantiate(context, className);
    }

    public final FragmentActivity g() {
        return getActivity();
    }

    public final Resources l() {
        return getResources();
    }

    public final boolean n() {
        return isAdded();
    }

    public final void N(boolean visible) {
        setMenuVisibility(visible);
    }

    public void O(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        O(isVisibleToUser);
    }

    public final void P(Intent intent) {
        startActivity(intent);
    }

    public final void Q(Intent intent, int requestCode, Bundle options) {
        startActivityForResult(intent, requestCode, options);
    }

    public View t(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return t(inflater, container);
    }

    public void y() {
    }

    @Override
    public void onResume() {
        super.onResume();
        y();
    }

    public void v() {
    }

    public void u() {
    }

    @Override
    public void onDestroyView() {
        v();
        u();
        super.onDestroyView();
    }

    public void p(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        p(requestCode, resultCode, data);
    }
}
