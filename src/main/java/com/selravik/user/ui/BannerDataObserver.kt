/*
 * Shows or hides the user fragment's invite banner each time the observed item list changes. The
 * first item's value holds a JSON array that Gson parses into MineInvite objects using
 * MineInviteListType. Their image URLs feed the banner, which BannerImageLoader draws. A tap on a
 * slide opens that entry's router URI through BizRouterUtil. The banner view is fetched again from
 * the fragment's view cache at each use rather than kept in a field.
 */
package com.selravik.user.ui

import android.net.Uri
import androidx.lifecycle.Observer
import com.selravik.extensions.setVisible
import com.google.gson.Gson
import com.selravik.app.R
import com.selravik.app.comm.view.BannerView
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.config.MineInvite
import com.selravik.extensions.isEmptyList
import com.selravik.home.dto.response.ItemListResponseDTO
import com.youth.banner.listener.OnBannerListener
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * 邀请好友banner
 *
 */
class BannerDataObserver(val fragment: UserFragment) : Observer<List<ItemListResponseDTO?>?> {

    /**
     * Only the first item is read. A null or empty list, or a first item with an empty value,
     * hides the banner and returns.
     */
    override fun onChanged(inviteFriend: List<ItemListResponseDTO?>?) {
        if (isEmptyList(inviteFriend)) {
            val userBanner: BannerView = fragment.findCachedViewById(R.id.userBanner) as BannerView
            userBanner.setVisible(false)
            return
        }
        // The list is known to be non-empty here. The first entry is asserted non-null, and any
        // later entries are ignored.
        val itemListResponseDTO: ItemListResponseDTO = inviteFriend!!.get(0)!!
        if (itemListResponseDTO.value.isNullOrEmpty()) {
            val userBanner: BannerView = fragment.findCachedViewById(R.id.userBanner) as BannerView
            userBanner.setVisible(false)
            return
        }
        val userBanner: BannerView = fragment.findCachedViewById(R.id.userBanner) as BannerView
        // True is passed before parsing; a value that then fails to parse hides it again below.
        userBanner.setVisible(true)
        try {
            val type: Type = MineInviteListType().getType()
            val bannerList: List<MineInvite> = Gson().fromJson(itemListResponseDTO.value, type)
            // bannerImage keeps the same order and size as bannerList. A slide position therefore
            // indexes both lists, which the click listener below relies on.
            val bannerImage: MutableList<String> = ArrayList(bannerList.size)
            for (activityVO in bannerList) {
                var imgUrl: String? = activityVO.imgUrl
                // A missing image URL becomes an empty string instead of being skipped, so each
                // slot still lines up with its MineInvite entry.
                if (imgUrl == null) {
                    imgUrl = ""
                }
                bannerImage.add(imgUrl)
            }
            (fragment.findCachedViewById(R.id.userBanner) as BannerView)
                .setImages(bannerImage).setImageLoader(BannerImageLoader()).start()
            (fragment.findCachedViewById(R.id.userBanner) as BannerView)
                .setOnBannerListener(
                    OnBannerListener { position ->
                        var url: String? = bannerList.get(position).router
                        // A null router becomes an empty string, which is still parsed into a Uri
                        // and handed to the router.
                        if (url == null) {
                            url = ""
                        }
                        // The current fragment context is used as the navigation source, and null
                        // is passed as the third argument.
                        BizRouterUtil.navigate(
                            fragment.requireContext(),
                            Uri.parse(url),
                            null
                        )
                    }
                )
        } catch (e: Exception) {
            // an unparsable banner configuration hides the banner
            userBanner.setVisible(false)
        }
    }
}
