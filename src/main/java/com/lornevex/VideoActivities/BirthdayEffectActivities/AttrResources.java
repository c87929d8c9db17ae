/*
 * Names int constants for card and content padding settings.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

public final class AttrResources
{
	public static final int cardBackgroundColor = 2130837608;
	public static final int cardCornerRadius = 2130837609;
	public static final int cardElevation = 2130837610;
	public static final int cardMaxElevation = 2130837611;
	public static final int cardPreventCornerOverlap = 2130837612;
	public static final int cardUseCompatPadding = 2130837613;
	/**
	 * This field is assigned in a static block, so unlike its neighbours it is not a compile-time
	 * constant. It can't be a switch case label, and callers read it at run time instead of
	 * holding a copy.
	 */
	public static final int cardViewStyle;
	static{ cardViewStyle = 2130837614; }
	public static final int contentPadding = 2130837644;
	public static final int contentPaddingBottom = 2130837645;
	public static final int contentPaddingLeft = 2130837646;
	public static final int contentPaddingRight = 2130837647;
	public static final int contentPaddingTop = 2130837648;
}
