/*
 * Builds lookup tables, indexed by ordinal, that turn AdType and AdAction constants into small
 * integers from 1 upward for use in switch statements; any slot never assigned stays 0.
 */
package unnamed;

import com.alnedex.se.AdAction;
import com.alnedex.se.AdType;

// Maps enum ordinals to the case labels used by switches on AdType and AdAction
public class SwitchMapHolder {
	/**
	 * The array is sized from values().length when the class loads, so every ordinal has a slot;
	 * for example, ADTYPE_RECOMMEND stores 3 at its own ordinal.
	 */
	public static final int[] AD_TYPE = new int[AdType.values().length];
	public static final int[] AD_ACTION;

	static {
		// Each assignment has its own try. If a constant is missing from the enum at run time, the
		// NoSuchFieldError leaves only that slot at 0 and does not stop the others or class
		// initialization.
		try {
			AD_TYPE[AdType.ADTYPE_TOP_BANNER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			AD_TYPE[AdType.ADTYPE_BOTTOM_BANNER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			AD_TYPE[AdType.ADTYPE_RECOMMEND.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			AD_TYPE[AdType.ADTYPE_BOTTOM_SCROLL_AD.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			AD_TYPE[AdType.ADTYPE_BOTTOM_ADS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			AD_TYPE[AdType.ADTYPE_COMMENT_BANNER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		// AD_ACTION is final but is assigned here inside the static block, after AD_TYPE has been
		// filled.
		AD_ACTION = new int[AdAction.values().length];
		try {
			AD_ACTION[AdAction.ACTION_DOWNLOAD_APP.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			AD_ACTION[AdAction.ACTION_INSTALL_APP.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			AD_ACTION[AdAction.ACTION_OPEN_APP.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			AD_ACTION[AdAction.ACTION_CALL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			AD_ACTION[AdAction.ACTION_LINK.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			AD_ACTION[AdAction.ACTION_DOWNLOAD_APP_COMPLETE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			AD_ACTION[AdAction.ACTION_INSTALL_APP_COMPLETE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}

}
