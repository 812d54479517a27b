/*
 * Extends logback's time-based rolling so that the logs of each priority (file names containing
 * p0, p1 or p2) are bundled and handed off for upload. On every event, isTriggeringEvent reloads
 * the size threshold and history length from PolicyParser before logback decides whether to roll.
 * rollover then lets logback roll and does one of two things: it re-flushes a leftover .gz
 * archive, or, once the rolled logs reach the size threshold or the time check is due, it tars and
 * gzips them and asks EventTracker to flush. nextCheck and initCheck carry the time schedule from
 * one rollover to the next.
 */
package com.lanvenor.analytics;

import android.content.Context;

import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.lanvenor.analytics.utils.FileUtils;
import com.lanvenor.analytics.utils.GZipUtils;
import com.lanvenor.analytics.utils.TarUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.EventPoster;

public class FNATPPolicy<E> extends TimeBasedRollingPolicy<E> {

    /**
     * Epoch millis at or after which the time-based flush fires. Each priority's logger has its
     * own policy (MessageHandler.getLogger), so this is the next check of that priority alone.
     */
    protected long nextCheck = 0L;
    /**
     * Stays false until isRolloverDue first runs; that call seeds nextCheck from the files on
     * disk, so the first time check is not measured against the initial 0, which would make it due
     * at once.
     */
    protected boolean initCheck = false;

    @Override
    public void rollover() {
        Context context = ContextHolder.getInstance().getApplicationContext();
        final PolicyParser policyParser = PolicyParser.getInstance(context);

        InternalLog.logDebug(context, "DotAnalytics.FNATP", "Rolling ...");
        long realFileSize = 0;
        int requestCode = AlarmReceiver.REQUEST_CODE_VARIABLE_P0;
        String activeFileName = getActiveFileName();

        // The active file name selects the priority; a name with none of p0, p1 or p2 falls back
        // to the P2 request code.
        if (activeFileName.indexOf("p0")>=0) {
            requestCode = AlarmReceiver.REQUEST_CODE_VARIABLE_P0;
            realFileSize = Math.round(policyParser.bulkUploadLimitP0/policyParser.compressionRatio);
        } else if (activeFileName.indexOf("p1")>=0) {
            requestCode = AlarmReceiver.REQUEST_CODE_VARIABLE_P1;
            realFileSize = Math.round(policyParser.bulkUploadLimitP1/policyParser.compressionRatio);
        } else if (activeFileName.indexOf("p2")>=0) {
            requestCode = AlarmReceiver.REQUEST_CODE_VARIABLE_P2;
            realFileSize = Math.round(policyParser.bulkUploadLimitP2/policyParser.compressionRatio);
        } else {
            requestCode = AlarmReceiver.REQUEST_CODE_VARIABLE_P2;
        }
        // Logback's own rollover runs before any scanning or archiving, so the files examined
        // below reflect its result.
        super.rollover();

        final EventPoster poster = EventPoster.getInstance(context, policyParser);

        // A matching .gz larger than 20 bytes is treated as a pending archive: it is flushed with
        // no delay, and this rollover stops without building another archive.
        for (File file : FileUtils.getFiles(context.getFilesDir()+"/analytics-logs")) {
            if (file.getName().indexOf("p"+requestCode+".gz")>=0 && file.length() > 20) {
                InternalLog.logDebug(context, "DotAnalytics.FNATP", "The last variable data maybe existed, transmit it first: "+file.getName());
                poster.sendVariableFlush(requestCode, 0L);
                return;
            }
        }

        // The threshold is recomputed from the request code so the fallback case also gets the P2
        // limit; e.g. a limit of 100000 with a ratio of 0.25 gives 400000.
        if (requestCode == AlarmReceiver.REQUEST_CODE_VARIABLE_P2) {
            realFileSize = Math.round(policyParser.bulkUploadLimitP2/policyParser.compressionRatio);
        } else if (requestCode == AlarmReceiver.REQUEST_CODE_VARIABLE_P1) {
            realFileSize = Math.round(policyParser.bulkUploadLimitP1/policyParser.compressionRatio);
        } else if (requestCode == AlarmReceiver.REQUEST_CODE_VARIABLE_P0) {
            realFileSize = Math.round(policyParser.bulkUploadLimitP0/policyParser.compressionRatio);
        }

        // Size takes precedence over time: reaching the threshold flushes at once (mode 0), while
        // a due time check flushes after a random delay (mode 1); either way nextCheck is then
        // recomputed from the .log files that remain.
        if (isSizeLimitReached(context, requestCode, realFileSize)) {
            archiveFiles(context, requestCode, 0);
            updateNextCheckTime(context, policyParser, requestCode);
        } else if (isRolloverDue(context, policyParser, requestCode)) {
            archiveFiles(context, requestCode, 1);
            updateNextCheckTime(context, policyParser, requestCode);
        }

    }

