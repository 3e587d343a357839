/*
 * Declares an empty interface with no members for brand API use.
 */
package com.selravik.app.brand.api

interface BrandInterface {
}
