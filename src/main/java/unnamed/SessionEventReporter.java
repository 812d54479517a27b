/*
 * When a session completes, packs its package name, id, start and end times and expiry period into
 * a JSON object. It tracks that object as a low-priority SESSION_EVENT through the tracker
 * DotAnalytics returns for the held instance.
 */
package unnamed;

import android.content.Context;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analytics.EventPriority;
import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.SessionManager.Session;
import com.lanvenor.analytics.SessionManager.SessionCompleteCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEventReporter implements SessionCompleteCallback {
    final DotAnalytics analytics;
    final Context context;

    public SessionEventReporter(DotAnalytics analytics, Context context) {
        this.analytics = analytics;
        this.context = context;
    }

    public void onSessionComplete(Session session) {
        try {
            JSONObject eventValue = new JSONObject();
            eventValue.put("packageName", this.context.getPackageName());
            eventValue.put("sessionId", session.getSid());
            eventValue.put("startTime", session.getStartTime());
            eventValue.put("endTime", session.getEndTime());
            eventValue.put("expiredPeriod", session.getSessionExpiredPeriod());
            DotAnalytics.getTracker(this.analytics).trackEvent("SESSION_EVENT", eventValue, EventPriority.EVENT_PRIOR_LOW);
        } catch (JSONException e) {
            // On a JSONException the event is dropped and only logged.
            InternalLog.logError(this.context, "DotAnalytics.Api", "Exception tracking ssesion", e);
        }
    }
}
