package com.ralrotro.idohome.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class I18nDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private JsonObject bundledI18n() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("default.json"), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("i18n");
        }
    }

    /** The bundled config's i18n is stored once and read back by a later helper, as MainActivity reads it. */
    @Test
    public void storedI18nIsReadBackByANewHelper() throws Exception {
        assertNull(new I18nDbHelper(context).getI18n());

        JsonObject i18n = bundledI18n();
        new I18nDbHelper(context).insertOrUpdate(i18n.toString());

        String stored = new I18nDbHelper(context).getI18n();
        JsonObject read = JsonParser.parseString(stored).getAsJsonObject();
        assertEquals("News", read.getAsJsonObject("news").get("en_US").getAsString());
        assertEquals(i18n, read);
    }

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
