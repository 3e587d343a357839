/*
 * Groups a list of flag labels, a list of scored labels and a total comment count. Every part is
 * nullable, so a missing list or count arrives as null.
 */
package com.selravik.app.evaluation.dto.response

import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.commonlib.NotProguard

@NotProguard
public data class LabelListDTO(
    public val labelFlagVOList: List<LabelFlagDTO>?,

    public val labelScoreVOList: List<LabelDTO>?,

    public val commentAllCount: Int?
)
