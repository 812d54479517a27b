/*
 * Maps each kind of payload onto MobclickAgent. Identify signs the user's profile in, capture
 * sends an event with optional string attributes, screen starts or ends a named page, and session
 * resumes or pauses the activity. The backend receives payloads only when the build flag reads
 * exactly "true".
 */
package unnamed;

import android.content.Context;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.BuildConfig;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload$ScreenState;
import com.lanvenor.analyticsone.payloads.SessionPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload$SessionState;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Umeng backend: events, pages and sessions go to MobclickAgent.
 */
public class UmengAnalyticsHandler extends PayloadHandler {

    public UmengAnalyticsHandler(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    public boolean isEnabled() {
        // The flag is compared as a string, so any other value, null included, turns the backend
        // off.
        return "true".equals(BuildConfig.UMENG_ANALYTICS_ENABLED);
    }

    @Override
    public void identify(IdentifyPayload payload) {
        MobclickAgent.onProfileSignIn(payload.getUserId());
    }

    @Override
    public void capture(EventPayload payload) {
        Context context = analytics.getApplication();
        Map<String, String> attributes = payload.getAttributes();
        JSONObject properties = payload.getProperties();
        // When JSON properties are present they replace the payload's attribute map rather than
        // merging with it.
        if (properties != null) {
            // Umeng takes string attributes only.
            attributes = new HashMap<String, String>();
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text; for example, {"count": 3} becomes the
                // entry "count" -> "3".
                attributes.put(key, properties.optString(key));
            }
        }
        // When there are neither properties nor attributes, the event is sent without a map.
        if (attributes == null) {
            MobclickAgent.onEvent(context, payload.getEventId());
        } else {
            MobclickAgent.onEvent(context, payload.getEventId(), attributes);
        }
    }

    @Override
    public void screen(ScreenPayload payload) {
        // Any state other than resume is treated as the end of the page.
        if (payload.getState() == ScreenPayload$ScreenState.resume) {
            MobclickAgent.onPageStart(payload.getPageName());
        } else {
            MobclickAgent.onPageEnd(payload.getPageName());
        }
    }

    @Override
    public void session(SessionPayload payload) {
        if (payload.getState() == SessionPayload$SessionState.resume) {
            MobclickAgent.onResume(payload.getActivity());
        } else {
            MobclickAgent.onPause(payload.getActivity());
        }
    }
}
