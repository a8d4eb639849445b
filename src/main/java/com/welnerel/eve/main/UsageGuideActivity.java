/*
 * Usage guide screen that fills a set of text views with localized HTML strings in which the
 * placeholder POINT is replaced by a price or reward read from preferences and colored orange, or
 * by nothing for texts without a number. Four of the values, the video and audio price and reward,
 * are doubled before display; the others are inserted as stored. One of two views is shown
 * depending on the user's sex, and three links open PrivacyActivity with a different idx extra.
 */
package com.welnerel.eve.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.BaseActivity;

public class UsageGuideActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492910);
        findViewById(2131296626).setOnClickListener(this);
        findViewById(2131296643).setOnClickListener(this);
        findViewById(2131296644).setOnClickListener(this);
        findViewById(2131296668).setOnClickListener(this);
        findViewById(2131296620).setOnClickListener(this);
        // getSex() must be non-null; "f" shows the second view, any other value the first.
        if (MyApplication.getSex().equals("f")) {
            // Exactly one of the two views is visible in either case.
            findViewById(2131296491).setVisibility(View.GONE);
            findViewById(2131296492).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131296491).setVisibility(View.VISIBLE);
            findViewById(2131296492).setVisibility(View.GONE);
        }
        ((TextView) findViewById(2131296854)).setText(Html.fromHtml(getResources().getString(2131755350).replace("POINT", "")));
        ((TextView) findViewById(2131296855)).setText(Html.fromHtml(getResources().getString(2131755351).replace("POINT", "<font color='#ff8b00'>" + MyApplication.prefs.getPrefString("PREF_CHAT_PRICE", "100") + "</font>")));
        // The stored video price is doubled: the default "900" shows 1800; a non-numeric value
        // throws NumberFormatException.
        int videoCost = Integer.parseInt(MyApplication.prefs.getPrefString("PREF_VIDEO_PRICE", "900")) * 2;
        ((TextView) findViewById(2131296856)).setText(Html.fromHtml(getResources().getString(2131755352).replace("POINT", "<font color='#ff8b00'>" + videoCost + "</font>")));
        // Doubled like the video price: the default "600" shows 1200.
        int audioCost = Integer.parseInt(MyApplication.prefs.getPrefString("PREF_AUDIO_PRICE", "600")) * 2;
        ((TextView) findViewById(2131296857)).setText(Html.fromHtml(getResources().getString(2131755353).replace("POINT", "<font color='#ff8b00'>" + audioCost + "</font>")));
        ((TextView) findViewById(2131296858)).setText(Html.fromHtml(getResources().getString(2131755354).replace("POINT", "<font color='#ff8b00'>" + MyApplication.prefs.getPrefString("PREF_PHOTO_PRICE", "200") + "</font>")));
        ((TextView) findViewById(2131296859)).setText(Html.fromHtml(getResources().getString(2131755355).replace("POINT", "")));
        ((TextView) findViewById(2131296860)).setText(Html.fromHtml(getResources().getString(2131755359).replace("POINT", "")));
        ((TextView) findViewById(2131296861)).setText(Html.fromHtml(getResources().getString(2131755360).replace("POINT", "<font color='#ff8b00'>" + MyApplication.prefs.getPrefString("PREF_CHAT_REWARD", "10") + "</font>")));
        // The video reward is doubled too: the default "306" shows 612.
        int videoReward = Integer.parseInt(MyApplication.prefs.getPrefString("PREF_VIDEO_REWARD", "306")) * 2;
        ((TextView) findViewById(2131296862)).setText(Html.fromHtml(getResources().getString(2131755361).replace("POINT", "<font color='#ff8b00'>" + videoReward + "</font>")));
        // Doubled as well: the default "204" shows 408.
        int audioReward = Integer.parseInt(MyApplication.prefs.getPrefString("PREF_AUDIO_REWARD", "204")) * 2;
        ((TextView) findViewById(2131296863)).setText(Html.fromHtml(getResources().getString(2131755362).replace("POINT", "<font color='#ff8b00'>" + audioReward + "</font>")));
        ((TextView) findViewById(2131296864)).setText(Html.fromHtml(getResources().getString(2131755363).replace("POINT", "<font color='#ff8b00'>" + MyApplication.prefs.getPrefString("PREF_PHOTO_REWARD", "100") + "</font>")));
        ((TextView) findViewById(2131296865)).setText(Html.fromHtml(getResources().getString(2131755364).replace("POINT", "")));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Each link passes its own idx to PrivacyActivity: this one 2, the next 1 and the one
            // after 3.
            case 2131296668:
                intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("idx", 2);
                startActivity(intent);
                return;
            case 2131296643:
                intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("idx", 1);
                startActivity(intent);
                return;
            case 2131296620:
                intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("idx", 3);
                startActivity(intent);
                return;
            case 2131296626:
                finish();
                return;
            default:
                return;
        }
    }
}
