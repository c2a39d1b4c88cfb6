/*
 * Stores and queries the user's message records on top of the string-id DAO helper base class. Its
 * queries are substring search across Title, Desc and Category, paged lists newest Time first, and
 * an unread count. updateMsgStatus marks a stored message as read by setting its Status to 1,
 * which removes it from getUnreadCount. When entityDao is null, each method does nothing or
 * returns null or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.NewMsgEntityDao;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NewMsgEntityDaoHelper extends BaseStringIdDaoHelper<NewMsgEntity, NewMsgEntityDao>{

    public NewMsgEntityDaoHelper(Context context){
        super(context);
    }

    @Override
    public NewMsgEntityDao createDao(Context context) {
        return UserDatabaseLoader.getUserDaoSession(context).getNewMsgEntityDao();
    }

    public List<NewMsgEntity> search(String key){
        if (entityDao != null){
            // Wrapping the key in % makes LIKE match it anywhere in the column; for example "sale"
            // becomes "%sale%" and matches the title "Flash sale today". Any % or _ in the key
            // also acts as a wildcard.
            key = "%" + key + "%";
            QueryBuilder<NewMsgEntity> queryBuilder = entityDao.queryBuilder();
            queryBuilder.whereOr(NewMsgEntityDao.Properties.Title.like(key),
                    NewMsgEntityDao.Properties.Desc.like(key),
                    NewMsgEntityDao.Properties.Category.like(key));
            queryBuilder.orderDesc(NewMsgEntityDao.Properties.Time);
            return queryBuilder.list();
        }

        return null;
    }

    /**
     * Same matching and ordering as search(String), but only the page set by limit and offset is
     * returned.
     */
    public List<NewMsgEntity> search(String key, int limit, int offset){
        if (entityDao != null){
            key = "%" + key + "%";
            QueryBuilder<NewMsgEntity> queryBuilder = entityDao.queryBuilder();
            queryBuilder.whereOr(NewMsgEntityDao.Properties.Title.like(key),
                    NewMsgEntityDao.Properties.Desc.like(key),
                    NewMsgEntityDao.Properties.Category.like(key));
            queryBuilder.orderDesc(NewMsgEntityDao.Properties.Time);
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);
            return queryBuilder.list();
        }

        return null;
    }

    public List<NewMsgEntity> getData(int limit, int offset){
        if (entityDao != null){
            QueryBuilder<NewMsgEntity> queryBuilder = entityDao.queryBuilder();
            queryBuilder.orderDesc(NewMsgEntityDao.Properties.Time);
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);
            return queryBuilder.list();
        }
        return null;
    }

    /**
     * Number of stored messages still unread (Status 0).
     */
    public int getUnreadCount(){
        // The count is cast to int, and an unavailable DAO reports 0.
        return entityDao == null ? 0 : (int) entityDao.queryBuilder().where(NewMsgEntityDao.Properties.Status.eq(0)).count();
    }

    @Override
    public void deleteData(String key) {
        if (entityDao != null) {
            entityDao.deleteByKey(key);
        }
    }

    public void updateMsgStatus(String msgId){
        if (entityDao != null){
            NewMsgEntity entity = entityDao.load(msgId);
            if (entity != null){
                // Setting Status to 1 moves the message out of the Status 0 set that
                // getUnreadCount counts. An id with no stored row is ignored.
                entity.setStatus(1);
                entityDao.update(entity);
            }
        }
    }
}
