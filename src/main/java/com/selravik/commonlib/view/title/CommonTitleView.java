/*
 * Builds a reusable title bar by inflating a fixed layout into this LinearLayout and then reading
 * XML attributes to pick a background-and-text-color preset and fill the left, center and right
 * slots. Construction hides every slot first through initRes, so a slot appears only once a setter
 * such as setTitle, setLeftText or setRightImg makes it visible. Presets write the rootLayout
 * background and push one color into all three text views. Visibility changes on the text views
 * and the left container are also reported to VdsAgent.
 */
package com.selravik.commonlib.view.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.commonlib.R;

/**
 * 通用标题栏
 * 支持属性设置 默认样式 背景 title_text left_text right_text 及左右图标
 */

public class CommonTitleView extends LinearLayout {
	
	
	public CommonTitleView(Context context) {
		this(context, null);
	}
	
	public CommonTitleView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The order matters: inflate must add the children before initView looks them up, and initView
	 * must fill the fields before the attribute setters below use them.
	 */
	public CommonTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true puts the layout's children directly under this view, which the
		// findViewById calls in initView depend on.
		layoutInflater.inflate(R.layout.common_title_view, this, true);
		
		initView();
		
		TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
		if (typedArray != null) {
			// -1 marks a missing background attribute, in which case style 101 falls back to
			// defaultBgRes.
			int bgDrawable = typedArray.getResourceId(R.styleable.CommonTitleView_common_title_view_background, -1);//背景图片
			
			// The fallback is the field initializer 101, which has already run at this point, so
			// with no default_style attribute the bar gets the image background with white text.
			// Values outside 100–106 match no case and keep the layout's own background and
			// colors.
			defaultStyle = typedArray.getInt(R.styleable.CommonTitleView_default_style, defaultStyle);//默认样式
			
			switch (defaultStyle) {
				// Cases 104 and 105 call methods with identical bodies. A title_text attribute
				// read below still makes the title visible again, because setTitle runs after the
				// style.
				case 100://白底白字
					setWhiteBgWhiteText();
					break;
				case 101://图片背景 + 白字
					if (bgDrawable == -1) {
						setImageBgWhiteText(defaultBgRes);
					} else {
						setImageBgWhiteText(bgDrawable);
					}
					
					break;
				case 102://透明底+白字
					setTransparentBgWhiteText();
					break;
				case 103://透明底+黑字
					setTransparentBgBlackText();
					break;
				case 104://隐藏标题 透明背景
					hideTitleView();
					break;
				case 105://隐藏标题 透明背景
					hideTitle();
					break;
				case 106://白底黑字
					setWhiteBgBlackText();
					break;
			}
			String title = typedArray.getString(R.styleable.CommonTitleView_title_text);
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}
			
			String leftText = typedArray.getString(R.styleable.CommonTitleView_left_text);
			if (!TextUtils.isEmpty(leftText)) {
				setLeftText(leftText);
				// The color is applied only when the attribute is present, so the -1 fallback is
				// never used. It runs after the preset, so it overrides the preset color for the
				// left text only.
				int leftTextColor = typedArray.getColor(R.styleable.CommonTitleView_left_text_color, -1);
				if (typedArray.hasValue(R.styleable.CommonTitleView_left_text_color)) {
					leftText_tv.setTextColor(leftTextColor);
				}
			}
			int leftDrawable = typedArray.getResourceId(R.styleable.CommonTitleView_left_drawable, -1);
			if (leftDrawable != -1) {
				setLeftImg(leftDrawable);
			}
			
