package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Activity.WechatArticleActivity;

/**
 * The first touch on the URL field selects the whole address and opens the keyboard, so typing
 * replaces it; once the field has focus, touches place the cursor as usual.
 */
public class UrlEditTouchListener implements View.OnTouchListener {
    public UrlEditTouchListener(NewsDetailActivity activity) {
        this.newsActivity = activity;
        this.articleActivity = null;
    }

    public UrlEditTouchListener(WechatArticleActivity activity) {
        this.newsActivity = null;
        this.articleActivity = activity;
    }
    final NewsDetailActivity newsActivity;
    final WechatArticleActivity articleActivity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The field belongs to whichever activity this listener was built with.
        EditText urlEditor = newsActivity != null ? NewsDetailActivity.getUrlEditor(newsActivity)
                : WechatArticleActivity.getUrlEditText(articleActivity);
        // Only a down on an unfocused field is taken; after that, touches fall through to the
        // EditText.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !urlEditor.hasFocus()) {
            urlEditor.requestFocus();
            urlEditor.selectAll();
            InputMethodManager inputMethodManager = (InputMethodManager) urlEditor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested here, since this down never reaches the field's own
            // handling.
            inputMethodManager.showSoftInput(urlEditor, InputMethodManager.SHOW_IMPLICIT);
            // Consumed so the field does not place the cursor on this down, which would undo the
            // selection.
            return true;
        }
        return false;
    }
}
