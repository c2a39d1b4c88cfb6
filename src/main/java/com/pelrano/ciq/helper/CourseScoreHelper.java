/*
 * Computes experience points from one lesson's score plus ten points for each point the course's
 * best score rose.
 */
package com.pelrano.ciq.helper;

/**
 * <p>课程成绩帮助类
 */
public class CourseScoreHelper {

    /**
     * @param score
     *            本次上课分数
     * @param oldMaxScore
     *            上课前该课程最高分 可传0
     * @param currentMaxScore
     *            上课后该课程最高分
     */
    public static int getExperiencePoint(int score, int oldMaxScore, int currentMaxScore) {
        int experiencePoint = 0;
        // Negative best scores are treated as 0, so a negative oldMaxScore cannot inflate the
        // difference.
        if (oldMaxScore < 0) {
            oldMaxScore = 0;
        }
        if (currentMaxScore < 0) {
            currentMaxScore = 0;
        }
        // Scores below 10 or above 100 earn no base points.
        if (score >= 10 && score <= 40) {
            experiencePoint = 10;
        } else if (score >= 41 && score <= 70) {
            experiencePoint = 20;
        } else if (score >= 71 && score <= 100) {
            experiencePoint = 30;
        }

        // For example, score 80 with old best 60 and new best 80 gives 30 + 20 * 10 = 230.
        if (currentMaxScore > oldMaxScore) {
            int diffScore = currentMaxScore - oldMaxScore;
            experiencePoint += diffScore * 10;
        }
        return experiencePoint;
    }

}
