/*
 * Shows a floating heart image where the user touches twice within 500 ms. onTouchEvent keeps the
 * last two event times, adds an ImageView at the touch point, and runs one AnimatorSet built from
 * the animate helpers. The image is removed when the set ends, and touch handling then passes to
 * RelativeLayout.
 */
package com.selravik.video.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selravik.app.R
import java.util.Random

class Love : RelativeLayout {
    var mContext: Context? = null
    /**
     * Rotation angles in degrees; one is picked at random for each heart.
     */
    var num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    /**
     * Rolling window of the two latest event times, oldest first.
     */
    private val touchTimes = LongArray(2)

    constructor(context: Context) : super(context) {
        mContext = context
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    /**
     * Builds, but does not start, a linear animator for any float property; the next two helpers
     * do the same for fixed properties.
     */
    fun animateProperty(
        target: View, propertyName: String, from: Float, to: Float, duration: Long, startDelay: Long
    ): ObjectAnimator {
        val like = ObjectAnimator.ofFloat(target, propertyName, from, to)
        like.interpolator = LinearInterpolator()
        like.startDelay = startDelay
        like.duration = duration
        return like
    }

    fun animateTranslationY(
        target: View,
        from: Float,
        to: Float,
        duration: Long,
        startDelay: Long
    ): ObjectAnimator {
        val like = ObjectAnimator.ofFloat(target, "translationY", from, to)
        like.interpolator = LinearInterpolator()
        like.startDelay = startDelay
        like.duration = duration
        return like
    }

    fun animateAlpha(
        target: View, from: Float, to: Float, duration: Long, startDelay: Long
    ): ObjectAnimator {
        val like = ObjectAnimator.ofFloat(target, "alpha", from, to)
        like.interpolator = LinearInterpolator()
        like.startDelay = startDelay
        like.duration = duration
        return like
    }

    fun animateRotation(
        target: View, duration: Long, startDelay: Long, vararg values: Float
    ): ObjectAnimator {
        // With one value, the animator runs from the view's current rotation to that value; a zero
        // duration applies it at once.
        val animator = ObjectAnimator.ofFloat(target, "rotation", *values)
        animator.duration = duration
        animator.startDelay = startDelay
        animator.interpolator = RotationInterpolator
        return animator
    }

    /**
     * Every event reaching this method counts, not only presses, and which events arrive depends
     * on what super.onTouchEvent returns.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //此处进行连点判断，在500ms内点2次显示一个爱心
        System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.size - 1)
        touchTimes[touchTimes.size - 1] = SystemClock.uptimeMillis()
        // Example: events at 1000 and 1300 ms give [1000, 1300], and 1000 >= 800 adds a heart; a
        // next event at 1900 gives [1300, 1900], and 1300 < 1400 adds none.
        if (touchTimes[0] >= SystemClock.uptimeMillis() - 500) {
            //添加一个图片
            val imageView = ImageView(mContext)
            // The 300 by 300 image is centred horizontally on the touch, with its bottom edge at
            // the touch point; event is asserted non-null.
            val layoutParams = LayoutParams(300, 300)
            layoutParams.leftMargin = (event?.x!! - 150).toInt()
            layoutParams.topMargin = (event?.y!! - 300).toInt()
            val afterDrawable = resources.getDrawable(R.drawable.icon_home_like_after)


            imageView.setImageDrawable(afterDrawable)
            imageView.layoutParams = layoutParams
            this@Love.addView(imageView)
            //进行动画处理
            val animatorSet = AnimatorSet()
            //如果需要指定图片终点，在此处修改。
            animatorSet.play(animateProperty(
                imageView, "scaleX", 2.0f, 0.9f, 100, 0
            )).with(
                animateProperty(
                imageView, "scaleY", 2.0f, 0.9f, 100, 0
            )
            ).with(
                animateRotation(imageView, 0, 0, num[Random().nextInt(num.size)])
            ).with(
                animateAlpha(imageView, 0.0f, 1.0f, 100, 0)
            ).with(
                animateProperty(imageView, "scaleX", 0.9f, 1.0f, 50, 150)
            ).with(
                animateProperty(imageView, "scaleY", 0.9f, 1.0f, 50, 150)
            ).with(
                animateTranslationY(imageView, 0.0f, -600f, 800, 400)
            ).with(
                animateAlpha(imageView, 1.0f, 0.0f, 300, 400)
            ).with(
                animateProperty(imageView, "scaleX", 1.0f, 3.0f, 700, 400)
            ).with(
                animateProperty(imageView, "scaleY", 1.0f, 3.0f, 700, 400)
            )
            // From 0 to 100 ms it shrinks from 2.0 to 0.9 scale while fading in, with the rotation
            // applied at once; from 150 to 200 ms it settles to 1.0. From 400 ms it rises 600 px,
            // fades out by 700 ms and grows to 3.0 by 1100 ms, ending at 1200 ms.
            animatorSet.start()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Removes the finished heart without requesting a new layout pass.
                    removeViewInLayout(imageView)
                }
            })
        }
        return super.onTouchEvent(event)
    }
}
