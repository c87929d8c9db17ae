/*
 * Holds point keyframes and builds an animation from them. It picks the static variant when the
 * first keyframe is static and a PointKeyframeAnimation otherwise.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.PointF;

import java.util.List;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF>
{
	private final List<Keyframe<PointF>> keyframes;

	public PointAnimatableValue( final List<Keyframe<PointF>> keyframes )
	{
		this.keyframes = keyframes;
	}

	@Override
	public BaseKeyframeAnimation<PointF, PointF> createAnimation()
	{
		// Only keyframe 0 is checked, and an empty list makes get(0) throw.
		if( this.keyframes.get( 0 ).isStatic() )
		{
			return new StaticPointKeyframeAnimation( this.keyframes );
		}
		return new PointKeyframeAnimation( this.keyframes );
	}

	@Override
	public List<Keyframe<PointF>> getKeyframes()
	{
		return this.keyframes;
	}

	@Override
	public boolean isStatic()
	{
		// This also requires exactly one keyframe, so it can return false while createAnimation
		// still picks the static animation.
		return this.keyframes.size() == 1 && this.keyframes.get( 0 ).isStatic();
	}
}
