/*
 * Binds a home-page member card from a HomeAllResponseVO into the views of one list row.
 * bindMemberCard is the only binding path, and it fills the row from top to bottom: background,
 * VIP label, avatar and name, the expiry line, the saved-money line, the renewal link, and three
 * family slots. While the slots are bound, each packet icon is shown or hidden, and only after
 * that does the code lazily create a looping shake AnimatorSet for every visible icon. The three
 * animator fields are shared state between binding and teardown: onRecycle cancels them, and so
 * does the owner's ON_DESTROY event, through the observer registered in init.
 */
package com.selravik.home.vlayout.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.selravik.extensions.clickWithTrigger
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.extensions.setViewDrawable
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.home.vo.MemberCardVO
import com.selravik.vip.dialog.SaveCalcDialog
import de.hdodenhof.circleimageview.CircleImageView
import app.text.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * @desc 会员卡样式
 */
class MemberCardHolder(
    context: Context, itemView: View
) : VBaseHolder<Any?>(
    context, itemView
), LifecycleObserver {
    
    /**
     * The observer is registered only when the context is a LifecycleOwner; otherwise the
     * animators are stopped only when onRecycle is called.
     */
    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }
    
    // 打包动画相关的AnimatorSet
    private var packetOneAnimator: AnimatorSet? = null
    /**
     * Like the field above it, this holds at most one set for its icon. It is created on the first
     * bind where the icon is visible and is never reset to null, so later binds reuse the same set
     * and restart it.
     */
    private var packetTwoAnimator: AnimatorSet? = null
    private var packetThreeAnimator: AnimatorSet? = null
    
    /**
     * Cancelling a set makes its listener mark itself cancelled before the end callback runs, so
     * the restart loop in createShakeAnimation stops instead of starting again.
     */
    override fun onRecycle() {
        try {
            packetOneAnimator?.cancel()
            packetTwoAnimator?.cancel()
            packetThreeAnimator?.cancel()
        } catch (e: Exception) {
        }
    }
    
    // 生命周期监听，页面销毁时取消动画
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onActivityDestory() {
        // Teardown on destroy reuses the recycle path, so the two stay identical.
        onRecycle()
    }
    
    override fun onBindData(position: Int, data: Any?) {
        // This throws if data is of another type.
        val cell = data as HomeAllResponseVO
        // 设置会员卡样式
        bindMemberCard(cell)
    }
    
    /**
     * 设置会员卡
     */
    fun bindMemberCard(item: HomeAllResponseVO) {
        // Both early returns leave every view with whatever a previous bind set on it, because
        // nothing is reset before them.
        val memberCard = item.obj as? MemberCardVO ?: return
        val memberInfo = memberCard.user
        if (memberInfo == null) {
            return
        }
        val headerCard = findView<FrameLayout>(R.id.memberHeaderCard)
        
        // 使用Glide加载背景图片
        Glide.with(mContext)
            .asBitmap()
            .load(item.component?.picture ?: "")
            .into(object : CustomTarget<Bitmap>(
                Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL
            ) {
                // The target asks for SIZE_ORIGINAL, so the whole decoded bitmap becomes the
                // card's background without being scaled to the view.
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    // 创建BitmapDrawable设置为背景
                    val drawable = BitmapDrawable(mContext.resources, resource)
                    headerCard.background = drawable
                }

                // Nothing is detached here, and failures are ignored as well, so the card keeps
                // its last background after a clear or a failed load.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // 不需要特殊处理
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // 加载失败时不处理
                }
            })
        
        // 设置会员标签图片
        val memberLabelImageView = findView<ImageView>(R.id.iv_member_label)
        // The label decodes as ARGB_8888, which keeps the alpha channel and full colour depth
        // instead of the loader's default format.
        Glide.with(mContext)
            .load(R.drawable.vip)
            .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
            .into(memberLabelImageView)
        
        // 设置会员信息
        val memberHeader = findView<CircleImageView>(R.id.iv_member_header)
        val tvMemberName = findView<TextView>(R.id.tv_member_name)
        val tvExpireTime = findView<TextView>(R.id.tv_expire_time)
        // 加载头像
        val headerUrl = memberInfo.headImgUrl ?: ""
        // The placeholder shows while the avatar loads, and also when headImgUrl is null and an
        // empty URL is passed instead.
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(memberHeader, headerUrl)
                .enableRoundCorners()
                .setPlaceholder(R.drawable.ic_default_family)
                .build()
        )
        
        // 设置用户名，以userNick字段为准，超过六个字时显示...
        val displayName = memberInfo.userNick
        val maxLength = 6
        // Names longer than six characters keep their first six characters plus "...". A
        // nine-character nick shows six plus "...", and a six-character nick shows whole.
        tvMemberName.text = if (displayName.length > maxLength) {
            // The cut counts UTF-16 chars, so a character outside the BMP counts as two and could
            // be split at the boundary.
            val prefix = displayName.substring(0, maxLength)
            "$prefix..."
        } else {
            displayName
        }
        try {
            // The pattern is parsed with the default locale and time zone, so the expiry day's
            // midnight is local midnight.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            val expireDateStr = memberInfo.membershipExpire
            // 将输入日期更改为date文本+一天的值
            val expireDateCalendar = inputFormat.parse(expireDateStr!!)
            // Adding one day moves the cut-off to the start of the day after expiry, so the expiry
            // day itself still counts as remaining.
            val expireDate = expireDateCalendar.time + (24 * 60 * 60 * 1000)
            val currentDate = Calendar.getInstance()
            currentDate.time = Date()
            // 将当前时间的小时和分钟数置为00
            currentDate.set(Calendar.HOUR_OF_DAY, 0)
            // Only hours and minutes are zeroed, so seconds and milliseconds of the current time
            // stay in the value and make the difference slightly smaller than a whole number of
            // days.
            currentDate.set(Calendar.MINUTE, 0)
            // Worked examples: expiry tomorrow gives just under 48h; expiry today gives just under
            // 24h; expiry yesterday gives a few seconds below zero.
            val timeDifference = expireDate - currentDate.time.time
            
            // 计算天数并转换为整数
            val days = timeDifference / (24 * 60 * 60 * 1000) + 1
            
            // 判断逻辑：如果大于7天，显示到期时间；如果小于等于7天，显示倒计时
            val (displayText, backgroundRes, padding) = if (timeDifference > 7 * 24 * 60 * 60 * 1000) {
                // 大于7天，显示到期时间
                Triple("${expireDateStr}到期", null, intArrayOf(0, 0, 0, 0))
            } else {
                // 小于等于7天，显示倒计时
                val countdownText = if (days == 1L) "明日到期" else "还有${days}天到期"
                // Padding values are dp converted to px, in the order left 4, top 2, right 9,
                // bottom 2, matching the indexes read below.
                Triple(countdownText, R.drawable.shape_ffe9c1_stroke_1dp, intArrayOf(
                    DpUtil.dpToPx(mContext,4f),
                    DpUtil.dpToPx(mContext,2f),
                    DpUtil.dpToPx(mContext,9f),
                    DpUtil.dpToPx(mContext,2f)
                ))
            }
            
            tvExpireTime.text = displayText
            // A null background maps to resource 0, which clears a countdown frame left by an
            // earlier bind of this reused row.
            tvExpireTime.setBackgroundResource(backgroundRes ?:0)
            tvExpireTime.setPadding(padding[0],padding[1],padding[2],padding[3])
            // 只有小于等于7天时才设置前导图标
            if (timeDifference > 7 * 24 * 60 * 60 * 1000) {
                // This checks the same condition as the Triple choice above, so the timer icon
                // only ever appears together with the countdown frame.
                setViewDrawable(tvExpireTime, -1, null)
            } else {
                setViewDrawable(tvExpireTime, 0, mContext.getDrawable(R.drawable.ic_vector_timer))
            }
        } catch (e: Exception) {
            // 解析失败时清空到期信息
            tvExpireTime.text = ""
            // Every property the success path sets is reset here, so a failed parse never shows a
            // countdown left over from a previous bind.
            tvExpireTime.setBackgroundResource(0)
            tvExpireTime.setPadding(0, 0, 0, 0)
            setViewDrawable(tvExpireTime, -1, null)
        }
        
        // 设置已省金额
        val tvSaveTotal = findView<TextView>(R.id.tv_save_total)
        // 从memberReduce字段获取已省金额
        val memberReduceInfo = memberCard.memberReduce
        // The row shows only when the reduce info exists and its flag is set; otherwise it is
        // hidden in the else branch below.
        if (memberReduceInfo != null && memberReduceInfo.isShowMemberReducedInfo) {
            // 计算累计已省
            val totalSaveAmount = SaveCalcDialog.sumReducedAmount(
                memberReduceInfo.memberReducedInfoList
            )
            
            // 显示已省金额
            tvSaveTotal.visibility = View.VISIBLE
            // 格式化已省金额
            val formattedAmount = MoneyUtil.formatAmount(totalSaveAmount)
            // The span range below starts at saveText.length, so only the appended amount gets the
            // colour and the 14dp size, while the prefix keeps the TextView's style.
            val saveText = mContext.getString(R.string.save_total)
            
            // 使用SpannableStringBuilder设置不同样式
            val spannableBuilder = SpannableStringBuilder(saveText)
            // 追加金额文本
            spannableBuilder.append(formattedAmount)
            
            // 设置金额文字颜色为FFE9C1
            spannableBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_FFE9C1
                    )
                ),
                saveText.length, spannableBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // 设置金额文字大小为14
            spannableBuilder.setSpan(
                AbsoluteSizeSpan(14, true),
                saveText.length, spannableBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // 设置样式后的文本
            tvSaveTotal.text = spannableBuilder
            
            // 添加点击事件 - 显示已省计算弹窗
            tvSaveTotal.clickWithTrigger { _: TextView ->
                try {
                    // 创建弹窗实例
                    val dialogFragment = SaveCalcDialog()
                    
                    // 确保在Activity中显示弹窗
                    val activity = mContext as? FragmentActivity
                    // If the context is not a FragmentActivity, or the activity is below STARTED,
                    // the tap does nothing.
                    activity?.let {
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            // 移除已有的弹窗实例，避免重复
                            val existingFragment = it.supportFragmentManager.findFragmentByTag("save_calc_dialog")
                            // A dialog already under the tag is removed first, so repeated taps
                            // replace it instead of stacking copies.
                            if (existingFragment != null) {
                                it.supportFragmentManager.beginTransaction()
                                    .remove(existingFragment)
                                    .commitAllowingStateLoss()
                            }
                            
                            // 设置数据
                            dialogFragment.setReduceInfos(memberCard.memberReduce?.memberReducedInfoList)
                            // The list and rank are read from the memberCard captured by this bind
                            // at the moment of the click.
                            dialogFragment.setPercent(memberCard.memberReduce?.memberRank)
                            // 显示弹窗
                            dialogFragment.show(it.supportFragmentManager, "save_calc_dialog")
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            tvSaveTotal.visibility = View.GONE
        }
        
        // 获取家人信息
        val familyMemberInfos = memberCard.familyMembers
        
        // 获取打包图标ImageView引用
        val packetOne = findView<ImageView>(R.id.iv_packet_one)
        val packetTwo = findView<ImageView>(R.id.iv_packet_two)
        val packetThree = findView<ImageView>(R.id.iv_packet_three)
        
        // 设置续费文字点击事件
        val tvRenewal = findView<TextView>(R.id.tv_renewal)
        // The click is attached whether or not the link ends up visible.
        tvRenewal.clickWithTrigger { _: TextView ->
            jumpToBuyFamilyMemberPage()
        }
        
        // 根据version字段控制续费文字显示：version为2时显示，否则隐藏
        val isMainCard = memberInfo.version == 2

        // Only version 2 shows the renewal link; every other value, null included, hides it.
        if (isMainCard) {
            // 显示续费文字
            tvRenewal.visibility = View.VISIBLE
        } else {
            // 隐藏续费文字
            tvRenewal.visibility = View.GONE

        }
        
        
        val familyOne = findView<CircleImageView>(R.id.iv_family_one)
        val tvFamilyOne = findView<TextView>(R.id.tv_family_one)
        val familyTwo = findView<CircleImageView>(R.id.iv_family_two)
        val tvFamilyTwo = findView<TextView>(R.id.tv_family_two)
        val familyThree = findView<CircleImageView>(R.id.iv_family_three)
        val tvFamilyThree = findView<TextView>(R.id.tv_family_three)
        
        // A null or empty list fills all three slots with the add or default state chosen by
        // master.
        if (familyMemberInfos == null || familyMemberInfos.isEmpty()) {
            // 根据isMaster字段判断应该显示什么状态
            bindAddFamilySlot(familyOne, tvFamilyOne, packetOne, memberInfo.master, memberCard?.addFamilyCount)
            bindAddFamilySlot(familyTwo, tvFamilyTwo, packetTwo, memberInfo.master, memberCard?.addFamilyCount)
            bindAddFamilySlot(familyThree, tvFamilyThree, packetThree, memberInfo.master, memberCard?.addFamilyCount)
        } else {
            // 过滤掉myself为true的数据
            val filteredMembers = familyMemberInfos.filter { !it.myself }
            
            // 根据过滤后的数据量设置家人信息
            when (filteredMembers.size) {
                // Each branch binds exactly three slots, filling members first and add slots
                // after. Members beyond the third are not shown.
                0 -> {
                    bindAddFamilySlot(familyOne, tvFamilyOne, packetOne, memberInfo.master, memberCard?.addFamilyCount)
                    bindAddFamilySlot(familyTwo, tvFamilyTwo, packetTwo, memberInfo.master, memberCard?.addFamilyCount)
                    bindAddFamilySlot(familyThree, tvFamilyThree, packetThree, memberInfo.master, memberCard?.addFamilyCount)
                }
                1 -> {
                    bindFamilyMember(familyOne, tvFamilyOne, packetOne, filteredMembers[0])
                    bindAddFamilySlot(familyTwo, tvFamilyTwo, packetTwo, memberInfo.master, memberCard?.addFamilyCount)
                    bindAddFamilySlot(familyThree, tvFamilyThree, packetThree, memberInfo.master, memberCard?.addFamilyCount)
                }
                2 -> {
                    bindFamilyMember(familyOne, tvFamilyOne, packetOne, filteredMembers[0])
                    bindFamilyMember(familyTwo, tvFamilyTwo, packetTwo, filteredMembers[1])
                    bindAddFamilySlot(familyThree, tvFamilyThree, packetThree, memberInfo.master, memberCard?.addFamilyCount)
                }
                else -> {
                    bindFamilyMember(familyOne, tvFamilyOne, packetOne, filteredMembers[0])
                    bindFamilyMember(familyTwo, tvFamilyTwo, packetTwo, filteredMembers[1])
                    bindFamilyMember(familyThree, tvFamilyThree, packetThree, filteredMembers[2])
                }
            }
        }
        
        // 只对可见的打包图标应用动画
        if (packetOne.getVisibility() == View.VISIBLE && packetOneAnimator == null) {
            packetOneAnimator = createShakeAnimation(packetOne)
        }
        // Once a set exists it is started on every bind, even if its icon has since been hidden.
        packetOneAnimator?.start()
        
        if (packetTwo.getVisibility() == View.VISIBLE && packetTwoAnimator == null) {
            packetTwoAnimator = createShakeAnimation(packetTwo)
        }
        packetTwoAnimator?.start()
        
        if (packetThree.getVisibility() == View.VISIBLE && packetThreeAnimator == null) {
            packetThreeAnimator = createShakeAnimation(packetThree)
        }
        packetThreeAnimator?.start()
    }
    
    /**
     * 创建抖动动画
     * @param imageView 需要应用动画的ImageView
     * @return 创建的动画集合
     */
    private fun createShakeAnimation(imageView: ImageView): AnimatorSet {
        // 创建新的AnimatorSet
        val shakeAnimatorSet = AnimatorSet().apply {
            // 创建三次抖动的动画
            val shakeAnimation = ObjectAnimator.ofFloat(
                imageView, "rotation", 0f, 15f, -15f, 0f
            ).apply {
                // repeatCount 2 means three runs of 300ms each, so one shake lasts 900ms and
                // rotates 0 to 15 to -15 to 0 degrees each run.
                repeatCount = 2 // 重复两次
                duration = 300 // 单次动画时间300ms
            }
            
            // 在两次动画之间延迟2秒
            this.play(shakeAnimation)?.after(2000)
            // Set on the AnimatorSet, the interpolator applies to the child animation, so the
            // rotation moves at constant speed.
            this.interpolator = LinearInterpolator()
            
            // 设置动画结束监听
            addListener(object : AnimatorListenerAdapter() {
                // The flag is per set. It is cleared on every start, so a set that was cancelled
                // and later started again from a bind resumes looping.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    cancelled = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // 动画结束后重新开始动画（被取消时不重新开始）
                    if (!cancelled) {
                        // Restarting the set repeats its 2000ms delay, so the cycle is a 2s pause
                        // followed by a 0.9s shake, until the set is cancelled.
                        this@apply.start()
                    }
                }
            })
        }
        
        // The set is returned without being started; the caller starts it.
        return shakeAnimatorSet
    }
    
    /**
     * 设置家人信息
     * @param avatarImg 头像ImageView
     * @param nameTv 显示姓名的TextView
     * @param packetImage 打包图标
     * @param familyMemberInfo 家人成员
     */
    private fun bindFamilyMember(
        avatarImg: CircleImageView,
        nameTv: TextView,
        packetImage: ImageView,
        familyMemberInfo: FamilyMemberInfoResponseDTO
    ) {
        // Member avatars use the same placeholder as the add-family slots, so a missing URL looks
        // like an empty slot until the name is set.
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(avatarImg, familyMemberInfo.headImgUrl ?: "")
                .enableRoundCorners()
                .setPlaceholder(R.drawable.ic_default_family)
                .build()
        )
        // 设置头像边框为1dp宽度
        avatarImg.setBorderWidth(DpUtil.dpToPx(mContext,1f))
        // 显示identity，当为空或为null字段是显示userNick字段的值
        nameTv.text = if (familyMemberInfo.identity.isNullOrEmpty()) familyMemberInfo.userNick else familyMemberInfo.identity
        
        // 隐藏打包图标
        packetImage.visibility = View.GONE
        
        // 只添加图片的点击事件
        avatarImg.clickWithTrigger { _: CircleImageView ->
            jumpToFamilyMemberPage()
        }
    }

    /**
     * 设置添加家人slot
     * @param avatarImg 头像ImageView
     * @param nameTv 显示姓名的TextView
     * @param packetImage 打包图标
     * @param isMaster 是否显示添加家人
     * @param addFamilyCount 决定打包图标是否显示的数量
     */
    private fun bindAddFamilySlot(
        avatarImg: CircleImageView,
        nameTv: TextView,
        packetImage: ImageView,
        isMaster: Boolean,
        addFamilyCount: Int?
    ) {
        // This clears a border that bindFamilyMember may have set when the row was bound to
        // different data.
        avatarImg.setBorderWidth(0) // 不设置边框
        
        // 根据isMaster判断是否显示添加家人，true显示，false不显示
        if (isMaster) {
            // Only the master sees the add prompt and can see a packet icon.
            avatarImg.setImageResource(R.drawable.ic_add_family)
            nameTv.text = "添加家人"
            // 根据addFamilyCount字段的数量决定打包图标的可见性
            if (addFamilyCount != null && addFamilyCount > 0) {
                packetImage.setVisibility(View.VISIBLE) // 大于0时显示
            } else {
                packetImage.setVisibility(View.GONE) // 否则不显示
            }
        } else {
            // Non-master slots show the default avatar with no name, but stay clickable.
            avatarImg.setImageResource(R.drawable.ic_default_family)
            nameTv.text = ""
            // 隐藏打包图标
            packetImage.setVisibility(View.GONE)
        }
               
        // 只添加图片的点击事件
        avatarImg.clickWithTrigger { _: CircleImageView ->
            jumpToFamilyMemberPage()
        }
    }
    
    /**
     * 跳转到购买家庭会员页面
     */
    private fun jumpToBuyFamilyMemberPage() {
        // 导航到购买家庭会员页面
        CommonUtils.navigateToRoute("/pages/buy-family-member/buy-family-member")
    }
    
    /**
     * 跳转到家人管理页面
     */
    private fun jumpToFamilyMemberPage() {
        // Both kinds of family slot, filled or empty, lead to this same route.
        CommonUtils.navigateToRoute("/pages/family-member/family-member")
    }
}
