package com.quasatec.gametimelibrary.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.ISettings;

/**
 * A test screen from the settings: opens a typed url in the app's web view, optionally with the
 * desktop user agent.
 */
public class TestWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText urlText = new EditText(this);
        urlText.setHint("http://");
        urlText.setSingleLine(true);
        final CheckBox desktopUserAgent = new CheckBox(this);
        desktopUserAgent.setText("Desktop user agent");
        Button open = new Button(this);
        open.setText("Open");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISettings settings = CommonApplication.getApp().getSettings();
                Intent intent = new Intent(TestWebViewActivity.this, settings.getWebViewScreenClass());
                intent.putExtra("url", urlText.getText().toString().trim());
                intent.putExtra(settings.getUsesDesktopUserAgentExtraKey(), desktopUserAgent.isChecked());
                startActivity(intent);
            }
        });
        layout.addView(urlText);
        layout.addView(desktopUserAgent);
        layout.addView(open);
        setContentView(layout);
    }
}
