/*
 * Wraps the current user's UserMessageEntityDao, keyed by String message ids, with null-guarded
 * CRUD plus per-jid chat queries: paged history loading, deleting a whole conversation and
 * updating a message's send status. The DAO is taken once, in the constructor, from
 * UserDatabaseLoader's session. If that throws, the error is printed and every method falls back
 * to doing nothing or returning null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.UserMessageEntityDao;
import com.pelrano.ciq.db.entities.user.UserMessageEntity;
import com.pelrano.ciq.bean.IMMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息 的帮助类，这里的数据类型是String，要和UserMessageEntity中的id类型一致
 */
public class UserMessageEntityDaoHelper {

    private UserMessageEntityDao userMessageEntityDao = null;

    public UserMessageEntityDaoHelper(Context context) {
        try {
            userMessageEntityDao = UserDatabaseLoader.getUserDaoSession(context).getUserMessageEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(UserMessageEntity userMessageEntity) {
        if (null != userMessageEntityDao && null != userMessageEntity) {
            userMessageEntityDao.insertOrReplace(userMessageEntity);
        }
    }

    public void deleteData(String lid) {
        if (null != userMessageEntityDao) {
            userMessageEntityDao.deleteByKey(lid);
        }
    }

    public UserMessageEntity getDataById(String lid) {
        UserMessageEntity messageEntity = null;
        if (null != userMessageEntityDao) {
            messageEntity = userMessageEntityDao.load(lid);
        }
        return messageEntity;
    }

    public List getAllData() {
        List list = null;
        if (null != userMessageEntityDao) {
            list = userMessageEntityDao.loadAll();
        }
        return list;
    }

    public boolean hasKey(String lid) {
        boolean bRet = false;
        if (null != userMessageEntityDao) {
            QueryBuilder<UserMessageEntity> qb = userMessageEntityDao.queryBuilder();
            // getPkProperty tests the primary key column, whatever it is named, and counts matches
            // instead of loading the entity.
            qb.where(userMessageEntityDao.getPkProperty().eq(lid));
            long lCount = qb.buildCount().count();
            if (lCount > 0) {
                bRet = true;
            }
        }
        return bRet;
    }

    public long getTotalCount() {
        if (null == userMessageEntityDao) {
            return 0;
        }

        QueryBuilder<UserMessageEntity> queryBuilder = userMessageEntityDao.queryBuilder();
        long lCount = queryBuilder.buildCount().count();

        return lCount;
    }

    public void deleteAll() {
        if (null != userMessageEntityDao) {
            userMessageEntityDao.deleteAll();
        }
    }

    public void addData(ArrayList<UserMessageEntity> userMessageEntities) {
        if (null != userMessageEntityDao) {
            userMessageEntityDao.insertOrReplaceInTx(userMessageEntities);
        }
    }

    /**
     * 删除所有消息记录
     */
    public void deleteAllMsgByJid(String jid) {
        if (null == userMessageEntityDao) {
            return;
        }
        // This builder gets its condition only after the loop, and the loop runs its own query, so
        // the two do not share where clauses.
        QueryBuilder<UserMessageEntity> allDelQueryBuilder = userMessageEntityDao.queryBuilder();
        // Entities already loaded in this session are detached from its identity scope before the delete.
        for (UserMessageEntity entity : userMessageEntityDao.queryBuilder()
                .where(UserMessageEntityDao.Properties.Jid.eq(jid)).list()) {
            userMessageEntityDao.detach(entity);
        }
        // Deletes in SQL with the same Jid condition as the loop, so every deleted row has already
        // been detached; a jid with no messages deletes nothing.
        allDelQueryBuilder.where(UserMessageEntityDao.Properties.Jid.eq(jid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据会话类型 和 时间 获取最多20条聊天记录
     */
    public ArrayList<UserMessageEntity> getAllMsgByJidAndTime(String jid, long update_time, IMMessage.TYPE type) {
        ArrayList<UserMessageEntity> userMessageEntityList = null;
        if (null != userMessageEntityDao) {
            QueryBuilder<UserMessageEntity> queryBuilder = userMessageEntityDao.queryBuilder();
            // An update_time of 0 or less means a first load, which takes the newest messages for
            // the jid and type. Otherwise only messages strictly older than update_time are taken,
            // so passing the oldest time already shown, for example 1000, fetches the page just
            // before it.
            if (update_time <= 0) {
                // 第一次加载
                queryBuilder.where(UserMessageEntityDao.Properties.Jid.eq(jid)
                        , UserMessageEntityDao.Properties.Jid_type.eq(type.value()));
            } else {
                queryBuilder.where(UserMessageEntityDao.Properties.Jid.eq(jid)
                        , UserMessageEntityDao.Properties.Update_time.lt(update_time)
                        , UserMessageEntityDao.Properties.Jid_type.eq(type.value()));
            }
            // Takes at most 20 rows, newest first by Update_time. The list is empty when nothing
            // matches, and the result is null only when the DAO is missing.
            queryBuilder.limit(20);
            queryBuilder.offset(0);
            queryBuilder.orderDesc(UserMessageEntityDao.Properties.Update_time);
            userMessageEntityList = (ArrayList<UserMessageEntity>) queryBuilder.list();
        }
        return userMessageEntityList;
    }

    /**
     * 更新发送状态
     *
     * @param msgId  消息ID
     * @param status 发送状态
     */
    public void updateMsgSendStatus(String msgId, int status) {
        // Loads the message by id, sets its status and writes it back through insertOrReplace; an
        // unknown id changes nothing.
        UserMessageEntity userMessageEntity = null;
        if (null != userMessageEntityDao) {
            userMessageEntity = userMessageEntityDao.load(msgId);
        }
        if (null != userMessageEntity) {
            userMessageEntity.setStatus(status);
            this.addData(userMessageEntity);
        }
    }
}
