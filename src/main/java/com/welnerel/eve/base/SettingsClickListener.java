/*
 * Dialog button handler that, whatever button was pressed, calls gotoSetting on the stored
 * activity with the stored permission code.
 */
package com.welnerel.eve.base;

import android.content.DialogInterface;

/**
 * 설정 화면으로 이동하는 클릭 리스너.
 *
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener
{
    public final BaseActivity activity;
    public final int permissionCode;

    public SettingsClickListener(BaseActivity activity, int permissionCode)
    {
        this.activity = activity;
        this.permissionCode = permissionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.gotoSetting(activity, permissionCode);
    }
}
