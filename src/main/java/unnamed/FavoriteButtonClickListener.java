/*
 * Toggles a favourite button in place. The view's selected flag is the only state: it is flipped
 * on each click and mirrored in the star icon and a toast. Only turning it on is logged, as
 * news_favorite.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.R;

/**
 * Marks the article as a favourite, or unmarks it, by the button's selected state, and tells the
 * user which.
 */
public class FavoriteButtonClickListener implements View.OnClickListener {
    public FavoriteButtonClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }
    final NewsDetailActivity activity;

    @Override
    public void onClick(View v) {
        // The new state is the inverse of the current one; the view must be an ImageButton for the
        // cast below.
        boolean favorite = !v.isSelected();
        v.setSelected(favorite);
        ((ImageButton) v).setImageResource(favorite ? android.R.drawable.btn_star_big_on
                : android.R.drawable.btn_star_big_off);
        if (favorite) {
            NewsDetailActivity.getAnalytics(activity).capture("news_favorite");
        }
        Toast.makeText(activity, favorite ? R.string.favorite_added : R.string.favorite_removed,
                Toast.LENGTH_SHORT).show();
    }
}
