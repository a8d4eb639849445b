/*
 * Shows a warning screen whose back button closes it and whose two other buttons each open a fixed
 * web page through an ACTION_VIEW intent.
 */
package com.welnerel.eve.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;

public class WarningActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.homepage).setOnClickListener(this);
        findViewById(R.id.homepage2).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            // Each page opens in whichever app handles the link, and this screen stays underneath
            // on the back stack.
            case R.id.homepage:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cyber1388.kr:447/")));
                break;

            case R.id.homepage2:
                Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.police.go.kr/m/main.html"));
                startActivity(homeIntent);
                break;
        }
    }
}
