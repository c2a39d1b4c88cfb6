/*
 * Bulk-saves, clears and checks the user's achievement rows through greenDAO, keyed by achievement
 * id. Each method does nothing, or returns false, when the DAO lookup in the constructor has
 * failed.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.UserAchievementEntityDao;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

/**
 * 用户成就
 */
public class UserAchievementDaoHelper {
	public UserAchievementEntityDao entityDao = null;
	
	public UserAchievementDaoHelper(Context mContext){
		try{
			// If the session or DAO lookup throws, entityDao stays null and the helper becomes
			// inert.
			entityDao = UserDatabaseLoader.getUserDaoSession(mContext).getUserAchievementEntityDao();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public void addAllAchievement(ArrayList<UserAchievementEntity> achievementEntities){
		if(entityDao != null){
			// One transaction for the whole list; rows whose achievement id already exists are
			// replaced.
			entityDao.insertOrReplaceInTx(achievementEntities);
		}
	}
	
	public void deleteAllAchievement(){
		if(entityDao != null){
			entityDao.deleteAll();
		}
	}
	
	public boolean hasKey(long achievementId) {
		if (entityDao == null) {
			return false;
		}
		QueryBuilder<UserAchievementEntity> qb = entityDao.queryBuilder();
		// A COUNT query on the achievement id decides existence without loading rows.
		qb.where(UserAchievementEntityDao.Properties.AchievementId.eq(achievementId));
		long count = qb.buildCount().count();
		return count > 0;
	}
	
}
