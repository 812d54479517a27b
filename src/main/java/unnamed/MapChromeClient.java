/*
 * Handles the map web view's chrome callbacks, chiefly geolocation. When a page asks for the
 * device's location, it shows a dialog titled with the page origin and passes the user's choice
 * back to WebView through the given callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrotro.idohome.Fragment.MapFragment;

public class MapChromeClient extends WebChromeClient {
  public MapChromeClient(MapFragment fragment) {
   this.fragment = fragment;
}
final MapFragment fragment;

	@Override
	public void onProgressChanged(WebView view , int progress) {
		super.onProgressChanged(view, progress);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		// The dialog is built on the web view's context. OK grants access for this origin. Cancel
		// and dismissing the dialog both deny it, so every way out answers the callback. The third
		// argument, false, asks WebView not to remember the choice, so the page is prompted again
		// next time.
		new AlertDialog.Builder(MapFragment.getWebView(fragment).getContext())
				.setTitle(origin)
				.setMessage("This page wants to use your device's location.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
	}
}