    @Override
    public boolean isTriggeringEvent(File activeFile, final E event) {
        // The configured naming and triggering policy must be a SizeAndTimeBasedFNATP, or this
        // cast throws.
        SizeAndTimeBasedFNATP triggeringPolicy = (SizeAndTimeBasedFNATP) getTimeBasedFileNamingAndTriggeringPolicy();
        Context context = ContextHolder.getInstance().getApplicationContext();

        InternalLog.logDebug(context, "DotAnalytics.FNATP", "filename: "+activeFile.getName()+" length: "+activeFile.length());

        InternalLog.logDebug(context, "DotAnalytics.FNATP", "default file maxsize: "+triggeringPolicy.getMaxFileSize());
        InternalLog.logDebug(context, "DotAnalytics.FNATP", "default file maxhistory: "+getMaxHistory());

        long realFileSize = 0;
        PolicyParser policyParser = PolicyParser.getInstance(context);

        if (activeFile.getName().indexOf("p0")>=0) {
            realFileSize = Math.round(policyParser.bulkUploadLimitP0/policyParser.compressionRatio);
        } else if (activeFile.getName().indexOf("p1")>=0) {
            realFileSize = Math.round(policyParser.bulkUploadLimitP1/policyParser.compressionRatio);
        } else if (activeFile.getName().indexOf("p2")>=0) {
            realFileSize = Math.round(policyParser.bulkUploadLimitP2/policyParser.compressionRatio);
        }

        // Reset on every event, so changes to the PolicyParser limits apply to the next size
        // check; e.g. 3,000,000 bytes becomes "2MB" through formatSize.
        triggeringPolicy.setMaxFileSize(formatSize(realFileSize));
        InternalLog.logDebug(context, "DotAnalytics.FNATP", "real file maxsize: "+formatSize(realFileSize));

        // dataExpiration is converted from milliseconds to whole hours, e.g. 172,800,000 gives a
        // max history of 48.
        setMaxHistory((int) (policyParser.dataExpiration/3600/1000));
        InternalLog.logDebug(context, "DotAnalytics.FNATP", "real file maxhistory: "+getMaxHistory());

        return super.isTriggeringEvent(activeFile, event);
    }

