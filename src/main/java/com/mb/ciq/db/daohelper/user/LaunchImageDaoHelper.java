/*
 * Reads and writes launch schedule records and launch images in the user database through two
 * greenDAO DAOs from the same session. getLaunchData selects the records active at a given time,
 * and the other methods store or delete image and schedule entities. Each DAO field is null if its
 * lookup failed, and the methods using that field then do nothing.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.LaunchDataDbEntityDao;
import com.mb.ciq.db.dao.user.LaunchImageEntityDao;
import com.mb.ciq.db.entities.user.LaunchDataDbEntity;
import com.mb.ciq.db.entities.user.LaunchImageEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class LaunchImageDaoHelper {
    private LaunchDataDbEntityDao launchDataDbEntityDao;
    private LaunchImageEntityDao launchImageEntityDao;
    public LaunchImageDaoHelper(Context context){
        try{
            launchDataDbEntityDao = UserDatabaseLoader.getUserDaoSession(context).getLaunchDataDbEntityDao();
            // The session is fetched again here; if this call throws after the first one
            // succeeded, only the image DAO stays null.
            launchImageEntityDao = UserDatabaseLoader.getUserDaoSession(context).getLaunchImageEntityDao();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ArrayList<LaunchDataDbEntity> getLaunchData(final int currentTime){
        ArrayList<LaunchDataDbEntity> retEntities = null;
        try {
            if (launchDataDbEntityDao != null) {
                QueryBuilder<LaunchDataDbEntity> q = launchDataDbEntityDao.queryBuilder();
                // Keeps rows with Status 1 where StartTime <= currentTime <= EndTime. With
                // currentTime 100, a row running from 90 to 120 matches and one starting at 101
                // does not. Any exception yields null.
                q.where(LaunchDataDbEntityDao.Properties.Status.eq(1), q.and(LaunchDataDbEntityDao.Properties.StartTime.le(currentTime), LaunchDataDbEntityDao.Properties.EndTime.ge(currentTime)));
                q.orderAsc(LaunchDataDbEntityDao.Properties.StartTime);
                retEntities = (ArrayList<LaunchDataDbEntity>) q.list();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return retEntities;
    }

    public void addLaunchData(LaunchDataDbEntity data) {
        if (launchDataDbEntityDao != null) {
            launchDataDbEntityDao.insertOrReplaceInTx(data);
        }
    }

    public void addLaunchImage(LaunchImageEntity data) {
        if (launchImageEntityDao != null) {
            launchImageEntityDao.insertOrReplaceInTx(data);
        }
    }


    public void deleteAllImageData(List<LaunchImageEntity> entityList) {
        if (launchImageEntityDao != null) {
            // Deletes only the listed entities, in one transaction.
            launchImageEntityDao.deleteInTx(entityList);
        }
    }

}
