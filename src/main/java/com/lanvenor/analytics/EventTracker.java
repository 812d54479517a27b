/*
 * Tracks analytics events for an Android app, with one tracker per application context. Each
 * tracker owns a handler thread; on creation it queues a start and a policy message there, and
 * each tracked event is formatted into tab-separated text and posted there as a message. A JSON
 * user record in shared preferences holds the app, device and per-subscriber default ids. Below
 * API 23 that record is mirrored into Settings.System under package-name keys, so a reinstall can
 * be recognised as a returned user. The event-header code counts events and, under the policy,
 * reruns identification until all three id flags are true. Flushing, policy loading and alive
 * ticks go through an EventPoster fetched with the current policy, so setPolicy must run before
 * any code that reads the policy.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lanvenor.analytics.deviceinfo.APhoneInfo;
import com.lanvenor.analytics.deviceinfo.PhoneInfo;
import com.lanvenor.analytics.packageinfo.APackageInfo;
import com.lanvenor.analytics.packageinfo.PackageInfo;
import com.lanvenor.analytics.userinfo.AppId;
import com.lanvenor.analytics.userinfo.DefaultId;
import com.lanvenor.analytics.userinfo.DeviceId;
import com.lanvenor.analytics.userinfo.SubscriberId;
import com.lanvenor.analytics.utils.Tokener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventPoster;
import unnamed.ExceptionReporter;
import unnamed.MessageHandler;
import unnamed.PreferencesWrapper;

public class EventTracker {
    /**
     * Monitor for the three send methods, so each caller builds and posts its message as one step.
     */
    private final Object lock = new Object();
    /**
     * createTracker always passes the application context, so the tracker never holds a
     * shorter-lived context.
     */
    private final Context context;
    /**
     * Not set by the constructor; only setPolicy assigns it. The log header, event header, error
     * tracking and every flush read it without a null check.
     */
    private PolicyParser policy;
    /**
     * Bound to the looper of the thread started in the constructor; every message this class sends
     * is posted here.
     */
    private final Handler handler;
    private AppId appIdProvider;
    private DeviceId deviceIdProvider;
    private SubscriberId subscriberIdProvider;
    private DefaultId defaultIdProvider;

    /**
     * First field of every event header. It is filled from the Settings.System copy, the stored
     * record, or the app id provider, in that order of preference within identifyUserInfo.
     */
    private String cachedAppId;

    /**
     * Maps an event name to the start time in milliseconds recorded by timeEvent. The next header
     * for that name removes it, and all access synchronizes on the map itself.
     */
    private Map<String, Long> timeEvents;

    /**
     * Also the monitor that serialises identifyUserInfo and loadUserInfo, so reads and rewrites of
     * the user record do not interleave.
     */
    private PreferencesWrapper preferencesWrapper;
    private PackageInfo packageInfo;
    private PhoneInfo phoneInfo;

    /**
     * Subscriber id found by the last identifying pass. It stays null until a pass reaches the
     * point where it is assigned, and it is appended to every event header.
     */
    private String subscriberId;

    /**
     * One tracker per application context; all access happens inside createTracker under this
     * map's monitor.
     */
    private static final Map<Context, EventTracker> trackers = new HashMap();

    /**
     * Guards enableUncaughtExceptionHandler so this instance wraps the default handler only once.
     */
    private boolean uncaughtHandlerEnabled = false;

    /**
     * The three ok flags start false and are set true when the matching id is judged real. Nothing
     * sets them back to false, and the event header uses them to decide whether to rerun
     * identification.
     */
    private boolean appIdOk = false;
    private boolean deviceIdOk = false;
    private boolean defaultIdOk = false;


    // user type, 1 is new user, 2 is reopen user.
    private int userType = 1;

    /**
     * Static accessors that expose private state to code holding a tracker reference.
     */
    public static Context getContext(EventTracker t) {
        return t.context;
    }

    /**
     * Returns the policy it stores, so a caller can assign and use it in one expression.
     */
    public static PolicyParser setPolicy(EventTracker t, PolicyParser policy) {
        t.policy =  policy;
        return policy;
    }

    public static PolicyParser getPolicy(EventTracker t) {
        return t.policy;
    }

    /**
     * Gives outside code a way to run the private identifying pass.
     */
    public static void identifyUser(EventTracker t){
        t.identifyUserInfo();
    }

    /**
     * All fields are assigned before the two messages are posted, because the handler thread may
     * handle them as soon as they are sent. Both are sent with no delay, so the start message is
     * queued ahead of the policy message.
     */
    EventTracker(Context context) {

        this.context = context;

        HandlerThread ht = new HandlerThread("com.lanvenor.analytics.AnalyticsTracker", 1);

        ht.start();

        // The handler is created on the new thread's looper, so everything it handles runs off the
        // caller's thread.
        this.handler = new MessageHandler(this,ht.getLooper());

        this.appIdProvider = new AppId(this.context);

        this.deviceIdProvider = new DeviceId(this.context);

        this.subscriberIdProvider = new SubscriberId(this.context);

        this.defaultIdProvider = new DefaultId(this.context);

        this.timeEvents = new HashMap<String, Long>();

        this.preferencesWrapper = StoredPreferencesUtils.getPreferences(this.context);


        this.packageInfo = new APackageInfo(this.context);

        this.phoneInfo = new APhoneInfo(this.context);

        sendStartMessage(0);
        sendPolicyMessage(0);
    }

    /**
     * Returns null for a null context. Otherwise it keys on getApplicationContext, so an activity
     * and a service of the same app get the same tracker. Only the first call constructs one, and
     * later calls return the stored instance.
     */
    protected static synchronized EventTracker createTracker(Context context){
        String tag = "DotAnalytics.Tracker";
        if (context == null) {
            Log.e(tag, "EventTracker.createTracker got a null context object!");
            return null;
        }
        EventTracker result;
        synchronized (trackers){
            Context appContext = context.getApplicationContext();
            if (!trackers.containsKey(appContext)) {
                result = new EventTracker(appContext);
                trackers.put(appContext, result);
            } else {
                result = trackers.get(appContext);
            }
        }
        return result;
    }

    /**
     * Posts message code 1 after the given delay; the constructor calls this with 0.
     */
    private void sendPolicyMessage(long delayed){
        synchronized (this.lock){
            Message m = Message.obtain();

            m.what = 1;

            if (this.handler == null) {
                InternalLog.logDebug(context, "DotAnalytics.Tracker", "No handler, dropping a message: " + m.what);
            } else {

                InternalLog.logDebug(context, "DotAnalytics.Tracker", "send a delayed message: " + m.what + ", delayed: " + delayed);

                this.handler.sendMessageDelayed(m, delayed);
            }
        }
    }

    /**
     * Posts message code 0 after the given delay; the constructor calls this with 0 before the
     * policy message.
     */
    private  void  sendStartMessage(long delayed){
        synchronized (this.lock){
            Message m = Message.obtain();

            m.what = 0;

            if (this.handler == null){

                InternalLog.logDebug(context, "DotAnalytics.Tracker", "No handler, dropping a message: " + m.what);
            } else {

                InternalLog.logDebug(context, "DotAnalytics.Tracker", "send a delayed message: " + m.what + ", delayed: " + delayed);

                this.handler.sendMessageDelayed(m, delayed);
            }
        }
    }


    /**
     * Posts message code 2 carrying the event name, the formatted body and the priority in a
     * bundle under the keys name, body and prior.
     */
    private void sendEventMessage(String name, String body, int priority, long delayed){
        synchronized (this.lock){
            Message m = Message.obtain();
            Bundle b = new Bundle();

            // put the name & body into bundle
            b.putString("name", name);
            b.putString("body", body);
            b.putInt("prior", priority);

            m.what = 2;

            // in order to add the bundle into message.
            m.setData(b);

            if (this.handler == null){

                InternalLog.logDebug(context, "DotAnalytics.Tracker", "No handler, dropping a message: " + m.what);
            } else {
                InternalLog.logDebug(context, "DotAnalytics.Tracker", "send a delayed message: " + m.what + ", delayed: " + delayed);

                this.handler.sendMessageDelayed(m, delayed);
            }

        }
    }

    /**
     * Returns null when the key is absent; the code below treats null as no backup or no ok state.
     */
    private String getSystemSetting(String key){
        return Settings.System.getString(this.context.getContentResolver(), key);
    }

    private int getSystemIntSetting(String key, int defaultValue){
        return Settings.System.getInt(this.context.getContentResolver(), key, defaultValue);
    }

    /**
     * On API 23 and later this does nothing. From then on no new Settings.System mirror, ok
     * marker, user type or event count is written, and only values left by earlier writes can be
     * read back.
     */
    private void putSystemSetting(String key, String value){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Settings.System.putString(this.context.getContentResolver(), key, value);
        }
    }

    private void putSystemIntSetting(String key, int value){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Settings.System.putInt(this.context.getContentResolver(), key, value);
        }
    }

    /**
     * Builds the user record on first run, or repairs it later. Below API 23 a Settings.System
     * backup with no local record means a reinstall. With a record, each of the app, device and
     * default ids is replaced once a real value is available and it is not yet marked ok, and the
     * record is re-stored only if something changed. Without one, a new record is built, stored
     * twice, mirrored, flushed, and reported as a new user.
     */
    private void identifyUserInfo(){
        synchronized (this.preferencesWrapper)
        {
            SharedPreferences preferences = this.preferencesWrapper.getPreferences();
            if (preferences == null) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "UserInfo preferences is null");
            } else {


                // identify this user is new or recall
                boolean userRecall = false;
                // System.Settings
                String userInfoValue = getSystemSetting(this.context.getPackageName() + "_userInfo");

                // A backup under packageName_userInfo exists only if an earlier install wrote it,
                // so its presence is the first sign of a returning user.
                if (userInfoValue != null){
                    // current package name.
                    String currPkgName = this.context.getPackageName();

                    this.cachedAppId = getSystemSetting(currPkgName + "appId");

                    // Defaults to 1 (new user) when no user type was mirrored.
                    this.userType = getSystemIntSetting( currPkgName + "_userType" , 1);
                    String userInfoValuePref = preferences.getString("userInfo", null);

                    // "userInfoValuePref == null" means uninstall the app and reinstall.
                    if (userInfoValuePref == null){
                        // The backup exists but local preferences are empty, which is read as a
                        // reinstall. The user type becomes 2, and the backup is copied into
                        // preferences so that the read below finds a record and takes the repair
                        // branch instead of building a new one.
                        InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "This is a recall user, update user type to settings.system.");
                        // mark the user type into 2... because he installed the app again.
                        this.userType = 2;
                        putSystemIntSetting( currPkgName + "_userType" , this.userType );

                        InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "Settings.System had backup about userInfo, load it to local preference.");
                        // set the data to local preference
                        this.preferencesWrapper.putString(preferences, "userInfo", userInfoValue);
                        // mark the user is recall.
                        userRecall = true;
                    }
                }

                // Any JSON error below abandons the rest of the pass. Flags and settings already
                // written earlier in the pass stay as they are.
                try {
                    // has the user info get...
                    String value = preferences.getString("userInfo", null);
                    // has the user info changed.
                    boolean userInfoChanged = preferences.getBoolean("userInfoChanged", false);

                    // A stored record exists: repair the ids in place and re-store the record only
                    // when userInfoChanged becomes true.
                    if (value != null){
                        InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "userInfo is not null, update it if necessary.");

                        String currPkgName = this.context.getPackageName();

                        // getString, getJSONObject and getJSONArray throw on missing keys, so a
                        // record lacking appId, deftIdList or subscriberList ends the pass in the
                        // catch below.
                        JSONObject json = new JSONObject(value);
                        // From API 23 on Settings.System holds no copy, so the stored record gives it.
                        this.cachedAppId = json.getString("appId");

                        JSONObject deft_id_list = json.getJSONObject("deftIdList");

                        JSONArray sub_array = json.getJSONArray("subscriberList");

                        // The app id provider is asked on every pass, even when the stored app id
                        // is already marked ok.
                        String appId = appIdProvider.getAppId();

                        String appIdOkKey = currPkgName + "_appIdOk";

                        // From API 23 on, nothing writes these ok keys. The state read here stays
                        // null unless an older system wrote it, so a matching provider id is
                        // applied again, and the record rewritten, on every pass.
                        String appIdOkState = getSystemSetting(appIdOkKey);

                        if (appIdOkState != null){
                            if (appIdOkState.equals("TRUE")){
                                this.appIdOk = true;
                            }
                        }

                        // A provider id is accepted only if it contains the package name. For
                        // package com.a.b, an id "com.a.b:42" passes; "xyz" does not, and the
                        // stored app id is kept.
                        if ( (appIdOkState == null || ! appIdOkState.equals("TRUE")) && (appId != null && appId.indexOf( currPkgName ) >=0) ){
                            json.put("appId", appId);
                            json.put("application", currPkgName);

                            putSystemSetting(currPkgName + "appId", appId);
                            putSystemSetting(appIdOkKey, "TRUE");

                            this.cachedAppId = appId;
                            // app id is correct now.
                            this.appIdOk = true;
                            // mark the user info as changed
                            userInfoChanged = true;
                        }

                        // The indexOf call below assumes the provider never returns null. An id
                        // containing PhoneInfo.UNKNOWN_ID counts as not yet available.
                        String deviceId = this.deviceIdProvider.getDeviceId();
                        String deviceIdOkKey = currPkgName + "_deviceIdOk";

                        String deviceIdOkState = getSystemSetting(deviceIdOkKey);

                        if (deviceIdOkState != null){
                            if (deviceIdOkState.equals("TRUE")){
                                this.deviceIdOk = true;
                            }
                        }

                        // check if the device id is available now.
                        if ( (deviceIdOkState == null || ! deviceIdOkState.equals("TRUE")) && deviceId.indexOf(PhoneInfo.UNKNOWN_ID) < 0){
                            json.put("deviceId", deviceId);

                            putSystemSetting(deviceIdOkKey, "TRUE");

                            // device id is correct now.
                            this.deviceIdOk = true;
                            // mark the user info as changed
                            userInfoChanged = true;
                        }

                        String subscriberId = this.subscriberIdProvider.getSubscriberId();
                        String defaultId = this.defaultIdProvider.getDefaultId();

                        // The key includes the subscriber id, so each subscriber id has its own
                        // default-id ok marker.
                        String defaultIdOkKey = currPkgName + "_" + subscriberId + "_defaultIdOk";

                        String defaultIdOkState =  getSystemSetting(defaultIdOkKey);

                        if (defaultIdOkState != null){
                            if (defaultIdOkState.equals("TRUE")){
                                this.defaultIdOk = true;
                            }
                        }

                        // A subscriber id not yet in deftIdList is appended to subscriberList and
                        // mapped to the default id. When the default id is unknown, the record's
                        // app id is used instead and the flag stays false.
                        if (!deft_id_list.has(subscriberId)){

                            // add subscriberId to list.
                            sub_array.put(subscriberId);

                            if (defaultId.indexOf(PhoneInfo.UNKNOWN_ID) >=0 )
                            {
                                // we can't get the default id, so use the app id instead.
                                defaultId = json.getString("appId");
                            } else
                            {

                                // default id is correct now.
                                putSystemSetting(defaultIdOkKey, "TRUE");
                                this.defaultIdOk = true;
                            }

                            deft_id_list.put(subscriberId, defaultId);

                            json.put("subscriberList", sub_array);
                            json.put("deftIdList", deft_id_list);

                            userInfoChanged = true;
                        } else if (deft_id_list.has(subscriberId)){

                            // the subscriberId is exist in deft_id_list
                            if ( (defaultIdOkState == null ||  !defaultIdOkState.equals("TRUE")) && defaultId.indexOf(PhoneInfo.UNKNOWN_ID) < 0 ){
                                // A known subscriber's entry is overwritten only when the current
                                // default id is real and its ok marker is not TRUE. An entry that
                                // fell back to the app id is replaced once a real default id
                                // appears.
                                deft_id_list.put(subscriberId, defaultId);
                                // deft_id_list has been changed.
                                userInfoChanged = true;

                                json.put("subscriberList", sub_array);
                                json.put("deftIdList", deft_id_list);

                                // default id is correct now.
                                putSystemSetting(defaultIdOkKey, "TRUE");
                                this.defaultIdOk = true;
                            }
                        }

                        // the subscriber id is now available.
                        this.subscriberId = subscriberId;

                        // if userInfoChanged is true, means the user info changed,
                        // so update new user info to json.
                        if (userInfoChanged) {

                            // A changed record gets fresh phone info, a new timestamp and purpose
                            // 1. It is stored with userInfoChanged set true and mirrored as
                            // packageName_userInfo for reinstall detection.
                            json.put("phoneInfo", this.phoneInfo.getPhoneInfo());
                            json.put("timestamp", System.currentTimeMillis());
                            // mark purpose to 1
                            json.put("purpose", 1);

                            // store into preference.
                            this.preferencesWrapper.putString(preferences, "userInfo", json.toString());
                            this.preferencesWrapper.putBoolean(preferences, "userInfoChanged", true);

                            // store into settings.system
                            putSystemSetting( currPkgName + "_userInfo", json.toString());
                        }

                    } else {
                        // No local record and no backup copied in: this is a first run, so a
                        // complete record is built from the providers.
                        InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "userInfo is null, this is a new device, generate user info for it.");

                        // load appId from provider
                        String appId = appIdProvider.getAppId();


                        String currPkgName = this.context.getPackageName();

                        String appIdOkKey = currPkgName + "_appIdOk";

                        // The same package-name containment test as the repair path, plus a
                        // non-empty check. On failure the provider is asked once more and that
                        // second result is used unchecked.
                        if (appId != null && appId.length()>0 && appId.indexOf( currPkgName ) >= 0){
                            putSystemSetting(appIdOkKey, "TRUE");
                            // app id is correct now.
                            this.appIdOk = true;
                        } else
                        {
                            // app id is not available, load it again.
                            appId = appIdProvider.getAppId();
                        }

                        this.cachedAppId = appId;

                        // because this is first init, user type will be 1 : first start.
                        this.userType = 1;

                        // store it into settings.system
                        putSystemSetting( currPkgName + "appId", appId);
                        // The first run writes user type 1 and the app id to Settings.System, so a
                        // later reinstall can read them back.
                        putSystemIntSetting( currPkgName + "_userType", this.userType);


                        // load device id from provider
                        String deviceId = this.deviceIdProvider.getDeviceId();
                        // load default id
                        String defaultId = this.defaultIdProvider.getDefaultId();
                        // load subscriber id
                        String subscriberId = this.subscriberIdProvider.getSubscriberId();

                        // A first record carries app id, package name, version code, signature,
                        // device id, subscriber list, default id map, phone info, timestamp and
                        // purpose.
                        JSONObject subscriber = new JSONObject();
                        subscriber.put("appId", appId);
                        subscriber.put("application", currPkgName);
                        // version code
                        subscriber.put("versionCode", packageInfo.getVersionCode());
                        // signature
                        subscriber.put("signature", packageInfo.getSignature());

                        // An unknown device id is replaced by the app id, and the device flag
                        // stays false so later passes can still apply the real id.
                        if (deviceId.indexOf(PhoneInfo.UNKNOWN_ID)>=0){
                            // device id is not available, we store the app id instead.
                            deviceId = appId;
                        } else
                        {
                            putSystemSetting( currPkgName + "_deviceIdOk", "TRUE");

                            // device id is correct now.
                            this.deviceIdOk = true;
                        }

                        subscriber.put("deviceId", deviceId);

                        JSONArray subscriberArray = new JSONArray();

                        subscriberArray.put(subscriberId);
                        // subscriber list.
                        subscriber.put("subscriberList", subscriberArray);

                        JSONObject defaultIdJson = new JSONObject();

                        // The default id is mapped under the single current subscriber id, with
                        // the app id as fallback when the default id is unknown.
                        if (defaultId.indexOf(PhoneInfo.UNKNOWN_ID)<0){
                            putSystemSetting( currPkgName + "_" + subscriberId + "_defaultIdOk", "TRUE");
                            // default id is correct now.
                            this.defaultIdOk = true;
                        } else
                        {
                            defaultId = appId;
                        }

                        defaultIdJson.put(subscriberId, defaultId);

                        subscriber.put("deftIdList", defaultIdJson);
                        // phone info
                        subscriber.put("phoneInfo", this.phoneInfo.getPhoneInfo());
                        // current time, in millisecond
                        subscriber.put("timestamp", System.currentTimeMillis());

                        this.subscriberId = subscriberId;

                        // first identify, purpose is 0
                        subscriber.put("purpose", 0);

                        // The same object is serialised twice. The userInfoNewly copy is taken
                        // while purpose is 0 and is flagged as changed; the userInfo copy is taken
                        // after purpose becomes 1.
                        this.preferencesWrapper.putString(preferences, "userInfoNewly", subscriber.toString());
                        this.preferencesWrapper.putBoolean(preferences, "userInfoNewlyChanged", true);

                        // we store user into to profile, so purpose is 1.
                        subscriber.put("purpose", 1);
                        // After the record is stored and mirrored, a fixed flush is requested with
                        // no delay and a high-priority USER_INCREASE event is tracked.
                        this.preferencesWrapper.putString(preferences, "userInfo", subscriber.toString());

                        // put setting to the system settings table, if the
                        // user is uninstall this app, we will know "this is
                        // a returned user"
                        putSystemSetting(currPkgName + "_userInfo", subscriber.toString());

                        // first flush
                        flushFixedData(0);
                        // track a new user
                        trackEvent("USER_INCREASE", EventPriority.EVENT_PRIOR_HIGH);
                    }

                    // Sent only on the reinstall path, after the repaired record has been stored,
                    // with high priority.
                    if (userRecall) trackEvent("USER_RECALL", EventPriority.EVENT_PRIOR_HIGH);

                } catch (JSONException e){
                    InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to identify user info", e);
                }

            }
        }
    }

    /**
     * Returns the parsed userInfo record, or null when preferences are unavailable, the key is
     * missing or the JSON does not parse.
     */
    private JSONObject loadUserInfo(){
        JSONObject result = null;
        synchronized (this.preferencesWrapper){
            SharedPreferences preferences = this.preferencesWrapper.getPreferences();
            if (preferences == null) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "UserInfo preferences is null");
            } else {

                String value = preferences.getString("userInfo", null);

                if (value != null){

                    try {
                        result = new JSONObject(value);
                    } catch (JSONException e){
                        InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to get info object", e);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Null when no record exists or it has no appId key; a missing key is logged rather than
     * thrown.
     */
    protected String getAppId() {

        String result = null;
        JSONObject obj = loadUserInfo();
        if (obj != null) {
            try {
                result = obj.getString("appId");
            } catch (JSONException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to get appId", e);
            }
        }
        return result;
    }

    /**
     * Reads deviceId from the stored record, which may be the app id fallback; null when the
     * record or key is missing.
     */
    protected String getDeviceId(){

        String result = null;
        JSONObject obj = loadUserInfo();

        if (obj != null){
            try {
                result = obj.getString("deviceId");
            } catch (JSONException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to get deviceId", e);
            }
        }
        return result;
    }

    /**
     * Returns the subscriber-to-default-id map from the stored record, or null.
     */
    protected JSONObject getDeftIdList(){

        JSONObject result = null;
        JSONObject obj = loadUserInfo();
        if (obj != null) {
            try {
                result = obj.getJSONObject("deftIdList");
            } catch (JSONException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to get deftIdList", e);
            }
        }
        return result;
    }


    /**
     * Records the start time for a named event. A second call before the header is built
     * overwrites the first, so the duration counts from the latest call.
     */
    protected void timeEvent(String name){
        long current = System.currentTimeMillis();
        synchronized (this.timeEvents){
            this.timeEvents.put(name, current);
        }
    }

    /**
     * Begins with the corner token and a millisecond timestamp, then the policy's character
     * encoding and the log and SDK versions, each followed by a tab. It needs the policy to be
     * set.
     */
    public String getLogHeader() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return Tokener.CORNOR() + sdf.format(new Date()) + Tokener.SPACE() + Tokener
                .MINUS() + Tokener.SPACE() + this.policy.characterEncode +
                Tokener.TAB() + PolicyParser.LOG_VERSION + Tokener.TAB() +
                PolicyParser.SDK_VERSION + Tokener.TAB();
    }

    /**
     * Builds the tab-separated header for one event. It consumes any pending start time,
     * increments the per-name count in preferences and Settings.System, may rerun identification,
     * and then joins the identity and device fields.
     */
    public String getEventHeader(String name, int priority) {

        Long startTime;
        synchronized (this.timeEvents)
        {
            startTime = this.timeEvents.get(name);
            // Removing the entry means each timed duration is reported at most once.
            this.timeEvents.remove(name);
        }

        Long eventCount = 0L;

        SharedPreferences preferences = this.preferencesWrapper.getPreferences();
        if (preferences == null) {
            InternalLog.logError(this.context, "DotAnalytics.Tracker", "EventCount preferences is null!");
        } else {

            String currPkgName = this.context.getPackageName();

            // When local preferences lost the counts but a Settings.System copy exists, the copy
            // is restored first, so counting continues across a reinstall.
            String val = getSystemSetting(currPkgName + "_eventCount");
            if (val != null) {
                String eventCountVal = preferences.getString("eventCount", null);
                if (eventCountVal == null){
                    InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "EventCount preferences is null, load it from system.settings");
                    this.preferencesWrapper.putString(preferences, "eventCount", val);
                }
            }

            try
            {
                // the json of event count.
                JSONObject json = null;

                // Counts live as one JSON object keyed by event name. With stored {"CLICK":4},
                // name CLICK reads 4 and writes 5; a name not yet present reads 0 and writes 1.
                String eventCountValue = preferences.getString("eventCount", null);

                if (eventCountValue == null)
                {
                    json = new JSONObject();
                } else
                {
                    json = new JSONObject(eventCountValue);
                    if (json.has(name)) {
                        eventCount = json.getLong(name);
                    }
                }

                eventCount++;

                json.put(name, eventCount);

                this.preferencesWrapper.putString(preferences, "eventCount", json.toString());


                // The updated counts are also mirrored below API 23; a JSON error leaves the
                // stored counts unchanged and the event count at its last value.
                putSystemSetting(currPkgName + "_eventCount", json.toString());

            } catch (JSONException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Store eventCount error", e);
            }
        }

        // identify the user;

        if (this.policy.idSuperCorrection){
            // While any id is not yet good, each event runs the identifying pass again, here on the
            // handler thread, and the flush is scheduled once it has made all three flags true.
            if (!this.appIdOk || !this.deviceIdOk || !this.defaultIdOk){

                InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "App Id state: "+this.appIdOk +", Device Id state: "+ this.deviceIdOk +", Default Id state: "+ this.defaultIdOk +", Run the id correcting process ...");
                // Runs on the calling thread under the preferences monitor and may itself track
                // events and request a flush.
                identifyUserInfo();

                if (this.appIdOk && this.deviceIdOk && this.defaultIdOk) {
                    // The random part needs flushFixedUntil greater than flushFixedSince, because
                    // nextInt throws on zero or a negative bound. The delay is relative to now.
                    Long flushRange = this.policy.flushFixedUntil - this.policy.flushFixedSince;
                    Long currentTime = System.currentTimeMillis();
                    // The delay lands between since and until. For example, since 1000 and until
                    // 61000 give a range of 60000 and a delay from 1000 to 60999 ms. The generator
                    // is seeded with the current time.
                    Long delay = this.policy.flushFixedSince+ (new Random(currentTime).nextInt(flushRange.intValue()));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "Id correct successfull, flush fixed data in : "+ sdf.format(new Date(currentTime + delay)));
                    flushFixedData(delay);
                }
            }
        }

        // calculate the data, return all String
        String buf = new StringBuilder()
                .append(this.cachedAppId).append(Tokener.TAB())
                .append(this.phoneInfo.getLocale()).append(Tokener.TAB())
                .append(this.phoneInfo.getTimeZone()).append(Tokener.TAB())
                .append(this.phoneInfo.getCarrier()).append(Tokener.TAB())
                .append(this.phoneInfo.getNetworkType()).append(Tokener.TAB())
                .append(this.phoneInfo.getIpAddress()).append(Tokener.TAB())
                .append(this.userType).append(Tokener.TAB())
                .append(this.subscriberId).append(Tokener.TAB())
                .append(priority).append(Tokener.TAB())
                .append(eventCount).append(Tokener.TAB())
                .append(System.currentTimeMillis()).toString();

        // if startTime is not null..
        if (startTime != null) {
            // Elapsed milliseconds since timeEvent; a start at 1000 with the header built at 4500
            // gives 3500. Without a start time the NULL token fills the slot.
            long past = System.currentTimeMillis() - startTime.longValue();
            buf = new StringBuilder().append(buf).append(Tokener.TAB())
                    .append(past).append(Tokener.TAB()).toString();
        } else {
            buf = new StringBuilder().append(buf).append(Tokener.TAB())
                    .append(Tokener.NULL()).append(Tokener.TAB()).toString();
        }

        // The fields run: app id, locale, time zone, carrier, network type, IP address, user type,
        // subscriber id, priority, event count, current time, then duration, and the header ends
        // with a tab.
        return buf;
    }

    /**
     * Bodies have six fields: name, event type, package info, a message slot, a properties slot,
     * and a line feed. Here both slots hold the NULL token.
     */
    protected String getEventBody(String name, short eventType) {
        return new StringBuilder().append(name)
                .append(Tokener.TAB())
                .append(eventType)
                .append(Tokener.TAB())
                .append(this.packageInfo.getPackageInfo())
                .append(Tokener.TAB())
                .append(Tokener.NULL()).append(Tokener.TAB())
                .append(Tokener.NULL())
                .append(Tokener.LF()).toString();
    }

    /**
     * A string of properties goes in the message slot, not the properties slot; null falls back to
     * the plain body.
     */
    protected String getEventBody(String name, short eventType, String propsStr) {
        if (propsStr == null) {
            return getEventBody(name, eventType);
        }
        return new StringBuilder().append(name)
                .append(Tokener.TAB())
                .append(eventType)
                .append(Tokener.TAB())
                .append(this.packageInfo.getPackageInfo())
                .append(Tokener.TAB())
                .append(propsStr)
                .append(Tokener.TAB())
                .append(Tokener.NULL())
                .append(Tokener.LF()).toString();
    }

    /**
     * A JSON object goes in the properties slot with the message slot as NULL; null falls back
     * through the string form to the plain body.
     */
    protected String getEventBody(String name, short eventType, JSONObject props) {
        if (props == null) {
            return getEventBody(name, eventType, (String)null);
        }
        return new StringBuilder().append(name)
                .append(Tokener.TAB())
                .append(eventType)
                .append(Tokener.TAB())
                .append(this.packageInfo.getPackageInfo())
                .append(Tokener.TAB())
                .append(Tokener.NULL())
                .append(Tokener.TAB())
                .append(props)
                .append(Tokener.LF()).toString();
    }

    /**
     * Fills both slots. With both null it falls through the JSON and string forms to the plain
     * body.
     */
    protected String getEventBody(String name, short eventType, String message, JSONObject props) {
        if (message == null) {
            return getEventBody(name, eventType, props);
        }
        if (props == null) {
            return getEventBody(name, eventType, message);
        }
        return new StringBuilder().append(name)
                .append(Tokener.TAB())
                .append(eventType)
                .append(Tokener.TAB())
                .append(this.packageInfo.getPackageInfo())
                .append(Tokener.TAB())
                .append(message)
                .append(Tokener.TAB())
                .append(props)
                .append(Tokener.LF()).toString();
    }

    /**
     * Error bodies add system info after the package info. The stack trace is wrapped as JSON
     * under StackTrace, and is an empty string when no throwable is given.
     */
    protected String getEventBody(
            String name, short eventType, String message, Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);

        if (t != null) {
            t.printStackTrace(printer);
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("StackTrace",writer.toString());
        } catch (JSONException e) {
            InternalLog.logError(this.context, "DotAnalytics.Tracker", "Put exception event failed", e);
        }


        if (message == null) {
            return new StringBuilder().append(name)
                    .append(Tokener.TAB())
                    .append(eventType).append(Tokener.TAB())
                    .append(this.packageInfo.getPackageInfo())
                    .append(Tokener.TAB())
                    .append(SystemInfo.getSystemInfo(context))
                    .append(Tokener.TAB())
                    .append(Tokener.NULL())
                    .append(Tokener.TAB())
                    .append(json.toString())
                    .append(Tokener.LF())
                    .toString();
        }

        return new StringBuilder()
                .append(name)
                .append(Tokener.TAB())
                .append(eventType)
                .append(Tokener.TAB())
                .append(this.packageInfo.getPackageInfo())
                .append(Tokener.TAB())
                .append(SystemInfo.getSystemInfo(context))
                .append(Tokener.TAB())
                .append(message)
                .append(Tokener.TAB())
                .append(json.toString())
                .append(Tokener.LF()).toString();
    }

    /**
     * Event type 2 marks a plain event; the body is posted to the handler with no delay.
     */
    protected void trackEvent(String name, int priority){
        // event type 2 : plain event
        String message = getEventBody(name, (short) 2);
        sendEventMessage(name, message, priority, 0);
    }

    protected void trackEvent(String name, String propsStr, int priority){
        String message = getEventBody(name, (short) 2, propsStr);
        sendEventMessage(name, message, priority, 0);
    }

    /**
     * track event with properties.
     * @param name event's name
     * @param props properties
     * @param priority event's priority
     */
    public void trackEvent(String name, JSONObject props, int priority){
        String message = getEventBody(name, (short) 2, props);
        sendEventMessage(name, message, priority, 0);
    }


    /**
     * Converts the map to JSON. A null key throws NullPointerException, which is logged, and the
     * event is dropped.
     */
    protected void trackEvent(String name, Map<String, Object> props, int priority)
    {
        if (props == null)
        {
            trackEvent(name, priority);
        } else
        {
            try
            {
                trackEvent(name, new JSONObject(props), priority);
            } catch (NullPointerException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Can't have null keys in the properties of track!", e);
            }
        }
    }

    /**
     * track error event with error message.
     * @param name error type's name
     * @param message error info
     * @param t throwed exception
     * @param priority error event's priority
     */
    public void trackError(String name, String message, Throwable t, int priority){

        // Error events use type 3 and are sent only when the policy's TRACK_EXTER_ERROR is true;
        // otherwise the call does nothing.
        boolean state = this.policy.TRACK_EXTER_ERROR;

        if (state) {
            String mess = getEventBody(name,
                    (short) 3,
                    message, t);

            sendEventMessage(name, mess, priority, 0L);
        }
    }

    /**
     * Wraps the current default uncaught exception handler, only once.
     */
    public synchronized void enableUncaughtExceptionHandler() {
        // The previous default handler is passed to ExceptionReporter. The flag is per instance,
        // so a second tracker instance would wrap the handler again.
        if (!this.uncaughtHandlerEnabled) {
            Thread.UncaughtExceptionHandler oldHandler =
                    Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionReporter(this, oldHandler));

            this.uncaughtHandlerEnabled = true;
        }
    }

    /**
     * send flush event.
     * @param delayed delay ms.
     */
    protected void flushFixedData(long delayed) {
        // Each flush fetches the poster with the current policy, so a policy set later is seen by
        // later calls.
        EventPoster flusher = getDataFlusher(this.context);
        flusher.sendFixedFlush(delayed);
    }

    /**
     * Passes the request code and delay to the poster's variable flush.
     */
    protected void flushVariableData(int requestCode, long delayed) {
        EventPoster flusher = getDataFlusher(this.context);
        flusher.sendVariableFlush(requestCode, delayed);
    }

    /**
     * Schedules a policy load through the poster rather than the tracker's own policy message.
     */
    protected void updatePolicy(long delayed) {
        EventPoster flusher = getDataFlusher(this.context);
        flusher.sendPolicyLoad(delayed);
    }

    /**
     * The alive event has low priority and is queued before the alive tick is sent to the flusher.
     */
    protected void aliveReport(){
        // The alive event goes to this tracker's handler, while the alive tick goes to the poster
        // with no delay.
        trackEvent("ALIVE_EVENT",EventPriority.EVENT_PRIOR_LOW);
        EventPoster flusher = getDataFlusher(this.context);
        flusher.sendAliveTick(0L);
    }

    /**
     * Each call passes this tracker's current policy, which may be null if setPolicy has not run.
     */
    private EventPoster getDataFlusher(Context context) {
        return EventPoster.getInstance(context, this.policy);
    }

}
