/*
 * Inflates the settings screen under the app theme and checks how ListButton.setMode shows and
 * hides five child views of the lb_restore row. visibilities reads those views in a fixed order,
 * so each expected array lists the text, red text, switch, icon and second text in that order.
 */
package com.ralrotro.idohome.Widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrotro.idohome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListButtonTest {

    private ContextThemeWrapper context;
    private View settings;

    @Before
    public void inflateSettings() {
        // The Before method runs ahead of each test, so every test gets a freshly inflated tree
        // and no mode set by an earlier test carries over.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        settings = LayoutInflater.from(context).inflate(R.layout.activity_setting, null);
    }

    private int[] visibilities(ListButton button) {
        int[] ids = {R.id.btn_textview, R.id.btn_redText, R.id.button_switch, R.id.btn_icon, R.id.btn_textview2};
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = button.findViewById(ids[i]).getVisibility();
        }
        return result;
    }

    private static final int V = View.VISIBLE;
    private static final int G = View.GONE;

    /** Each mode hides what the mode before it showed; unknown modes look like the default. */
    @Test
    public void modesReplaceEachOther() {
        ListButton row = (ListButton) settings.findViewById(R.id.lb_restore);
        row.setMode(ListButton.MODE_SWITCH);
        row.setMode(ListButton.MODE_RED);
        // MODE_SWITCH is set first, so this check shows that MODE_RED hides the switch again and
        // leaves only the red text shown.
        assertEquals(Arrays.toString(new int[]{G, V, G, G, G}), Arrays.toString(visibilities(row)));

        row.setMode(ListButton.MODE_VERSION);
        assertEquals(Arrays.toString(new int[]{V, G, G, G, V}), Arrays.toString(visibilities(row)));

        row.setMode(ListButton.MODE_DEFAULT);
        int[] defaults = visibilities(row);
        assertEquals(Arrays.toString(new int[]{V, G, G, V, G}), Arrays.toString(defaults));
        row.setMode(ListButton.MODE_VERSION);
        // 7 matches none of the modes set above, and the row must end exactly as the saved default
        // pattern rather than keep the version layout set just before.
        row.setMode(7);
        assertEquals(Arrays.toString(defaults), Arrays.toString(visibilities(row)));
    }
}
