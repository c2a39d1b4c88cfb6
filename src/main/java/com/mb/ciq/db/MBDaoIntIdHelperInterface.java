/*
 * Same helper contract keyed by int, with a per-call generic entity type and no batch add.
 */
package com.mb.ciq.db;

import java.util.List;

public interface MBDaoIntIdHelperInterface {

	public <T> void addData(T entity);

	public void deleteData(int id);

	public <T> T getDataById(int id);

	public List getAllData();

	public long getTotalCount();

	public boolean hasKey(int id);

	public void deleteAll();

}
