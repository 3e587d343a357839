/*
 * Auto-plays and releases GSYVideoPlayer videos in a RecyclerView laid out by
 * VirtualLayoutManager; both methods cast the layout manager to that type. When scrolling stops,
 * onScrollStateChanged calls autoPlayVideo, which starts the first visible player found in a
 * startable state, but only on Wi-Fi. releaseOffscreenVideo releases all videos once the playing
 * position falls outside the visible range.
 */
package com.selravik.home.vlayout.recommend;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class ScrollCalculatorHelper {
    /**
     * The first visible position seen on the last releaseOffscreenVideo call. It lets later calls
     * return early while it does not change.
     */
    public int firstVisiblePosition = 0;
    public int visibleCount = 0;
    /**
     * The id of the player view searched for inside each laid-out child.
     */
    public int playerViewId;

    public ScrollCalculatorHelper(int id) {
        this.playerViewId = id;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            autoPlayVideo(recyclerView);
        }
    }

    public void autoPlayVideo(RecyclerView view) {
        if (view == null) return;
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) view.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // For example, first 2 and last 5 give 4, so children 0 to 3 are checked. These are layout
        // child indices, not adapter positions.
        visibleCount = lastVisibleItem - firstVisibleItem + 1;
        GSYBaseVideoPlayer gsyBaseVideoPlayer = null;
        boolean isOk = false;
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(playerViewId) != null) {
                gsyBaseVideoPlayer = (GSYBaseVideoPlayer) layoutManager.getChildAt(i).findViewById(playerViewId);
                // Only a player whose current player reports state 0 or 7 is chosen, and the loop
                // stops at the first one.
                if (gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 0 || gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 7) {
                    isOk = true;
                    break;
                }
            }
        }
        // gsyBaseVideoPlayer can still hold the last player found when no state matched, so isOk
        // must also be true.
        if (gsyBaseVideoPlayer != null && isOk && CommonUtil.isWifiConnected(view.getContext())) {
            gsyBaseVideoPlayer.startPlayLogic();
        }

    }

    public void releaseOffscreenVideo(RecyclerView view) {
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) view.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // For example, if the first visible position is still 3, nothing else is checked.
        if (firstVisiblePosition == firstVisibleItem) return;
        firstVisiblePosition = firstVisibleItem;
        // Only a non-negative play position is compared with the visible range.
        if(GSYVideoManager.instance().getPlayPosition() >= 0){
            //当前播放的位置
            int position = GSYVideoManager.instance().getPlayPosition();
            //播放位置已滑出可见范围
            if(position < firstVisibleItem || position > lastVisibleItem){
                // releaseAllVideos is a static call on the manager, not on the player at that
                // position.
                GSYVideoManager.releaseAllVideos();
            }
        }
    }

}
