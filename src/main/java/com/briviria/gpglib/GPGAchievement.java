/*
 * Holds one achievement's state, copied from a Play Games Achievement, and tracks its step
 * progress locally. Steps are read only for incremental achievements that are still locked.
 * setPercentage moves progress forward, and AchievementString turns the state into one
 * comma-separated line: id, percentage, unlocked flag and last-updated time.
 */
package com.briviria.gpglib;

import com.google.android.gms.games.achievement.Achievement;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GPGAchievement
{
	private boolean mIsStandard;
	private boolean mIsUnlocked;
	private long mLastUpdatedTimeStamp;
	private int mCurrentStep;
	private int mTotalStep;

	public GPGAchievement( Achievement ac )
	{
		// Standard or Incremental
		mIsStandard = ( ac.getType() == Achievement.TYPE_STANDARD );
		mIsUnlocked = ( ac.getState() == Achievement.STATE_UNLOCKED );

		mLastUpdatedTimeStamp = ac.getLastUpdatedTimestamp();
		// Standard or unlocked achievements keep zero steps. For them setPercentage returns false
		// at every value but 100.
		if( false == mIsStandard && false == mIsUnlocked ) {
			mCurrentStep = ac.getCurrentSteps();
			mTotalStep = ac.getTotalSteps();
		}
	}

	public GPGAchievement()
	{
		mIsStandard = true;
		mIsUnlocked = false;
	}

	public boolean setPercentage( float percentage )
	{
		if( mIsUnlocked ) { return false; }

		if( 100.0f == percentage ) {
			mCurrentStep = mTotalStep;
			mIsUnlocked = true;
			return true;
		} else {
			if( 0 == mTotalStep ) {return false;}
			// The result is truncated toward zero: with 10 total steps, 55% gives (int)5.5 = 5.
			// Only a value above the current step is stored, so progress never moves back.
			int cur = (int)( mTotalStep * percentage / 100.0f );
			if( cur > mCurrentStep ) {
				mCurrentStep = cur;
				if( mCurrentStep > mTotalStep ) {
					mCurrentStep = mTotalStep;
				}
				return true;
			}
			else
				return false;
		}
	}

	public boolean IsStandardType()
	{
		return mIsStandard;
	}

	public int CurrentStep()
	{
		return mCurrentStep;
	}

	public String AchievementString( String id )
	{
		// Formats the timestamp in the device's default time zone, with fields separated by
		// spaces, e.g. "2020 01 31 23 05 09".
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy MM dd HH mm ss" );
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( mLastUpdatedTimeStamp );

		// With zero total steps this divides by zero and yields NaN or infinity, so standard types
		// and unlocked ones (whose steps are not read) are overridden below.
		float percentage = ((float)mCurrentStep)/(float)mTotalStep*100.0f;
		if( mIsStandard || mIsUnlocked )
			percentage = mIsUnlocked ? 100.0f : 0.0f;

		return id + "," + percentage + "," + (( mIsUnlocked ) ? "true" : "false") + "," +
				sdf.format(cal.getTime());
	}
}
