@file:JvmName("CollectionExtKt")

package com.selravik.extensions

/**
 * Empty checks for lists that may be null: each answers true for null or for no elements.
 * The same check is offered under the names the pages use, both as an extension
 * (`list.isEmptyList()`) and as a plain function (`isEmptyList(list)`).
 */
fun Collection<*>?.isEmptyList(): Boolean = this == null || this.isEmpty()

@JvmName("isEmptyListOf")
fun isEmptyList(list: Collection<*>?): Boolean = list.isEmptyList()

fun Collection<*>?.isEmptyOrNull(): Boolean = this == null || this.isEmpty()

@JvmName("isEmptyOrNullOf")
fun isEmptyOrNull(list: Collection<*>?): Boolean = list.isEmptyOrNull()

fun Collection<*>?.isNullOrEmptyList(): Boolean = this == null || this.isEmpty()

fun Collection<*>?.isListEmpty(): Boolean = this == null || this.isEmpty()

fun Collection<*>?.isEmptyData(): Boolean = this == null || this.isEmpty()

fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
