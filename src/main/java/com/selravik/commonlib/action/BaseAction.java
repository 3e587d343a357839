/*
 * Base for router actions: execute stores the dispatch arguments in public fields and then calls
 * onExecute, so subclasses read context, path and params from those fields.
 */
package com.selravik.commonlib.action;

import android.content.Context;

import java.util.Map;

public abstract class BaseAction implements IAction {
    // 执行前是否需要登录
    public boolean loginChecked = true;
    public Context context;
    public String path;
    public Map<String, String> params;

    @Override
    public void execute(Context context, String path, Map<String, String> params) {
        this.context = context;
        this.path = path;
        this.params = params;
        onExecute();
    }

    public abstract void onExecute();
}
