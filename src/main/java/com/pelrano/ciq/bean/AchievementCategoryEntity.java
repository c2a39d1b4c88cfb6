package com.pelrano.ciq.bean;

public class AchievementCategoryEntity {
}
