// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.utils;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

/** List-playing helper; this app only uses its option builder. */
public class GSYVideoHelper {

    public static class GSYVideoHelperBuilder extends GSYVideoOptionBuilder {
    }
}
