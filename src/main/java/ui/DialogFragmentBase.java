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
 * R(allowStateLoss, fromOnDismiss) -> dismiss.
 */
public class DialogFragmentBase extends AppCompatDialogFragment {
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

    public void v() {
    }

    @Override
    public void onDestroyView() {
        v();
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

}
