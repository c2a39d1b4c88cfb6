/*
 * Declares the helper contract for entities with long keys: single and batch add, delete by key or
 * all, load, count and key lookup.
 */
package com.mb.ciq.db;

import java.util.ArrayList;
import java.util.List;

public interface MBDaoHelperInterface<T> {

	public void addData(T entity);

	public void deleteData(long id);

	public T getDataById(long id);

	public List getAllData();

	public long getTotalCount();

	public boolean hasKey(long id);

	public void deleteAll();

	public void addData(ArrayList<T> entity);

}
