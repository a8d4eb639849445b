/*
 * Settings screen whose five toggle buttons mirror string flags stored in the "setting"
 * preferences file. onCreate reads each flag to set the button's selected state, and onClick flips
 * a button and writes its new state straight back through saveSetting, so the stored value tracks
 * the button. It also shows the app version, shows two entries only when MyApplication.isOk()
 * passes, and opens a confirmation dialog whose buttons are handled by listener objects.
 */
package com.welnerel.eve.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.DialogClickListener;

import app.network.response.DialogButtonListener;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 equals Context.MODE_PRIVATE, so the reads in onCreate and the write in saveSetting open
     * the same file in the same mode.
     */
    public static final int DEFAULT_MODE = 0;
    public Button alertSwitch;
    public Button enterSwitch;
    public Button soundSwitch;
    public Button backgroundCallSwitch;
    public Button vibrationSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);
        findViewById(2131296626).setOnClickListener(this);
        findViewById(2131296790).setOnClickListener(this);
        findViewById(2131296866).setOnClickListener(this);
        findViewById(2131296623).setOnClickListener(this);
        findViewById(2131296674).setOnClickListener(this);
        findViewById(2131296678).setOnClickListener(this);
        // The two gated views get click listeners only when they are visible.
        if (MyApplication.isOk()) {
            findViewById(2131296680).setVisibility(View.VISIBLE);
            findViewById(2131296627).setVisibility(View.VISIBLE);
            findViewById(2131296680).setOnClickListener(this);
            findViewById(2131296627).setOnClickListener(this);
        } else {
            findViewById(2131296680).setVisibility(View.GONE);
            findViewById(2131296627).setVisibility(View.GONE);
        }
        ((TextView) findViewById(2131296755)).setText(AppUtils.getVersionName(this));
        // Each switch is its own click target; its selected state stands for on or off.
        this.alertSwitch = findViewById(2131296335);
        this.alertSwitch.setOnClickListener(this);
        this.soundSwitch = findViewById(2131296337);
        this.soundSwitch.setOnClickListener(this);
        this.vibrationSwitch = findViewById(2131296338);
        this.vibrationSwitch.setOnClickListener(this);
        this.backgroundCallSwitch = findViewById(2131296339);
        this.backgroundCallSwitch.setOnClickListener(this);
        this.enterSwitch = findViewById(2131296336);
        this.enterSwitch.setOnClickListener(this);
        // alert, sound, vib and background_call default to "1" (on) while enter defaults to "0"
        // (off); any stored value other than "1" reads as off.
        if (getSharedPreferences("setting", DEFAULT_MODE).getString("alert", "1").equals("1")) {
            this.alertSwitch.setSelected(true);
        } else {
            this.alertSwitch.setSelected(false);
        }
        if (getSharedPreferences("setting", DEFAULT_MODE).getString("sound", "1").equals("1")) {
            this.soundSwitch.setSelected(true);
        } else {
            this.soundSwitch.setSelected(false);
        }
        if (getSharedPreferences("setting", DEFAULT_MODE).getString("vib", "1").equals("1")) {
            this.vibrationSwitch.setSelected(true);
        } else {
            this.vibrationSwitch.setSelected(false);
        }
        if (getSharedPreferences("setting", DEFAULT_MODE).getString("background_call", "1").equals("1")) {
            this.backgroundCallSwitch.setSelected(true);
        } else {
            this.backgroundCallSwitch.setSelected(false);
        }
        if (getSharedPreferences("setting", DEFAULT_MODE).getString("enter", "0").equals("1")) {
            this.enterSwitch.setSelected(true);
        } else {
            this.enterSwitch.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296338:
                // The flip happens before the save, so the saved value is the new state.
                this.vibrationSwitch.setSelected(!this.vibrationSwitch.isSelected());
                saveSetting("vib", Boolean.valueOf(this.vibrationSwitch.isSelected()));
                return;
            case 2131296337:
                this.soundSwitch.setSelected(!this.soundSwitch.isSelected());
                saveSetting("sound", Boolean.valueOf(this.soundSwitch.isSelected()));
                return;
            case 2131296335:
                this.alertSwitch.setSelected(!this.alertSwitch.isSelected());
                saveSetting("alert", Boolean.valueOf(this.alertSwitch.isSelected()));
                return;
            case 2131296339:
                this.backgroundCallSwitch.setSelected(!this.backgroundCallSwitch.isSelected());
                saveSetting("background_call", Boolean.valueOf(this.backgroundCallSwitch.isSelected()));
                return;
            case 2131296336:
                this.enterSwitch.setSelected(!this.enterSwitch.isSelected());
                saveSetting("enter", Boolean.valueOf(this.enterSwitch.isSelected()));
                return;
            case 2131296866:
                // The positive button's action is handled by DialogClickListener, which is given
                // this activity; the negative button by DialogButtonListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(2131755040);
                builder.setMessage(2131755333);
                builder.setPositiveButton(2131755399, new DialogClickListener(5, this));
                builder.setNegativeButton(2131755179, new DialogButtonListener(3));
                builder.show();
                return;
            case 2131296626:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Stores true as "1" and false as "0", the same strings onCreate compares against; value must
     * be non-null to unbox, and commit writes synchronously before returning.
     */
    public final void saveSetting(String key, Boolean value) {
        getSharedPreferences("setting", MODE_PRIVATE).edit().putString(key, value.booleanValue() ? "1" : "0").commit();
    }
}
