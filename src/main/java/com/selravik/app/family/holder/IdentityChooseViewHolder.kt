/*
 * Builds a bottom-anchored dialog where the user picks a family identity from a three-column grid,
 * then either creates an invitation shared through WeChat or sends an identity update for a
 * member. setIdentifyData supplies the list, and show binds whatever list is held when it builds
 * the dialog. The last entry is a custom item whose click swaps the grid for a text-entry dialog.
 * show reuses the cached dialog until it is dismissed, and the confirm handlers read confirmTag
 * and extra when clicked. Lists longer than six start collapsed and expand once through the open
 * layout.
 */
package com.selravik.app.family.holder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.text.Selection
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.selravik.app.R
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.event.family.FamilyUpdateIdentifyMessage
import com.selravik.app.family.adapter.IdentifyAdapter
import com.selravik.user.ui.api.FamilyService
import com.selravik.app.family.dto.response.IdentifyResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.ViewUtil
import com.selravik.config.InviteConfigVo
import com.selravik.member.api.InviteService
import com.selravik.member.dto.response.InviteResponseDTO
import com.trello.rxlifecycle3.LifecycleTransformer
import org.greenrobot.eventbus.EventBus

/**
 * Bottom dialog for choosing a family identity, either to invite a member or to update one.
 * transformer binds the invite request and updateTransformer binds the update request.
 */
class IdentityChooseViewHolder(val context: Context, val transformer: LifecycleTransformer<InviteResponseDTO>,val updateTransformer: LifecycleTransformer<Any>) {
    /**
     * Cached dialog; null means the next show inflates and wires everything again.
     */
    private var dialog: Dialog? = null
    private var closeImage: ImageView? = null
    private var confirmButton: TextView? = null
    private var headerImage: ImageView? = null
    private var chooseRecycler: RecyclerView? = null
    private var openLayout: LinearLayout? = null
    private var adapter: IdentifyAdapter? = null
    /**
     * Holds the same list object as the page DTO, including the appended custom entry.
     */
    private var identifyList: MutableList<IdentifyResponseDTO>? = null
    /**
     * Position from the header-image callback; null means nothing chosen yet, and it is reset only
     * when a new dialog is built.
     */
    private var selectedIndex: Int? = null
    /**
     * Member id passed to updateIdentify; both update paths force-unwrap it, so an update show
     * needs a non-null value.
     */
    private var extra: String? = null
    /**
     * True while the grid shows only the first six entries.
     */
    private var collapsed = false
    /**
     * "invitation" or "update" selects both the button labels and the action; other values leave
     * the labels as they are and make the buttons do nothing.
     */
    private var confirmTag = "update"
    private var display: Display? = null
    private var familyService: FamilyService? = null
    private var inviteService: InviteService? = null

