package com.lanvenor.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SessionManager</h1>
 * <p>SessionManager is used to manage sessions. It provides
 * the support for creating, pausing, resuming and expiring a session, and persists the session to a file.</p>
 * 
 * It follows the singleton pattern, one instance per application context. You need to get the SessionManager object with getInstance() method:</br>
 * {@code SessionManager manager = SessionManager.getInstance(context, callback)}
 *
 */
public class SessionManager {

	/**
	 * Keyed by application context, so at most one manager exists per application however many
	 * activities call getInstance.
	 */
	private static final Map<Context, SessionManager> instances = new HashMap<Context, SessionManager>();
	private static final Object[] lock = {};

	private Session currentSession = null;
	private Session pausedSession = null;

	PolicyParser policyParser = null;
	private Context context = null;
	private final SessionCompleteCallback callback;
	private SessionHandler handler;

	/**
	 * <p>Starts a <code>HandlerThread</code> for {@link SessionManager#handler} and asks it to run
	 * {@link SessionManager#loadSessionsFromFile} on that thread.</p>
	 *
	 * @see SessionHandler
	 */
	private SessionManager(final Context context, final SessionCompleteCallback callback) {
		this.context = context;
		this.callback = callback;
		policyParser = PolicyParser.getInstance(context);

		// The thread name is the class name. Its looper serialises LOAD, START, END and EXPIRE, so
		// file access and state changes run one at a time.
		final HandlerThread sessionThread = new HandlerThread(this.getClass().getCanonicalName(), 1);
		sessionThread.start();
		handler  = new SessionHandler(this, this, sessionThread.getLooper());
		// LOAD is queued first, so a START or END sent after construction runs only once the
		// persisted session has been restored.
		handler.sendEmptyMessage(SessionHandler.LOAD);
	}

	/**
	 * <h1>getInstance</h1>
	 * <p>
	 * {@link SessionManager#getInstance(Context, SessionCompleteCallback)} returns an instance of SessionManager.
	 * </p>
	 * <p>
	 * It follows singleton pattern, when {@link SessionManager#getInstance(Context, SessionCompleteCallback)} is the first time be called
	 * for an application context, SessionManager creates its own instance. Subsequent calls creates
	 * no additional instances.
	 * </p>
	 *
	 * @param context - Activity context that is enclosing the current flow.
	 * @param callback - notified when a session is complete.
	 * @return SessionManager object, or null if context is null
	 */
	public static synchronized SessionManager getInstance(final Context context, final SessionCompleteCallback callback) {
		if (context == null) {
			Log.e("DotAnalytics.SessionMgr", "SessionManager.getInstance got a null context object!");
			return null;
		} else {
			synchronized(SessionManager.instances) {
				//store the application context in the instances map so that the activity isn't held in memory
				final Context appContext = context.getApplicationContext();
				if (!SessionManager.instances.containsKey(appContext)) {
					SessionManager sessionManager = new SessionManager(appContext, callback);
					SessionManager.instances.put(appContext, sessionManager);
					return sessionManager;
				} else
					return SessionManager.instances.get(appContext);
			}
		}
	}

	public void startSession() {
		handler.sendEmptyMessage(SessionHandler.START);
	}

	public void endSession() {
		handler.sendEmptyMessage(SessionHandler.END);
	}

