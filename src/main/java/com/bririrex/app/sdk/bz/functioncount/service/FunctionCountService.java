/*
 * Ties FunctionCountDao to the BaseManager lifecycle: init creates the DAO, onStart and flush both
 * queue an upload, and recordFunction adds one to the named counter. destroy does nothing, so
 * stored counts wait for a later upload.
 */
package com.bririrex.app.sdk.bz.functioncount.service;

import android.content.Context;

import com.bririrex.app.sdk.bz.functioncount.dao.FunctionCountDao;
import com.bririrex.app.sdk.manager.BaseManager;

public class FunctionCountService extends BaseManager {

    private String name = "FunctionCountService";

    private FunctionCountDao dao;

    public FunctionCountService(Context context) {
        super(context);
    }

    @Override
    public void init() {

        // dao stays null until init runs, so recordFunction, flush and onStart need init to have
        // been called first.
        dao = new FunctionCountDao(context);
    }

    /**
     * Posts the counts kept since the last successful post.
     */
    @Override
    public void onStart() {

        flush();
    }

    @Override
    public void flush() {

        dao.submitStatistics();
    }

    @Override
    public void destroy() {

    }

    public void recordFunction(String functionName) {

        dao.increment(functionName);
    }
}