    /**
     * Resolves the display used for the dialog width and creates both Retrofit services once per
     * holder.
     */
    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        familyService = BaseApplication.getInstance().applicationComponent.retrofit().create(FamilyService::class.java)
        BaseApplication.getInstance().applicationComponent.retrofit()
        inviteService = BaseApplication.getInstance().applicationComponent.retrofit().create(InviteService::class.java)
    }

    /**
     * Appends a custom entry with an empty first field, so it always sits last. Each call appends
     * one more, so calling again with the same DTO adds a second custom item.
     */
    fun setIdentifyData(identifyList: HGPageBaseDTO<IdentifyResponseDTO>) {
        this.identifyList = identifyList.data
        this.identifyList!!.add(IdentifyResponseDTO("", "自定义"))
    }

    /**
     * Reads the stored invite config JSON, falling back to an empty image and text when it is
     * absent or lacks those fields.
     */
    private fun inviteMember(identityName: String) {
        var inviteConfigs: String? = SPApi.app().inviteConfigs
        var config: InviteConfigVo? = null
        if (null != inviteConfigs) {
            config = Gson().fromJson(inviteConfigs, InviteConfigVo::class.java)
        }
        var image = ""
        var desc = ""
        if (config != null) {
            image = config.addFamilyImage ?: ""
            desc = config.addFamilyText ?: ""
        }
        // Unwraps the result, switches to the main thread for delivery, and binds to the caller's
        // lifecycle through transformer.
        inviteService!!.createFamilyInvitation(identityName).compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.ioMain()).compose(transformer).subscribe(object: HGDefaultObserver<InviteResponseDTO>() {
            override fun onSuccess(data: InviteResponseDTO) {
                // Shares a mini-program path carrying the invitation code, with desc used for both
                // title and description.
                WXShare.shareWithImageUrl(context,"/pages/familyshare/familyshare?code=${data.invitationCode}",desc,desc, image, R.drawable.minipg_icon,null)
            }
        })
    }

    @SuppressLint("InflateParams")
    fun show(confirmTag: String, extra: String?) {
        // Stored before the build check so a reused dialog's listeners see the new tag and id.
        this.confirmTag = confirmTag
        this.extra = extra
        // A cached dialog is not shown again here; only the confirm button text below is
        // refreshed.
        if (dialog == null) {
            selectedIndex = null
            //加载（布局）
            val view = LayoutInflater.from(context).inflate(R.layout.identify_choose_view_layout, null)
            closeImage = view.findViewById(R.id.chooseBack)
            confirmButton = view.findViewById(R.id.tv_btn)
            chooseRecycler = view.findViewById(R.id.chooseRv)
            headerImage = view.findViewById(R.id.chooseHeader)
            openLayout = view.findViewById(R.id.chooseOpen)
            // Minimum width equals the display width, so the sheet spans the screen.
            view.minimumWidth = display!!.width

            dialog = Dialog(context, R.style.AlertDialogStyle)
            // Back does not cancel, but a touch outside does, which fires the dismiss listener
            // below.
            dialog!!.setCancelable(false)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setContentView(view)
            val window = dialog!!.window
            window!!.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.x = 0
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp

            //设置RecyclerView
            chooseRecycler!!.layoutManager = GridLayoutManager(context, 3)
            adapter = IdentifyAdapter()
            (chooseRecycler!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            chooseRecycler!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Each cell gets 11dp on the right and 10dp below.
                    outRect.right = DpUtil.dpToPx(context, 11f).toInt()
                    outRect.bottom = DpUtil.dpToPx(context, 10f).toInt()
                }
            })
            chooseRecycler!!.adapter = adapter
            //设置关闭点击事件
            closeImage!!.setOnClickListener { dismissDialog() }
            //确认按钮点击
            confirmButton!!.setOnClickListener {
                // Reads the field at click time, so the latest show tag decides the action.
                // Tags other than these two do nothing.
                when (this.confirmTag) {
                    //如果点击后为加入成员：调用加入成员入口
                    "invitation" -> {
                        //若没选择身份则不允许
                        if (null == selectedIndex || selectedIndex!! < 0) {
                            // A null selection counts as not chosen.
                            ToastUtils.showBottomToast(context, "身份未选择")
                        } else {
                            // The adapter position indexes identifyList directly, since the grid
                            // shows the list in the same order, first six then the appended rest.
                            inviteMember(identifyList!![selectedIndex!!].name)
                            dismissDialog()
                        }
                    }
                    //点击后的修改：调用更新身份入口
                    "update" -> {
                        if (null == selectedIndex || selectedIndex!! < 0) {
                            ToastUtils.showBottomToast(context, "身份未选择")
                        } else {
                            // Sends the update, then closes the chooser without waiting for the
                            // response.
                            updateIdentify(this, identifyList!![selectedIndex!!].name, this.extra!!)
                            dismissDialog()
                        }
                    }
                }
            }
            //点击 自定义进行窗口显示
            adapter!!.setOnCustomizeClickListener(object : IdentifyAdapter.OnCustomizeClickListener {
                @SuppressLint("InflateParams")
                override fun onCustomizeClick(position: Int) {
                    // Closing the chooser clears the cached dialog, so a later show rebuilds it.
                    dismissDialog()
                    //显示弹框
                    val editTextLayout=LayoutInflater.from(context).inflate(R.layout.dialog_edit_customize_text, null)
                    // Screen width minus 60dp; for example 1080px at density 3 gives 1080 − 180 =
                    // 900px.
                    editTextLayout.minimumWidth=context.resources.displayMetrics.widthPixels-ViewUtil.dpToPx(context,60f)
                    DialogManager.createDialog(editTextLayout).apply {
                        show()
                        val editText = editTextLayout.findViewById<EditText>(R.id.product_detial_sku_num_num_ed)
                        editText.isFocusableInTouchMode = true
                        editText.isFocusable = true
                        editText.requestFocus()
                        when(this@IdentityChooseViewHolder.confirmTag){
                            "invitation"->{
                                editTextLayout.findViewById<TextView>(R.id.btn_pos).text="去微信邀请"
                            }
                            "update"->{
                                editTextLayout.findViewById<TextView>(R.id.btn_pos).text="确定"
                            }
                        }
                        // Preselects any existing text so typing replaces it.
                        Selection.selectAll(editText.text)
                        val window = this.window!!
                        // Keeps the soft keyboard visible while the entry dialog is open.
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                        editTextLayout.findViewById<View>(R.id.btn_neg).setOnClickListener {
                            dismiss()
                        }
                        editTextLayout.findViewById<View>(R.id.btn_pos).setOnClickListener {
                            val editString = editText.text.trim().toString()
                            // Trimmed input must be 1 to 5 characters; "  爷爷 " trims to 2 and
                            // passes, while six characters are rejected.
                            if (editString.length > 5) {
                                ToastUtils.showCenterToast(this@IdentityChooseViewHolder.context, "身份过长")
                            } else if (editString.length <= 0) {
                                ToastUtils.showCenterToast(this@IdentityChooseViewHolder.context, "请输入")
                            } else {
                                when(this@IdentityChooseViewHolder.confirmTag){
                                    "invitation"->{
                                        inviteMember(editString)
                                    }
                                    "update"->{
                                        updateIdentify(this@IdentityChooseViewHolder, editString, this@IdentityChooseViewHolder.extra!!)
                                    }
                                }
                                // The entry dialog closes only after valid input has been sent.
                                dismiss()
                            }
                        }

                    }
                }
            })
            //设置点击（看更多）打开事件
            openLayout!!.setOnClickListener {
                // Expands only once: the layout is hidden and collapsed cleared. With 9 entries,
                // takeLast(3) appends entries 6, 7 and 8 at adapter position 6.
                if (collapsed) {
                    collapsed = false
                    openLayout!!.visibility = View.GONE
                    //截取原list
                    val newList = identifyList!!.takeLast(identifyList!!.size - 6)
                    //消失后显示
                    adapter!!.addData(6, newList)
                }
            }

            // Clearing the reference on any dismiss makes the next show inflate fresh views
            // and rebind the current list.
            dialog!!.setOnDismissListener {
                // Fires for both dismissDialog and outside touches, so the reference is always
                // cleared.
                if (dialog != null) {
                    dialog = null
                }
            }
            //设置内容
            if (null != identifyList) {
                // With exactly six entries nothing is hidden; with seven the custom entry stays
                // hidden until expanded.
                if (identifyList!!.size > 6) {
                    collapsed = true
                    openLayout!!.visibility = View.VISIBLE
                    adapter!!.setNewData(identifyList!!.take(6))
                }else{
                    collapsed = false
                    openLayout!!.visibility = View.GONE
                    adapter!!.setNewData(identifyList)
                }
                // The listener captures this list object, so later position lookups index the same
                // list the grid was built from.
                val identifys = identifyList
                adapter!!.setOnHeaderImageListener(object : IdentifyAdapter.OnHeaderImage {
                    override fun onHeaderImage(position: Int) {
                        // Selection is recorded only through this callback, which also loads the
                        // entry's image into the header with rounded corners and a default avatar
                        // placeholder.
                        selectedIndex = position
                        HGImageLoaderManager.load(ImageLoaderOptions.Builder(headerImage!!, identifys!![position].imgUrl)
                            .enableRoundCorners()
                            .setPlaceholder(R.drawable.avatar_default)
                            .build())
                    }
                })
            }

            // Shown only after a fresh build.
            dialog!!.show()
        }
        // Runs on every call, so a reused dialog gets the label for the latest tag.
        when(this.confirmTag){
            "invitation"->{
                confirmButton!!.text="去微信添加"
            }
            "update"->{
                confirmButton!!.text="确定"
            }
        }

    }
    /**
     * Acts only when the dialog is showing; a built but hidden dialog keeps its reference.
     */
    private fun dismissDialog() {
        if (null != dialog) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        }
    }

    companion object {
        /**
         * Static, so the holder is passed in for its family service and updateTransformer, which
         * ties the request to that lifecycle.
         */
        fun updateIdentify(holder: IdentityChooseViewHolder, newIdentity: String, id: String) {
            // Uses handleResult rather than the HG variant, then posts a success message to
            // EventBus so listeners can refresh; nothing is posted from this method otherwise.
            holder.familyService!!.updateIdentify(newIdentity, id)
                .compose(HGResultHelper.handleResult())
                .compose(RxSchedulersHelper.ioMain())
                .compose(holder.updateTransformer)
                .subscribe(object : HGDefaultObserver<Any>() {
                    override fun onSuccess(data: Any) {
                        //成功通知我的家
                        EventBus.getDefault().post(FamilyUpdateIdentifyMessage("success"))
                    }
                })
        }
    }
}
