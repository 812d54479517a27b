package com.ralrotro.idohome.Database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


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

        assertEquals("{\"news\":{\"en_US\":\"New\"}}", new I18nDbHelper(context).getI18n());
        Cursor rows = helper.getReadableDatabase().rawQuery("select * from i18n", null);
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
