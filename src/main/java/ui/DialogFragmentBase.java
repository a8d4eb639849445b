package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The one dialog-fragment base of the app (the code also names it e.u_2, androidx.fragment.app.n_2,
 * dialogs.DialogFragmentBase and appbase.DialogFragmentBase). A thin layer over the real
 * AppCompatDialogFragment that keeps the shortened member names the dialogs call, like
 * androidx.fragment.app.r_2 does for plain fragments, plus onCreateDialog -> S and
 * R(allowStateLoss, fromOnDismiss) / close(...) -> dismiss.
 */
public class DialogFragmentBase extends AppCompatDialogFragment {
    /** Set by subclasses where the original called the super hook; the real super call is made here. */
    public boolean F;

    public final FragmentActivity g() {
        return getActivity();
    }

    public final Resources l() {
        return getResources();
    }

    public final Context i() {
        return getContext();
    }

    public final FragmentManager h() {
        return getChildFragmentManager();
    }

    public final boolean n() {
        return isAdded();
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

    public void s(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s(savedInstanceState);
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

    public Dialog S(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return S(savedInstanceState);
    }

    public final void R(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public final void close(boolean allowStateLoss, boolean fromOnDismiss) {
        R(allowStateLoss, fromOnDismiss);
    }
}
