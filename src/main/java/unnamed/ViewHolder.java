package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

 public class ViewHolder {

        public TextView titleView;
        public TextView commentCountView;
        public TextView likeCountView;
        public ImageView imageView;
        public TextView dateView;
        public TextView sourceView;

    /**
     * The no-argument constructor is private, so instances can only be created through the tag
     * constructor.
     */
    private ViewHolder() {
    }

    public ViewHolder(ViewHolderTag tag) {
        this();
    }
}
