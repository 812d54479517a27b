package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.astuetz.PagerSlidingTabStrip$SavedState;

public final class SavedStateCreator implements Parcelable.Creator<PagerSlidingTabStrip$SavedState> {
  public SavedStateCreator() {
  }

  /**
   * Builds a state object from a parcel, passing null as the second constructor argument.
   */
  public PagerSlidingTabStrip$SavedState createFromParcel(Parcel in) {
    return new PagerSlidingTabStrip$SavedState(in, null);
  }

  public PagerSlidingTabStrip$SavedState[] newArray(int size) {
    return new PagerSlidingTabStrip$SavedState[size];
  }
}
