/*
 * Contract for actions that ActionHandler instantiates and runs for a router path.
 */
package com.selravik.commonlib.action;

import android.content.Context;

import java.util.Map;

/**
 * 由路由分发执行的动作
 */
public interface IAction {
    void execute(Context context, String path, Map<String, String> params);
}