	/**
	 * Runs on the handler thread. It does nothing if a session is already current. A paused
	 * session is reused only while it is not expired; otherwise a new session replaces it, and the
	 * old paused one is completed first, its pending EXPIRE removed.
	 */
	final void resumeOrCreateSession() {
		synchronized (lock) {
			if (currentSession == null) {
				if (pausedSession != null && !pausedSession.isExpired()) {
					// The expiry timer from pauseSession must be cancelled, or it would fire later
					// and complete the session that was just resumed.
					handler.removeMessages(SessionHandler.EXPIRE);
					InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "resuming session " + pausedSession.getSid());
					currentSession = pausedSession;
					currentSession.resume();
					pausedSession = null;
				} else {
					// Expired by the clock before its EXPIRE ran (e.g. the device slept): complete it
					// now, so that EXPIRE cannot later clear the new session's file.
					handler.removeMessages(SessionHandler.EXPIRE);
					expireSession();
					currentSession = new Session(this);
					InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "creating new session " + currentSession.getSid());
					// The new session is written at once so it can be recovered if the process is
					// killed before it pauses.
					saveSession(currentSession);
				}
			}
		}
	}

	/**
	 * Saves the paused session and schedules EXPIRE after its expiry period. A later START removes
	 * that message, so a session is only completed if it stays paused the whole period.
	 */
	final void pauseSession() {
		synchronized (lock) {
			if (currentSession != null) {
				currentSession.end(null);
				pausedSession = currentSession;
				currentSession = null;
				saveSession(pausedSession);
				handler.sendEmptyMessageDelayed(SessionHandler.EXPIRE, pausedSession.getSessionExpiredPeriod());
				InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "The session " + pausedSession.getSid() + " will be expired in " + pausedSession.getLeftTime() + "ms.");
			}
		}
	}

	final void expireSession() {
		synchronized (lock) {
			if (pausedSession != null) {
				InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "The session is expired whose id is " + pausedSession.getSid());
				// Clearing the file before the callback means a crash inside the callback cannot
				// make the session be reported again on the next load.
				saveSession(null);
				callback.onSessionComplete(pausedSession);
				pausedSession = null;
			}
		}
	}

	/**
	 * A session left in the file means the process died without expiring it. It is restored as
	 * paused and reported as a PREVIOUS_KILLED event. If its expiry period has already passed, it
	 * is completed immediately. An empty file means there is nothing to restore.
	 */
	final void loadSessionsFromFile() {
		InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "_loadSessionsFromFile");
		try {
			final File sessionFile = new File(context.getFilesDir() + "/userSessions");
			InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "session file: " + sessionFile.getAbsolutePath());
			if (sessionFile.exists()) {
				FileInputStream fis = context.openFileInput("userSessions");
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				try {
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					bufferedReader.close();
				}

				if (sb.toString().length() > 0) {
					final JSONObject sessionsObj = new JSONObject(sb.toString());
					InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "sessionsObj: " + sessionsObj);

					synchronized(lock) {
						Session s = new Session(this, sessionsObj);
						// A session that was still running when the process died has no end time.
						// Its start time is used instead, so the expiry check has a reference
						// point.
						if (s.getEndTime() == null) {
							s.end(s.getStartTime());
						}

						pausedSession = s;
						currentSession = null;

						InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "The session be killed before whose id is " + pausedSession.getSid());
						try {
							JSONObject sesProps = new JSONObject();
							sesProps.put("sessionId", s.getSid());
							sesProps.put("startTime", s.getStartTime());
							sesProps.put("endTime", s.getEndTime());

							final EventTracker tracker = EventTracker.createTracker(context);
							tracker.trackEvent("PREVIOUS_KILLED", sesProps, EventPriority.EVENT_PRIOR_LOW);
						} catch (JSONException e) {
							InternalLog.logError(context, "DotAnalytics.SessionMgr", "Exception tracking killed event", e);
						}

						// A restored session that has not expired stays paused, but no EXPIRE
						// message is scheduled for it here. It is resumed by a later START, or
						// replaced by a new session if it expires first.
						if (pausedSession != null && pausedSession.isExpired()) {
							InternalLog.logDebug(context, "DotAnalytics.SessionMgr", "The session be killed is expired whose id is " + pausedSession.getSid());
							saveSession(null);
							callback.onSessionComplete(pausedSession);
							pausedSession = null;
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			InternalLog.logError(context, "DotAnalytics.SessionMgr", "Could not find sessions file", e);
		} catch (IOException e) {
			InternalLog.logError(context, "DotAnalytics.SessionMgr", "Could not read from sessions file", e);
		} catch(JSONException e) {
			InternalLog.logError(context, "DotAnalytics.SessionMgr", "Could not serialize json string from file", e);
		}
	}

	/**
	 * Overwrites the whole file. Null writes an empty file, which loadSessionsFromFile treats as
	 * "no session".
	 */
	private void saveSession(final Session s) {
		try {
			final FileOutputStream fos = context.openFileOutput("userSessions", Context.MODE_PRIVATE);
			try {
				if (s == null) {
					fos.write("".getBytes());
				} else {
					String jsonStr = s.toJSON().toString();
					fos.write(jsonStr.getBytes());
				}
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			InternalLog.logError(context, "DotAnalytics.SessionMgr", "Could not find sessions file", e);
		} catch (IOException e) {
			InternalLog.logError(context, "DotAnalytics.SessionMgr", "Could not write to sessions file", e);
		} catch(JSONException e) {
			InternalLog.logError(context, "DotAnalytics.SessionMgr", "Could not turn session to JSON", e);
		}
	}

	public static class SessionHandler extends Handler {
		public static final int LOAD = 0;
		public static final int START = 1;
		public static final int END = 2;
		public static final int EXPIRE = 3;

		/**
		 * Both fields are set from the same argument in the constructor; only sessionManager is
		 * read.
		 */
		final SessionManager manager;
		private SessionManager sessionManager;
			
		public SessionHandler(SessionManager manager, SessionManager sessionManager, final Looper looper) {
			super(looper);
			this.manager = manager;
			this.sessionManager = sessionManager;
		}
		
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;

			switch(what) {
				case LOAD:
					sessionManager.loadSessionsFromFile();
					break;

				case START:
					sessionManager.resumeOrCreateSession();
					break;
				case END:
					sessionManager.pauseSession();
					break;
				case EXPIRE:
					sessionManager.expireSession();
					break;
				default:
					break;
			}

		}
	}

	public static class Session {

		final SessionManager manager;
		private String sid = null;
		private Long startTime = null;
		private Long endTime = null;
		/**
		 * Expiry period in milliseconds. New sessions take it from the policy, and restored ones
		 * from the file, so this default is always replaced by one of the two constructors.
		 */
		private Long sessionExpiredPeriod = 30000L;
		
		public Session(final SessionManager manager) {
			this.manager = manager;
			
			final String uuid = UUID.randomUUID().toString();
			// Drops the four hyphens of the UUID, giving a 32-hex-character id.
			sid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);

			startTime = System.currentTimeMillis();
			sessionExpiredPeriod = this.manager.policyParser.sessionExpiredLimit;
		}

		public Session(final SessionManager manager, final JSONObject obj) throws JSONException {
			this.manager = manager;
			
			sid = obj.getString("sid");
			startTime = obj.getLong("startTime");

			// toJSON puts a null endTime, and JSONObject.put with a null value removes the key, so
			// a missing key means the session was still running.
			if(obj.has("endTime")) {
				endTime = obj.getLong("endTime");
			}

			sessionExpiredPeriod = obj.getLong("sessionExpiredPeriod");
		}
		
		public JSONObject toJSON() throws JSONException {
			JSONObject object = new JSONObject();
			object.put("sid", sid);
			object.put("startTime", startTime);
			object.put("endTime", endTime);
			object.put("sessionExpiredPeriod", sessionExpiredPeriod);

			return object;
		}
		
		public void resume() {
			endTime = null;
		}
		
		public void end(final Long time) {
			if(time != null) {
				endTime = time;
			} else {
				endTime = System.currentTimeMillis();
			}
		}
		
		/**
		 * A running session, one with no end time, never counts as expired. Example: endTime 1000,
		 * period 30000 means the session is expired once the clock passes 31000.
		 */
		public boolean isExpired() {
			return (endTime != null && System.currentTimeMillis() > endTime + sessionExpiredPeriod);
		}
		
		/**
		 * Milliseconds until expiry, clamped at 0. Requires endTime to be set, so it is only valid
		 * after end().
		 */
		public Long getLeftTime() {
			return (endTime.longValue() + sessionExpiredPeriod.longValue() - System.currentTimeMillis() > 0) ?
					(endTime.longValue() + sessionExpiredPeriod.longValue() - System.currentTimeMillis()) : (0L);
		}
		
		public Long getSessionLife() {
			// For a running session this is the length so far.
			return (endTime != null) ? (endTime - startTime) : (System.currentTimeMillis() - startTime);
		}
		
		public String getSid() {
			return sid;
		}
		
		public Long getStartTime() {
			return startTime;
		}
		
		public Long getEndTime() {
			return endTime;
		}

		public Long getSessionExpiredPeriod() {
			return sessionExpiredPeriod;
		}
	}


	public interface SessionCompleteCallback {
		void onSessionComplete(Session session);
	}
}
