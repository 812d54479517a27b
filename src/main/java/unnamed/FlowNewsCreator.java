/*
 * Rebuilds FlowNews objects from a parcel through the FlowNews Parcel constructor and supplies
 * typed arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.FlowNews;

/**
 * Parcel creator of FlowNews.
 */
public class FlowNewsCreator implements Parcelable.Creator<FlowNews> {
    @Override
    public FlowNews createFromParcel(Parcel source) {
        return new FlowNews(source);
    }

    @Override
    public FlowNews[] newArray(int size) {
        return new FlowNews[size];
    }
}
