package com.bririrex.app.sdk.provider;

import android.content.Context;

import java.util.List;

/**
 * A table of the app's content provider: stores models as rows through the content resolver.
 */
public abstract class BaseProvider {
    protected Context mContext;

    public BaseProvider(Context context) {
        this.mContext = context;
    }

    public abstract void insert(Object model);

    /** Returns the number of rows changed. */
    public abstract int update(Object model);

    public abstract List<?> queryAll();
}
