package com.sytavik.webserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Started by ServiceFramework with the extra "Framework": "kein_sytavik" tells the user that sytaVik
 * is not installed, "beenden" closes it. Opened from the launcher it says that only sytaVik starts
 * this app.
 */
public class MainActivity extends Activity {

    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        setContentView(text);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String framework = intent.getStringExtra("Framework");
        if ("beenden".equals(framework)) {
            finish();
        } else if ("kein_sytavik".equals(framework)) {
            text.setText(R.string.sytaVik_nicht_installiert);
        } else {
            text.setText(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden);
        }
    }
}
