/*
 * Acts as a WebView chrome client that treats JavaScript prompt() calls as a message channel. A
 * prompt whose message is "ekv" or "event" has its default value parsed as JSON and captured on
 * the owner's AnalyticsOne under "JS_EKV" or "JS_EVENT". A "debug" prompt shows its default value
 * as a toast, and any other prompt or callback goes to the delegate client.
 */
package com.lanvenor.analyticsone;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Takes over only onJsPrompt for the three message types. Every other on... callback, deprecated
 * ones aside, goes to the delegate, which is a plain WebChromeClient when none is given.
 */
public final class JsIntercepterInterface$WebChromeClientAgent extends WebChromeClient {

        /**
         * These are compared to the prompt message with case-sensitive equals, so "Event" falls
         * through to the delegate.
         */
        public static final String TYPE_EKV = "ekv";
        public static final String TYPE_EVENT = "event";
        public static final String TYPE_DEBUG = "debug";
        
        /**
         * The owner's analytics field is read at prompt time; JsIntercepterInterface.register sets
         * it before attaching this agent.
         */
        final JsIntercepterInterface owner;
        WebChromeClient delegate;
        
        public JsIntercepterInterface$WebChromeClientAgent(final JsIntercepterInterface owner, WebChromeClient client) {
        	this.owner = owner;
        	this.delegate = null;
        	// After the constructor the delegate is never null, so the forwarding methods need no
        	// null checks.
        	if (null == client) {
        		this.delegate = new WebChromeClient();
        	} else {
        		this.delegate = client;	
        	}
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Example: JS prompt("event", '{"a":1}') calls capture("JS_EVENT", {"a":1}), confirms,
            // and returns true, so no dialog appears.
            if (TYPE_EKV.equals(message)) {
            	// A parse failure is caught and printed, and the code still falls through to
            	// confirm, so the page gets no error back.
            	try {
            		JSONObject ekv = new JSONObject(defaultValue);
            		this.owner.analytics.capture("JS_EKV", ekv);
            	} catch(Exception ex) {
            		ex.printStackTrace();
            	}
            } else if (TYPE_EVENT.equals(message)) {
            	try {
            		JSONObject event = new JSONObject(defaultValue);
            		this.owner.analytics.capture("JS_EVENT", event);
            	} catch(Exception ex) {
            		ex.printStackTrace();
            	}
            } else if (TYPE_DEBUG.equals(message)) {
            	// Text that is not JSON is fine here, because the value goes straight to
            	// showToast.
            	this.owner.analytics.showToast(defaultValue.toString());
            } else {
                // Only unrecognised messages reach the delegate, which then decides both the
                // result handling and the return value.
                return delegate.onJsPrompt(view, url, message, defaultValue, result);
            }
            // Confirming and returning true ends the JavaScript prompt call without showing a
            // dialog; the three handled types all reach this point.
            result.confirm();
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////
        // 以下使用替身模式，只拦截 JS Prompt，其他直接代理
        ///////////////////////////////////////////////////////////////////////////
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each forwarded call passes its arguments unchanged, so a supplied client behaves as
            // if it were attached directly.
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
            // Boolean callbacks return the delegate's answer; with the plain fallback client, the
            // framework's default dialog handling applies.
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

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            delegate.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            delegate.onHideCustomView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            delegate.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            delegate.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            delegate.onPermissionRequestCanceled(request);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return delegate.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // When the delegate returns true it takes charge of calling filePathCallback; this
            // agent does not call it.
            return delegate.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }
        
    }
