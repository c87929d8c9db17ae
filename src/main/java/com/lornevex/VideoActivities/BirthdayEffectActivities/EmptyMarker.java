/*
 * Empty class with no fields or methods.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

public class EmptyMarker
{
}
