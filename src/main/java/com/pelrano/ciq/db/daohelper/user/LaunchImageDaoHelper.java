/*
 * Reads and writes launch-screen data and launch images through two greenDAO DAOs from the user
 * database session. getLaunchData returns only the entries that are active, with Status 1, at a
 * given time, ordered by start time. The add methods each insert or replace one row in its own
 * transaction, and images can be deleted in bulk. A DAO left null by a failed lookup makes its
 * methods do nothing or return null.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.LaunchDataDbEntityDao;
import com.pelrano.ciq.db.dao.user.LaunchImageEntityDao;
import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class LaunchImageDaoHelper {
    public LaunchDataDbEntityDao launchDataDbEntityDao = null;
    public LaunchImageEntityDao launchImageEntityDao = null;

    public LaunchImageDaoHelper(Context context){
        try {
            launchDataDbEntityDao = UserDatabaseLoader.getUserDaoSession(context).getLaunchDataDbEntityDao();
            // If the first lookup throws, this line is skipped, so launchImageEntityDao can be
            // null even when the session exists.
            launchImageEntityDao = UserDatabaseLoader.getUserDaoSession(context).getLaunchImageEntityDao();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public ArrayList<LaunchDataDbEntity> getLaunchData(int currTime){
        try {
            if (launchDataDbEntityDao != null) {
                QueryBuilder queryBuilder = launchDataDbEntityDao.queryBuilder();
                // A row matches when StartTime ≤ currTime ≤ EndTime and Status is 1; with currTime
                // 1000, a row spanning 900 to 1100 matches, and one starting at 1001 does not.
                queryBuilder.where(LaunchDataDbEntityDao.Properties.Status.eq(1),
                        queryBuilder.and(LaunchDataDbEntityDao.Properties.StartTime.le(currTime),
                                LaunchDataDbEntityDao.Properties.EndTime.ge(currTime)));
                // Entries that started earliest come first.
                queryBuilder.orderAsc(LaunchDataDbEntityDao.Properties.StartTime);
                return (ArrayList<LaunchDataDbEntity>) queryBuilder.list();
            }
        } catch (Exception e){
            // Any query failure is printed and the method falls through to return null, the same
            // result as an unavailable DAO.
            e.printStackTrace();
        }
        return null;
    }

    public void addLaunchData(LaunchDataDbEntity launchDataDbEntity){
        if (launchDataDbEntityDao != null){
            launchDataDbEntityDao.insertOrReplaceInTx(launchDataDbEntity);
        }
    }

    public void addLaunchImage(LaunchImageEntity launchImageEntity){
        if (launchImageEntityDao != null){
            launchImageEntityDao.insertOrReplaceInTx(launchImageEntity);
        }
    }

    public void deleteAllImageData(List<LaunchImageEntity> entities){
        if (launchImageEntityDao != null){
            // All given images are deleted in one transaction.
            launchImageEntityDao.deleteInTx(entities);
        }
    }
}
