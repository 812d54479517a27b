/*
 * Shows one image full screen: the URL arrives as the imageUrl intent extra, and Picasso loads it
 * into the single ImageView. The action bar is made fully transparent with only an up arrow. On
 * API levels above 18 the status and navigation bars become translucent so the image can show
 * beneath them.
 */
package com.ralrotro.idohome.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrotro.idohome.R;
import com.squareup.picasso.Picasso;

public class ImageViewActivity extends AppCompatActivity {

    ActionBar actionBar;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // #00000000 has zero alpha, so the bar draws nothing over the image.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        actionBar.setDisplayShowTitleEnabled(false);
        // enable translucent status bar
        if (android.os.Build.VERSION.SDK_INT > 18) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        imageView = findViewById(R.id.imageView);

        String imageUrl = getIntent().getStringExtra("imageUrl");
        Picasso.with(this).load(imageUrl).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Passing 0, 0 turns off the transition animation when leaving this screen.
        this.overridePendingTransition(0, 0);
        super.onPause();
    }
}
