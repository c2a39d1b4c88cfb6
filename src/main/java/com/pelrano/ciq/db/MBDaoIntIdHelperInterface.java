/*
 * The same helper contract for int keys, with a per-call generic element type and no batch insert.
 */
package com.pelrano.ciq.db;

import java.util.List;

public interface MBDaoIntIdHelperInterface {
    public <T> void addData(T t);

    public void deleteData(int lid);

    public <T> T getDataById(int lid);

    public List getAllData();

    public boolean hasKey(int lid);

    public long getTotalCount();

    public void deleteAll();
}
