package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;

import com.lanvenor.analytics.EventTracker;
import com.lanvenor.analytics.FNATPPolicy;
import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.PolicyParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The tracker's thread. Message 0 loads the policy into the tracker and starts the poster, 1 runs
 * the user identifying pass, 2 writes an event (bundle keys name, body, prior) as one line to the
 * log of its priority: filesDir/analytics-logs/&lt;package&gt;.pN.log, rolled by FNATPPolicy to
 * .pN.log.&lt;hour&gt;.&lt;index&gt; and archived by it as .pN.gz.
 */
public class MessageHandler extends Handler {
    final EventTracker tracker;
    private LoggerContext loggerContext;
    private final Map<Integer, Logger> loggers = new HashMap<Integer, Logger>();

    public MessageHandler(EventTracker tracker, Looper looper) {
        super(looper);
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        // The tracker's context serves every message, including the error report for unknown ones.
        Context context = EventTracker.getContext(tracker);
        switch (msg.what) {
            case 0: {
                // The tracker holds the parser before it loads, so anything logged while loading
                // can already be tracked.
                PolicyParser policy = EventTracker.setPolicy(tracker, PolicyParser.getInstance(context));
                // Loaded on this thread, so any message queued after message 0 sees the loaded
                // policy.
                policy.loadPolicys();
                // The poster is built from the policy just loaded.
                EventPoster.getInstance(context, policy);
                break;
            }
            case 1:
                EventTracker.identifyUser(tracker);
                break;
            case 2: {
                Bundle data = msg.getData();
                String name = data.getString("name");
                // A bundle without "prior" gives 0 here, so the event goes to the .p0 log.
                int priority = data.getInt("prior");
                // Log header, event header, then the body as given; the pattern adds nothing after
                // it.
                String line = tracker.getLogHeader() + tracker.getEventHeader(name, priority) + data.getString("body");
                getLogger(context, priority).info(line);
                break;
            }
            default:
                InternalLog.logError(context, "DotAnalytics.Tracker", "Unexpected message received by tracker: " + msg.what);
                break;
        }
    }

    /**
     * Builds one logger per priority on first use and caches it. Only handleMessage calls this, so
     * every call runs on this handler's thread and the map needs no lock.
     */
    private Logger getLogger(Context context, int priority) {
        Logger logger = loggers.get(priority);
        if (logger != null) {
            return logger;
        }
        // One private logback context, made with the first logger, holds the appenders of all
        // priorities.
        if (loggerContext == null) {
            loggerContext = new LoggerContext();
        }
        PolicyParser policy = EventTracker.getPolicy(tracker);
        String base = context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + ".p" + priority;

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        // The line carries its own line feed.
        encoder.setPattern("%msg");
        // The charset comes from the policy that message 0 set, so that message must run before
        // the first event.
        encoder.setCharset(Charset.forName(policy.characterEncode));
        encoder.start();

        RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
        appender.setContext(loggerContext);
        appender.setName("p" + priority);
        appender.setFile(base + ".log");
        appender.setEncoder(encoder);

        FNATPPolicy<ILoggingEvent> rollingPolicy = new FNATPPolicy<ILoggingEvent>();
        rollingPolicy.setContext(loggerContext);
        rollingPolicy.setParent(appender);
        // Hourly periods, as FNATPPolicy counts the history in hours.
        rollingPolicy.setFileNamePattern(base + ".log.%d{yyyy_MM_dd_HH}.%i");
        SizeAndTimeBasedFNATP<ILoggingEvent> triggeringPolicy = new SizeAndTimeBasedFNATP<ILoggingEvent>();
        triggeringPolicy.setContext(loggerContext);
        // FNATPPolicy sets the real cap from the policy before each check.
        triggeringPolicy.setMaxFileSize(String.valueOf(Math.round(policy.bulkUploadLimitP2 / policy.compressionRatio)));
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        // Started before the appender, which uses it as both its rolling and its triggering
        // policy.
        rollingPolicy.start();

        appender.setRollingPolicy(rollingPolicy);
        appender.setTriggeringPolicy(rollingPolicy);
        appender.start();

        // One logger name per priority keeps each priority's lines in its own file.
        logger = loggerContext.getLogger("com.lanvenor.analytics.p" + priority);
        // Not additive, so the lines reach this priority's appender only, not those of parent
        // loggers.
        logger.setAdditive(false);
        logger.setLevel(Level.INFO);
        logger.addAppender(appender);
        loggers.put(priority, logger);
        return logger;
    }
}
