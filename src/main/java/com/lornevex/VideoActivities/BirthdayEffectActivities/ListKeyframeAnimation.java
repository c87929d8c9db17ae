/*
 * Base for keyframe animations whose keyframe and output types match; it only forwards the list.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.List;

abstract class ListKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T>
{
	ListKeyframeAnimation( final List<? extends Keyframe<T>> list )
	{
		super( list );
	}
}
