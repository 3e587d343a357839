/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.selravik.app.comm.listener

interface OnCustomizeClickListener
