/*
 * Declares an empty interface; it has no members to implement.
 */
package com.selravik.vip

interface RefreshInterface
