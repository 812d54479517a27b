/*
 * Rebuilds FlowNewsinfo objects from a parcel, passing this creator to the FlowNewsinfo
 * constructor, and supplies typed arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.FlowNewsinfo;

/**
 * Parcel creator of FlowNewsinfo.
 */
public class FlowNewsinfoCreator implements Parcelable.Creator<FlowNewsinfo> {
    @Override
    public FlowNewsinfo createFromParcel(Parcel source) {
        return new FlowNewsinfo(source, this);
    }

    @Override
    public FlowNewsinfo[] newArray(int size) {
        return new FlowNewsinfo[size];
    }
}
