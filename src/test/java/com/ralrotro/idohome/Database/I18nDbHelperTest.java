/*
 * Checks the database helpers for the i18n config and the tabs under Robolectric, using the
 * application context. One test stores two configs in turn and reads back through both the helper
 * and a raw query. The other watches CloseGuard errors across a series of counts, reads and
 * inserts.
 */
package com.ralrotro.idohome.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class I18nDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A newer config replaces the stored one instead of being added beside it. */
    @Test
    public void insertOrUpdateKeepsOnlyTheLatest() {
        I18nDbHelper helper = new I18nDbHelper(context);
        helper.insertOrUpdate("{\"news\":{\"en_US\":\"Old\"}}");
        helper.insertOrUpdate("{\"news\":{\"en_US\":\"New\"}}");

        // Reading through a second helper shows the value comes from the database, not from
        // anything the first helper holds.
        assertEquals("{\"news\":{\"en_US\":\"New\"}}", new I18nDbHelper(context).getI18n());
        // getI18n alone could still return the newest config while older rows stayed, so the table
        // is counted directly.
        Cursor rows = helper.getReadableDatabase().rawQuery("select * from i18n", null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    /** An empty table counts no rows; the reads close their cursors and the database, found or not. */
    @Test
    public void countsRowsAndLeavesNothingOpen() {
        // The baseline is taken first because errors from earlier tests may already be recorded;
        // only growth during this test fails it.
        int open = ShadowCloseGuard.getErrors().size();
        I18nDbHelper i18n = new I18nDbHelper(context);
        assertEquals(0, i18n.getCount());
        i18n.insertOrUpdate("{}");
        assertEquals("{}", i18n.getI18n());
        TabDbHelper tabs = new TabDbHelper(context);
        tabs.insert(0, "news", "", 0);
        assertEquals(1, tabs.getTabs().length);
        // With a single tab stored, getTab(1) finds nothing, so the not-found read path also has
        // to close what it opened.
        assertNull(tabs.getTab(1));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }
}
