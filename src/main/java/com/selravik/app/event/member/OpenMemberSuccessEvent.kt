/*
 * Marker class with no state; only its type carries meaning.
 */
package com.selravik.app.event.member

class OpenMemberSuccessEvent
