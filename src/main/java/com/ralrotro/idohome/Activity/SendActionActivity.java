/*
 * Receives plain-text shares, posts the shared text through HttpUtils.postWechatUrl and closes
 * straight away without staying on screen.
 */
package com.ralrotro.idohome.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ralrotro.idohome.Http.HttpUtils;
import com.ralrotro.idohome.R;

public class SendActionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_action);
        Intent intent = getIntent();

        if (intent.getAction().equals(Intent.ACTION_SEND)) {
            if (intent.getType().equals("text/plain")) {
                handleSendIntent(intent);
            }
        }

        // finish runs for every intent, including ones that are not text/plain shares.
        finish();
    }

    private void handleSendIntent(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        // A share without EXTRA_TEXT is ignored.
        if(sharedText!=null){
            HttpUtils.postWechatUrl(sharedText);
            Log.d("Text",sharedText);
        }

    }
}
