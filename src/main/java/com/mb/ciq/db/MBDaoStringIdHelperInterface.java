/*
 * Same helper contract keyed by String, typed to one entity class T and including a batch add from
 * an ArrayList.
 */
package com.mb.ciq.db;

import java.util.ArrayList;
import java.util.List;

public interface MBDaoStringIdHelperInterface<T> {

	public void addData(T entity);

	public void deleteData(String id);

	public T getDataById(String id);

	public List getAllData();

	public long getTotalCount();

	public boolean hasKey(String id);

	public void deleteAll();

	public void addData(ArrayList<T> entity);

}
