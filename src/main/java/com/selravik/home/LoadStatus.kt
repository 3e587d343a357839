/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.selravik.home

class LoadStatus
