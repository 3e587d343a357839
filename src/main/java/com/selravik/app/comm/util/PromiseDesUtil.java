package com.selravik.app.comm.util;

/**
 * Has no fields or methods, so it holds no state and offers no calls.
 */
public class PromiseDesUtil {}
