/*
 * Abstract base for errors that keep an application Context and a fixed Priority and must turn
 * themselves into a Result through createResult.
 */
package com.selvarix.qqemotion.android.framework.error;

import android.content.Context;

/**
 * 基本错误类
 * 一个基本错误类包含一个Context和一个Priority
 * 这两个属性将会在创建实际的错误类的时候提供
 * 每个错误类必须实现创建结果的方法
 */
public abstract class BaseError {
    protected final Context context;
    public final Priority priority;

    protected BaseError(Context context, Priority priority) {
        //只保存Application Context
        this.context = context.getApplicationContext();
        this.priority = priority;
    }

    public abstract Result createResult();
}
