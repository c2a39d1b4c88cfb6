/*
 * Binds the shared string-id DAO helper base class to the group table by returning the group DAO
 * from the user database session.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.GroupEntityDao;
import com.pelrano.ciq.db.entities.user.GroupEntity;

public class GroupDaoHelper extends BaseStringIdDaoHelper<GroupEntity, GroupEntityDao> {
    public GroupDaoHelper(Context context) {
        super(context);
    }

    @Override
    public GroupEntityDao createDao(Context context) {
        // The group DAO is taken from the user database session each time this is called.
        return UserDatabaseLoader.getUserDaoSession(context).getGroupEntityDao();
    }
}