    /**
     * Sums the lengths of all rolled .log files for this request code and returns true when the
     * total is at or above realFileSize; with no files it returns false.
     */
    private boolean isSizeLimitReached(final Context context, final int requestCode, final long realFileSize) {
        final List<File> fileList = getFiles(FileUtils.getFiles(context.getFilesDir()+"/analytics-logs"), requestCode);

        if (fileList.size()==0) {
            return false;
        } else {
            Long currentFileSizeTotal = 0L;

            for (File tmpFile : fileList) {
                currentFileSizeTotal += tmpFile.length();
            }

            if (currentFileSizeTotal >= realFileSize) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * nextCheck is the oldest matching log's lastModified plus flushVariableInterval, e.g. a file
     * modified at 10:00 with a one-hour interval gives 11:00; with no files it counts from now.
     */
    private void updateNextCheckTime(final Context context, final PolicyParser policyParser, final int requestCode) {
        final List<File> fileList = getFiles(FileUtils.getFiles(context.getFilesDir()+"/analytics-logs"), requestCode);
        SimpleDateFormat _log_format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (fileList.size()==0) {
            nextCheck = System.currentTimeMillis() + policyParser.flushVariableInterval;
            InternalLog.logDebug(context, "DotAnalytics.FNATP", "No have oldest file, estimate next trigger time by current time for requestCode "+requestCode+" is: "+_log_format.format(new Date(nextCheck)));
        } else {
            File oldestFile = fileList.get(0);
            for (File tmpFile : fileList) {
                if (tmpFile.lastModified() < oldestFile.lastModified()) {
                    oldestFile = tmpFile;
                }
            }

            InternalLog.logDebug(context, "DotAnalytics.FNATP", "The oldest file is: "+oldestFile.getName());
            nextCheck = oldestFile.lastModified() + policyParser.flushVariableInterval;
            InternalLog.logDebug(context, "DotAnalytics.FNATP", "Estimate next trigger time for requestCode "+requestCode+" is: "+_log_format.format(new Date(nextCheck)));
        }
    }

    private boolean isRolloverDue(final Context context, final PolicyParser policyParser, final int requestCode) {
        if (initCheck == false) {
            updateNextCheckTime(context, policyParser, requestCode);
            initCheck = true;
        }

        long curTime = System.currentTimeMillis();

        if (curTime >= nextCheck) {
            return true;
        } else {
            SimpleDateFormat _log_format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            InternalLog.logDebug(context, "DotAnalytics.FNATP", "RequsetCode "+requestCode+" will be triggerred at " + _log_format.format(new Date(nextCheck)));
            return false;
        }
    }

    /**
     * Returns without requesting a flush when no .log files match.
     */
    private void archiveFiles(final Context context, final int requestCode, final int smoothMode) {
        final List<File> fileList = getFiles(FileUtils.getFiles(context.getFilesDir()+"/analytics-logs"), requestCode);
        if (fileList.size() == 0) {
            return;
        }

        SimpleDateFormat _log_format= new SimpleDateFormat("yyyy_MM_dd_HH");
        String timeStamp = _log_format.format(new Date(System.currentTimeMillis()));

        // Names take the form <package>_<yyyy_MM_dd_HH>.p<code>, and the .gz name matches the
        // "p<code>.gz" pattern that rollover checks for a pending archive.
        File tmpTarFile   = new File(context.getFilesDir()+"/analytics-logs/" + context.getPackageName() + "_" + timeStamp + ".p"+requestCode+".tar");
        File tmpTarGzFile = new File(context.getFilesDir()+"/analytics-logs/" + context.getPackageName() + "_" + timeStamp + ".p"+requestCode+".gz");

        // zipping
        for (File tmpFile : fileList) {
            InternalLog.logDebug(context, "DotAnalytics.FNATP", "Archiving the file for requestCode "+requestCode+" : " + tmpFile.getName());
        }
        TarUtils.archive(fileList, tmpTarFile, false, true);

        try {
            // A gzip failure is only logged; the flush below is still requested.
            GZipUtils.compress(tmpTarFile, tmpTarGzFile, true);
        } catch (Exception gzipEx) {
            InternalLog.logError(context, "DotAnalytics.FNATP", "Compress gzip error for variable data p"+requestCode, gzipEx);
        }

        // In mode 1 the delay is flushVariableSince plus a random value in [0, flushVariableUntil
        // - flushVariableSince); e.g. 60,000 and 360,000 give a delay from 60,000 to 359,999 ms.
        if (smoothMode == 1) {
            Long smoothDelay = 0L;
            PolicyParser policyParser = PolicyParser.getInstance(context);
            SimpleDateFormat logFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long smoothRange = policyParser.flushVariableUntil - policyParser.flushVariableSince;

            smoothDelay = policyParser.flushVariableSince+this.genRandom(smoothRange);

            InternalLog.logDebug(context, "DotAnalytics.FNATP", "Trigger time is reached for requestCode "+requestCode+", smooth it to: "+logFormat.format(new Date(System.currentTimeMillis()+smoothDelay)));
            EventTracker.createTracker(context).flushVariableData(requestCode, smoothDelay);
        } else {
            EventTracker.createTracker(context).flushVariableData(requestCode, 0L);
        }

    }

    /**
     * Keeps only files whose name contains ".p<requestCode>.log", so .tar and .gz archives and
     * other priorities are excluded; input order is preserved.
     */
    public List<File> getFiles(final List<File> fileList, final int requestCode) {

        List<File> retList = new ArrayList<File>();
        String targetStr = ".p"+requestCode+".log";

        for(File tmpFile : fileList) {
            if (tmpFile.getName().indexOf(targetStr)>=0) {
                retList.add(tmpFile);
            }
        }

        return retList;
    }

    /**
     * Sizes are truncated, e.g. 5,000,000 gives 4882 KB, which is over 1024, so "4MB"; 200,000
     * gives "195KB"; 1024 or less is returned as a bare number.
     */
    private String formatSize(final long fileSizeInBytes) {
        if (fileSizeInBytes / 1024 > 1024) {
            return String.valueOf(fileSizeInBytes / 1024 / 1024) + "MB";
        } else if (fileSizeInBytes > 1024) {
            return String.valueOf(fileSizeInBytes / 1024) + "KB";
        } else {
            return String.valueOf(fileSizeInBytes);
        }
    }

    /**
     * Returns a value from 0 up to range minus 1; range must be positive and fit in an int, since
     * Random.nextInt rejects a zero or negative bound.
     */
    public Long genRandom(final Long range) {
        Random random = new Random(System.currentTimeMillis());
        return (long) random.nextInt(range.intValue());
    }
}
