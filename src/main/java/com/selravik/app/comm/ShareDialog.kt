/*
 * A bottom-anchored share sheet that lists three fixed share targets and, when one is tapped,
 * dismisses itself and passes the tapped position to a callback. Callers set the gift flag and the
 * callback before the view is built, because onViewCreated reads both at that point. When the gift
 * flag is set, a coroutine tied to the fragment lifecycle fetches the "COMMON_IMAGE" item list and
 * loads the value of the first entry whose code is "productionShareRewardImage" into the gift view
 * as an image URL. When the flag is not set, the gift view is hidden.
 */
package com.selravik.app.comm

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.app.comm.api.ConfigService
import com.selravik.app.comm.bean.SocialItemBean
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.config.ApiServiceProvider
import com.selravik.home.dto.response.ItemListResponseDTO

class ShareDialog : BaseDialogFragment {

    private var contentView: View? = null
    /**
     * Only onViewCreated reads this, so changing it after the view exists does not affect the gift
     * view.
     */
    private var showGift = false

    fun setShowGift(showGift: Boolean) {
        this.showGift = showGift
    }

    fun setItemClickCallback(itemClickCallback: ((Int) -> Unit)?) {
        this.itemClickCallback = itemClickCallback
    }

    /**
     * Receives the adapter position, which is 0, 1 or 2 following the order of the list built in
     * onViewCreated.
     */
    private var itemClickCallback: ((Int) -> Unit)? = null

    constructor() : super()

    fun getItemClickCallback(): ((Int) -> Unit)? {
        return itemClickCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Android needs the title feature to be requested before the dialog's content is set, so
        // it is done here rather than after the view is returned.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        contentView = inflater.inflate(R.layout.social_share, container, false)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        // The attributes are read, changed and assigned back so the window takes the full width,
        // wraps its height, sits at the bottom and dims what is behind it.
        dialog!!.window!!.run {
            setGravity(Gravity.BOTTOM)//底部
            val params = attributes
            params.dimAmount = 0.7f//模糊指数
            params.width = WindowManager.LayoutParams.MATCH_PARENT//宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT//高度
            attributes = params
        }
        dialog?.run {
            isCancelable = false //返回键无法关闭弹框
            setCanceledOnTouchOutside(true)//点击外部就可关闭弹框
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnCancelShare = requireView().findViewById<TextView>(R.id.btn_cancel_share)
        btnCancelShare.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val socialShareAdapter = SocialShareAdapter()
        socialShareAdapter.run {
            // The three entries are added in a fixed order, so a position such as 2 always means
            // the copy-link entry.
            val list =  ArrayList<SocialItemBean>(4).apply {
                add(SocialItemBean(
                    R.drawable.icon_share_wechat,
                    "微信好友"
                ))
                add(SocialItemBean(
                    R.drawable.icon_share_moments,
                    "微信朋友圈"
                ))
                add(SocialItemBean(
                    R.drawable.ic_icon_share_copy,
                    "复制链接"
                ))
            }
            addData(list)
            // The dialog is dismissed before the callback runs, so the callback always sees a
            // dialog that is already closing.
            setOnItemClickListener { adapter, view, position ->
                dismissAllowingStateLoss()
                itemClickCallback?.invoke(position)
            }
        }
        val shareItemRv = requireView().findViewById<RecyclerView>(R.id.shareItemRv)
        shareItemRv.adapter = socialShareAdapter

        // 显示图标
        if(showGift) {
            val giftView = requireView().findViewById<ImageView>(R.id.iv_share_gift)
            giftView.visibility = View.VISIBLE
            lifecycleScope.safeLaunch { val config = this
                config.onTryBlock {
                    val commonImage = ApiServiceProvider.getService(ConfigService::class.java)
                        .getItemList("COMMON_IMAGE")
                    // The non-null assertion throws if the service returns null.
                    commonImage!!.requireSuccessPage()
                    val arrayData = commonImage.data
                    val listData = arrayListOf<ItemListResponseDTO>()
                    // Every matching entry is collected, but only the first is used: if entries 2
                    // and 5 both match, entry 2 supplies the URL.
                    arrayData.forEach { item1 ->
                        if (item1.code == "productionShareRewardImage") {
                            listData.add(item1)
                        }
                    }

                    if (listData.isNotEmpty()) {
                        val url =  listData.get(0).value
                        // 视图已销毁时为 null
                        val iconView = this@ShareDialog.view?.findViewById<ImageView>(R.id.iv_share_gift)
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(iconView!!, url)
                                .setPlaceholder(R.drawable.placeholder)
                                .build()
                        )
                    }
                }
                config.onCatchBlock(true) {
                    // 加载失败时忽略
                }
            }
        } else {
            // GONE also removes the view from the layout, so it takes no space.
            val giftView = requireView().findViewById<ImageView>(R.id.iv_share_gift)
            giftView.visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
