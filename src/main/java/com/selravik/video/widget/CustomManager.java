package com.selravik.video.widget;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.util.HashMap;

/**
 * Player manager configured for the video player; each call to getPlayManager() creates a new IjkPlayerManager.
 */
public class CustomManager extends GSYVideoBaseManager {
    static {
        HashMap<String, Integer> map = new HashMap<>();
    }
    public CustomManager() {
        init();
    }

    @Override
    public IPlayerManager getPlayManager() {
        return new IjkPlayerManager();
    }
}
