/*
 * A stateless singleton that turns one JSON number into a scaled, rounded Integer.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.util.JsonReader;

import java.io.IOException;

public class IntegerValueParser implements ValueParser<Integer>
{
	public static final IntegerValueParser INSTANCE = new IntegerValueParser();

	private IntegerValueParser()
	{
	}

	@Override
	public Integer parse( final JsonReader jsonReader, final float scale) throws IOException
	{
		// Halves round up: 1.25 at scale 2 gives 2.5 and hence 3, while -2.5 gives -2.
		return Math.round( JsonUtils.parseDouble( jsonReader ) * scale );
	}
}
