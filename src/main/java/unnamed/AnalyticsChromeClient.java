/*
 * Sits between a WebView and the app's own WebChromeClient. onJsPrompt checks first for the three
 * analytics message types, which go to the owner's DotAnalytics and are answered here; any other
 * prompt passes to the delegate. The constructor substitutes a plain client when null is given.
 * Callbacks not overridden in this class run WebChromeClient's defaults rather than the
 * delegate's.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvenor.analytics.JsInterface;

import org.json.JSONObject;

/**
 * Takes over onJsPrompt for the page's analytics messages, prompt(type, json), and hands every
 * other callback to the delegate, a plain WebChromeClient when none is given.
 */
public final class AnalyticsChromeClient extends WebChromeClient {

    /**
     * These are matched against the prompt's message argument; the JSON or debug text arrives as
     * the prompt's default value.
     */
    public static final String TYPE_EKV = "ekv";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_DEBUG = "debug";

    final JsInterface owner;
    /**
     * Package-private and not final; it is non-null once the constructor has run.
     */
    WebChromeClient delegate;

    public AnalyticsChromeClient(JsInterface owner, WebChromeClient client) {
        this.owner = owner;
        this.delegate = client == null ? new WebChromeClient() : client;
    }

    /**
     * An ekv or event prompt is tracked with its JSON as the event's properties, a debug prompt is
     * shown as a toast; malformed JSON is dropped and the prompt still confirmed.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (TYPE_EKV.equals(message)) {
            // Parse or tracking exceptions are printed and swallowed, so control still reaches
            // result.confirm and the page's prompt call returns.
            try {
                JsInterface.getDotAnalytics(owner).trackEvent("JS_EKV", new JSONObject(defaultValue));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (TYPE_EVENT.equals(message)) {
            try {
                JsInterface.getDotAnalytics(owner).trackEvent("JS_EVENT", new JSONObject(defaultValue));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (TYPE_DEBUG.equals(message)) {
            // The debug text is shown as it is, with no JSON parsing.
            JsInterface.getDotAnalytics(owner).showToast(defaultValue.toString());
        } else {
            // Unknown types return the delegate's answer and leave confirming or cancelling the
            // prompt to it.
            return delegate.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Confirming resolves the page's prompt call, and returning true tells the WebView the
        // dialog was handled, so no native prompt is shown.
        result.confirm();
        return true;
    }

    /**
     * Each of these overrides only forwards; removing one would bypass the delegate for that
     * callback.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        delegate.onReceivedIcon(view, icon);
    }

    @Override
    public void onCloseWindow(WebView window) {
        delegate.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return delegate.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView view) {
        delegate.onRequestFocus(view);
    }
}
