package com.selravik.commonlib.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Fragment作用域
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PerFragment {
}
