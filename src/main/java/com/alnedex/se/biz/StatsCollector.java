/*
 * Collects in-memory statistics: per-key traffic totals, per-activity delay from creation to first
 * window focus, and per-key counts of failed requests. Its maps are created lazily, so each getter
 * returns null until the first matching record. markCreated must run before recordFirstFocus for
 * the delay to mean anything.
 */
package com.alnedex.se.biz;

import android.app.Activity;
import android.os.SystemClock;

import com.alnedex.se.tools.FlowKeys;
import com.alnedex.se.tools.LogUtil;

import java.util.HashMap;

import unnamed.TaskState;

public class StatsCollector {
    /**
     * Keyed by Activity.getLocalClassName(); the values are milliseconds from markCreated to first
     * focus.
     */
    private HashMap<String, Long> activityTimes;
    // 活动创建的时间
    private long createdTime;
    // 每个键对应的流量值
    private HashMap<String, Integer> flowCounts;
    /**
     * Keyed by the caller's request key; each TaskState holds count, startTime, endTime and label.
     */
    private HashMap<String, TaskState> failedRequests;
    private static StatsCollector instance;

    private StatsCollector() {
    }

    public static synchronized StatsCollector getInstance() {

        if (instance == null) {
            instance = new StatsCollector();
        }
        return instance;
    }

    public static synchronized void reset(){
        instance = null;
    }

    public void addFlowCount(int netflow) {
        LogUtil.log("collect", "手机一条流量数据：" + netflow);
        if (flowCounts == null) {
            flowCounts = new HashMap<>(1);
        }
        // Totals build up under whatever key FlowKeys.currentKey holds at call time: two calls of
        // 100 and 50 under the same key store 150.
        String key = FlowKeys.currentKey;
        if (flowCounts.containsKey(key)) {
            int old = flowCounts.get(key);
            flowCounts.put(key, old + netflow);
        } else {
            flowCounts.put(key, netflow);
        }
    }

    public void markCreated(Activity activity) {
        // elapsedRealtime is monotonic, so the difference later taken in recordFirstFocus is
        // unaffected by wall-clock changes.
        createdTime = SystemClock.elapsedRealtime();
        LogUtil.logDebug("pre:" + createdTime+" lock:"+SystemClock.elapsedRealtime());
    }

    /**
     * A repeat key increments the count and refreshes startTime, but keeps the first
     * endTime.
     */
    public void recordFailedRequest(String key, long time) {

        LogUtil.logDebug("收集了一条请求失败的记录：" + key);
        if (failedRequests == null) {
            failedRequests = new HashMap<>(1);
        }
        if (failedRequests.containsKey(key)) {
            TaskState old = failedRequests.get(key);
            old.count += 1;
            old.startTime = System.currentTimeMillis();
            failedRequests.put(key, old);
        } else {

            // A new entry stores the caller's time as endTime and the current wall-clock time as
            // startTime.
            TaskState state = new TaskState(this);
            state.count = 1;
            state.endTime = time;
            state.startTime = System.currentTimeMillis();
            state.label = key;

            failedRequests.put(key, state);
        }
    }

    public void recordFirstFocus(Activity activity) {
        if (activityTimes == null) {
            activityTimes = new HashMap<>(2);
        }
        if (!activityTimes.containsKey(activity.getLocalClassName())) {
            // Only the first focus per class is kept; if markCreated never ran, createdTime is 0
            // and the value equals the time since boot.
            long elapsed = SystemClock.elapsedRealtime() - createdTime;
            activityTimes.put(activity.getLocalClassName(), elapsed);
            LogUtil.logDebug("dis:" + elapsed);
        }
    }

    public HashMap<String, Long> getActivityTimes() {
        return activityTimes;
    }

    public HashMap<String, Integer> getFlowCounts() {
        return flowCounts;
    }

    public HashMap<String, TaskState> getFailedRequests() {
        return failedRequests;
    }

    /**
     * failedRequests is not emptied, but nulling instance means the next getInstance builds a
     * collector whose maps all start as null.
     */
    public void clear() {
        if (activityTimes != null) {
            activityTimes.clear();
        }
        if (flowCounts != null) {
            flowCounts.clear();
        }
        instance = null;
    }
}
