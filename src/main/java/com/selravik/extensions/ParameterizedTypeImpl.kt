/*
 * Describes the generic type java.util.List<clz> at runtime for APIs that take a
 * java.lang.reflect.Type. It has one type argument, raw type List and no owner.
 */
package com.selravik.extensions

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.List

class ParameterizedTypeImpl(val clz: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf(clz)
    }

    override fun getRawType(): Type = List::class.java

    override fun getOwnerType(): Type? = null
}
