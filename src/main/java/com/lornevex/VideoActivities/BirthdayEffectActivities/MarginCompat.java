/*
 * Reads a view's start or end margin, using the relative margin getters from API 17
 * (JELLY_BEAN_MR1) and plain left or right margins on older versions.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.os.Build;
import android.view.ViewGroup;

public final class MarginCompat
{
	public static int getEndMargin( final ViewGroup.MarginLayoutParams marginLayoutParams )
	{
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
		{
			return marginLayoutParams.getMarginEnd();
		}
		// Older versions have no layout direction, so end maps to right.
		return marginLayoutParams.rightMargin;
	}

	public static int getStartMargin( final ViewGroup.MarginLayoutParams marginLayoutParams )
	{
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
		{
			return marginLayoutParams.getMarginStart();
		}
		return marginLayoutParams.leftMargin;
	}
}
