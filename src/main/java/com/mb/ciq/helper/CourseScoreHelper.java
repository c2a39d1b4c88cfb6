/*
 * Scores from 10–40, 41–70 and 71–100 earn 10, 20 or 30 points, and each star gained adds 10 more.
 * For example, a score of 55 with stars going from 1 to 3 gives 20 + 2×10 = 40. A score outside
 * 10–100 earns no score points, and losing stars subtracts nothing.
 */
package com.mb.ciq.helper;

public class CourseScoreHelper
{
	public static int getExperiencePoint( int score, int oldStars, int newStars )
	{
		int experiencePoint = 0;
		if ( oldStars < 0 )
			oldStars = 0;
		if ( newStars < 0 )
			newStars = 0;
		if ( score >= 10 && score <= 40)
			experiencePoint += 10;
		else if ( score >= 41 && score <= 70)
			experiencePoint += 20;
		else if ( score >= 71 && score <= 100)
			experiencePoint += 30;

		if ( newStars > oldStars)
			experiencePoint += (newStars - oldStars) * 10;
		return experiencePoint;
	}
}
