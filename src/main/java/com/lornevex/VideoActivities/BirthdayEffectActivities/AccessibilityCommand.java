/*
 * Defines a callback that takes a view and a command and returns a boolean, plus a family of
 * command types that share one base class.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.os.Bundle;
import android.view.View;

public interface AccessibilityCommand
{
	boolean perform( final View view, final CommandBase commandBase );

	abstract class CommandBase
	{
		static
		{
			new Bundle();
		}

		/**
		 * The body is empty and none of the seven subclasses below overrides it, so calling it on
		 * any of them does nothing.
		 */
		public void perform( final Bundle bundle )
		{
		}
	}

	final class ContextClickCommand extends CommandBase
	{
	}

	final class DismissCommand extends CommandBase
	{
	}

	final class ScrollDownCommand extends CommandBase
	{
	}

	final class ScrollLeftCommand extends CommandBase
	{
	}

	final class ScrollRightCommand extends CommandBase
	{
	}

	final class ScrollUpCommand extends CommandBase
	{
	}

	final class ShowOnScreenCommand extends CommandBase
	{
	}
}
