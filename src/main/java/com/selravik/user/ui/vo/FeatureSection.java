package com.selravik.user.ui.vo;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the feature section list: a header (title, spacer height above it in pixels, and the
 * arrow icon shown beside its right text, 0 for none) or a feature entry.
 */
public class FeatureSection extends SectionEntity<MyServiceVo> {

    private int spaceHeight;
    private int arrowRes;

    public FeatureSection(String header, int spaceHeight, int arrowRes) {
        super(true, header);
        this.spaceHeight = spaceHeight;
        this.arrowRes = arrowRes;
    }

    public FeatureSection(MyServiceVo feature) {
        super(feature);
    }

    public int getSpaceHeight() {
        return spaceHeight;
    }

    public int getArrowRes() {
        return arrowRes;
    }
}
