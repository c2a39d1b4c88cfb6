/*
 * Binds account entities to the shared string-keyed helper, which takes the context in its
 * constructor.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.BaseStringIdDaoHelper;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.AccountEntityDao;
import com.pelrano.ciq.db.entities.user.AccountEntity;

public class AccountDaoHelper extends BaseStringIdDaoHelper<AccountEntity, AccountEntityDao> {

	public AccountDaoHelper(Context context) {
		super(context);
	}

	/**
	 * Supplies the DAO from the user database session, not the common one.
	 */
	@Override
	public AccountEntityDao createDao(Context context) {
		return UserDatabaseLoader.getUserDaoSession(context).getAccountEntityDao();
	}
}
