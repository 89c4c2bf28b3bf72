/*
 * Sorts Image objects by the number in their file names. For "/pics/12.jpg" the part between the
 * last slash and the next dot, "12", is parsed. The part is cut out only when the name has both a
 * slash and a later dot; otherwise the whole name is parsed. An empty part counts as 0. Values are
 * truncated to int before subtracting, so 2.9 and 2.1 compare equal. Every call also logs both
 * strings.
 */
package com.tallavan.travel.bean;

import android.text.TextUtils;
import android.util.Log;

import java.util.Comparator;

public class ComparatorImage implements Comparator<Image> {
	@Override
	public int compare(Image lhs, Image rhs) {
		String lhsString = lhs.getName();
		String rhsString = rhs.getName();

		int lhsSlash = lhsString.lastIndexOf("/");
		int lhsDot = lhsString.indexOf(".", lhsSlash + 1);
		if (lhsSlash != -1 && lhsDot != -1) {
			lhsString = lhsString.substring(lhsSlash+1, lhsDot);
		}

		int rhsSlash = rhsString.lastIndexOf("/");
		int rhsDot = rhsString.indexOf(".", rhsSlash + 1);
		if (rhsSlash != -1 && rhsDot != -1) {
			rhsString = rhsString.substring(rhsSlash+1, rhsDot);
		}

		if (TextUtils.isEmpty(lhsString)) lhsString = "0";
		if (TextUtils.isEmpty(rhsString)) rhsString = "0";

		float _lhs = Float.parseFloat(lhsString);
		float _rhs = Float.parseFloat(rhsString);

		Log.w("yang", lhsString + "  ,,,   " + rhsString);

		return (int)_lhs-(int)_rhs;
	}
}
