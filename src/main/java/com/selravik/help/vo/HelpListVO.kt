/*
 * Pairs a header image and background color with optional item entries.
 */
package com.selravik.help.vo

data class HelpListVO(var headerImage: String, var backgroundColor: String,
                      var spuDTODataS: List<HelpContentVO>?)