			String rightText = typedArray.getString(R.styleable.CommonTitleView_right_text);
			if (!TextUtils.isEmpty(rightText)) {
				setRightText(rightText);
				int rightColor = typedArray.getColor(R.styleable.CommonTitleView_right_text_color, -1);
				if (typedArray.hasValue(R.styleable.CommonTitleView_right_text_color)) {
					rightText_tv.setTextColor(rightColor);
				}
			}
			// setRightImg hides the right text, so when both right_text and right_drawable are
			// set, the icon wins because it is applied last.
			int rightDrawable = typedArray.getResourceId(R.styleable.CommonTitleView_right_drawable, -1);
			if (rightDrawable != -1) {
				setRightImg(rightDrawable);
			}
			typedArray.recycle();
		}
	}
	
	/**
	 * Caches the child views of the inflated layout and ends by hiding all slots.
	 */
	private void initView() {
		rootLayout = (RelativeLayout) findViewById(R.id.common_title_view_parents);
		//左
		leftLayout_ll = findViewById(R.id.common_title_view_left_ll);
		leftIcon_iv = findViewById(R.id.common_title_view_left_iv);
		leftText_tv = findViewById(R.id.common_title_view_left_tv);
		
		//中间
		title_tv = findViewById(R.id.common_title_view_title_tv);
		
		
		//右
		rightIcon_iv = findViewById(R.id.common_title_view_right_iv);
		rightText_tv = findViewById(R.id.common_title_view_right_tv);
		
		new SpannableStringBuilder();
		initRes();
		
	}
	
	public LinearLayout leftLayout_ll;
	
	public ImageView leftIcon_iv, rightIcon_iv;
	
	public TextView leftText_tv, title_tv, rightText_tv;
	public RelativeLayout rootLayout;
	/**
	 * Read only in the constructor as the default_style fallback, so changing it afterwards has no
	 * effect on a built view.
	 */
	public int defaultStyle = 101;//默认图片背景 + 白字
	/**
	 * Used only by style 101 when no background attribute is given.
	 */
	public int defaultBgRes = R.drawable.default_title_bg;//默认背景
	public Context context;
	
	public ImageView getLeftIv() {
		return leftIcon_iv;
	}
	
	public LinearLayout getLeftLl() {
		return leftLayout_ll;
	}
	
	public TextView getLeftTv() {
		return leftText_tv;
	}
	
	public ImageView getRightIv() {
		return rightIcon_iv;
	}
	
	public TextView getRightTv() {
		return rightText_tv;
	}
	
	public TextView getTitleTv() {
		return title_tv;
	}
	
	/**
	 * Brings every slot to GONE so the attributes or setters decide what shows. The two icons are
	 * hidden without a VdsAgent call.
	 */
	private void initRes() {
		leftLayout_ll.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(leftLayout_ll, GONE);
		leftIcon_iv.setVisibility(GONE);
		leftText_tv.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(leftText_tv, GONE);
		
		title_tv.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(title_tv, GONE);
		
		rightIcon_iv.setVisibility(GONE);
		rightText_tv.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(rightText_tv, GONE);
	}
	
	//设置背景图片
	private void setTitleViewImageBg(@DrawableRes int bgDrawableRes) {
		if (rootLayout != null) {
			rootLayout.setBackground(getContext().getResources().getDrawable(bgDrawableRes));
			
		}
	}
	
	/**
	 * Each preset replaces the background and recolors the left, title and right text together,
	 * discarding any per-side color set earlier.
	 */
	public void setWhiteBgWhiteText() {
		setToolBarTitleViewColorBg(R.color.colorFFFFFF);
		setTextColor(R.color.colorFFFFFF);
	}
	
	public void setWhiteBgBlackText() {
		setToolBarTitleViewColorBg(R.color.colorFFFFFF);
		setTextColor(R.color.color000000);
	}
	
	public void setImageBgWhiteText(@Nullable int imageBg) {
		setTitleViewImageBg(imageBg);
		setTextColor(R.color.colorFFFFFF);
	}
	
	public void setTransparentBgWhiteText() {
		setToolBarTitleViewColorBg(R.color.transparent);
		setTextColor(R.color.colorFFFFFF);
	}
	
	public void setTransparentBgBlackText() {
		setToolBarTitleViewColorBg(R.color.transparent);
		setTextColor(R.color.color000000);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Shows the left container as well as the icon, since the container starts GONE.
	 */
	public void setLeftImg(@DrawableRes int id) {
		leftLayout_ll.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(leftLayout_ll, VISIBLE);
		leftIcon_iv.setVisibility(VISIBLE);
		leftIcon_iv.setImageResource(id);
	}
	
	/**
	 * The listener sits on the whole left container, so both the icon and the text respond to
	 * taps. The container is made visible even if neither child is shown.
	 */
	public void setLeftListener(final OnClickListener leftListener) {
		leftLayout_ll.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(leftLayout_ll, VISIBLE);
		leftLayout_ll.setOnClickListener(leftListener);
	}
	
	public void setLeftText(String leftText) {
		leftLayout_ll.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(leftLayout_ll, VISIBLE);
		leftText_tv.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(leftText_tv, VISIBLE);
		leftText_tv.setText(leftText);
	}
	
	/**
	 * The right slot shows either the icon or the text: this setter and setRightText each hide the
	 * other, so whichever is called last wins.
	 */
	public void setRightImg(int id) {
		rightText_tv.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(rightText_tv, GONE);
		rightIcon_iv.setVisibility(VISIBLE);
		rightIcon_iv.setImageResource(id);
	}
	
	/**
	 * Unlike setRightImg, this does not hide the right text, so both can end up visible.
	 */
	public void setRightIvListener(OnClickListener listener) {
		rightIcon_iv.setVisibility(VISIBLE);
		rightIcon_iv.setOnClickListener(listener);
	}
	
	public void setRightText(String text) {
		rightIcon_iv.setVisibility(GONE);
		rightText_tv.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(rightText_tv, VISIBLE);
		rightText_tv.setText(text);
	}
	
	/**
	 * Takes a resolved ARGB color, not a resource id, and also switches the right slot to text
	 * mode by hiding the icon.
	 */
	public void setRightTextColor(int color) {
		rightIcon_iv.setVisibility(GONE);
		rightText_tv.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(rightText_tv, VISIBLE);
		rightText_tv.setTextColor(color);
	}
	
	public void setRightTvListener(OnClickListener listener) {
		rightText_tv.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(rightText_tv, VISIBLE);
		rightText_tv.setOnClickListener(listener);
	}
	
	//设置fontColor
	public void setTextColor(@ColorRes int textColor) {
		int color = getResources().getColor(textColor);
		leftText_tv.setTextColor(color);
		title_tv.setTextColor(color);
		rightText_tv.setTextColor(color);
	}
	
	public void setTitle(String title) {
		title_tv.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(title_tv, VISIBLE);
		title_tv.setText(title);
	}
	
	/**
	 * Also takes a resource id. The null check only guards a view whose layout lacks the root id.
	 */
	public void setToolBarTitleViewColorBg(@ColorRes int bgColor) {
		if (rootLayout != null) {
			rootLayout.setBackgroundColor(getContext().getResources().getColor(bgColor));
			
		}
	}
	
	public void hideTitle() {
		title_tv.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(title_tv, GONE);
		setToolBarTitleViewColorBg(R.color.transparent);
	}
	
	public void hideTitleView() {
		title_tv.setVisibility(GONE);
		VdsAgent.onSetViewVisibility(title_tv, GONE);
		setToolBarTitleViewColorBg(R.color.transparent);
	}
	

}
