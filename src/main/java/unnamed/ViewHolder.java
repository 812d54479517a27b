/*
 * Holds one list row's title, sub, favorite, time and source text views and its icon.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

 public class ViewHolder {

        public TextView titleText;
        public TextView subText;
        public TextView favoriteText;
        public ImageView iconView;
        public TextView timeText;
        public TextView srcText;

    private ViewHolder() {
    }

    /**
     * The access argument is not used; it only gives other classes a public route to the private
     * constructor.
     */
    public ViewHolder(ViewHolderAccess access) {
        this();
    }
}
