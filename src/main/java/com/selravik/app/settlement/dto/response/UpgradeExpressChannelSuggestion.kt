package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 建议升级配送方式 (carried by the pre-order; this screen reads none of its fields)
 */
@NotProguard
class UpgradeExpressChannelSuggestion
