package com.ralrotro.idohome.Activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewActivityTest {

    /** The manifest gives the viewer a theme with the window's own action bar, which it sets up. */
    @Test
    public void startsWithItsOwnActionBar() {
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class).setup().get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertNotNull(actionBar);
        assertTrue(actionBar.isShowing());
        assertNotNull(activity.findViewById(com.ralrotro.idohome.R.id.imageView));
    }
}
