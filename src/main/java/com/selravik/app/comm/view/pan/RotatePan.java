/*
 * Custom view that draws a circular pan split into equal sectors, with alternating colours, an
 * icon and a label in each. The constructor reads the sector count and two string-array resources
 * from XML attributes, checks that they agree, and decodes one bitmap per sector; labels must be
 * assigned separately before the first draw. onDraw lays out arcs, icons and text from the shared
 * rotation angle, which setRotate normalises to 0..359 and RotatePanEndListener later divides by
 * sweepAngle and passes through reverseIndex to pick the winning sector. The measured size is a
 * square derived from the screen size.
 */
package com.selravik.app.comm.view.pan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.selravik.app.R;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.DpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RotatePan extends View {

    public Context context;

    // 屏幕高度
    public int screenHeight;
    // 屏幕宽度
    public int screenWidth;

    // 盘块数
    public int sectorCount = 0;

    // 偶数块抽奖盘画笔
    public Paint evenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 奇数块抽奖盘画笔
    public Paint oddPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 抽奖盘上的文字画笔
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 盘块文字
    public List<String> labels;

    /**
     * Mipmap resource ids resolved from the icon-name array, in sector order; getIdentifier yields
     * 0 for a name it cannot find.
     */
    public Integer[] iconResIds;

    // 转盘的旋转角度
    public float rotation = 0;

    // 每一份扇形的角度
    public float sweepAngle;

    // 半个扇形的角度
    public float halfSweep;

    // 半径
    public int radius = 0;

    /**
     * One decoded bitmap per sector, indexed like iconResIds and labels.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 屏幕宽度高度
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        HGLog.debug("RotatePan", "start load luckpan resources ...");
        // 获取data
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotatePan);
        // 盘块数
        sectorCount = typedArray.getInteger(2, 0);
        // The count comes from attribute index 2 and must divide 360 so each sector gets a
        // whole-degree angle, e.g. 8 gives 45 while 7 is rejected.
        if (360 % sectorCount != 0) {
            throw new RuntimeException("can't split pan for all icon.");
        }
        // 得到盘块标题资源
        int panNameResource = typedArray.getResourceId(1, -1);
        // Attribute index 1 must reference a string array of sector titles; -1 is the not-found
        // default.
        if (panNameResource == -1) {
            throw new RuntimeException("Can't find pan name.");
        }
        // 得到不同的盘块标题
        String[] panNames = context.getResources().getStringArray(panNameResource);
        // Attribute index 0 references a string array of icon names, each looked up by name in
        // this package's mipmap resources.
        int panIconResource = typedArray.getResourceId(0, -1);
        if (panIconResource == -1) {
            throw new RuntimeException("Can't find pan icon.");
        }
        // 得到每个盘块上面的图标
        String[] panIcons = context.getResources().getStringArray(panIconResource);
        List<Integer> iconids = new ArrayList<>();
        for (int i = 0; i < panIcons.length; i++) {
            iconids.add(context.getResources().getIdentifier(panIcons[i], "mipmap", context.getPackageName()));
        }
        iconResIds = iconids.toArray(new Integer[iconids.size()]);
        HGLog.debug("RotatePan", Arrays.toString(iconResIds));
        // Recycled only after all three attributes have been read.
        typedArray.recycle();

        if (panNames == null || iconResIds == null) {
            throw new RuntimeException("Can't find string or icon resources.");
        }
        // Titles and icons must each match the sector count one to one.
        if (panNames.length != sectorCount || iconResIds.length != sectorCount) {
            throw new RuntimeException("The string length or icon length  isn't equals panNum.");
        }

        HGLog.debug("RotatePan", "load luckpan resources successfully -_- ~");
        // 计算每一个盘块的角度
        rotation = 360 / sectorCount;
        sweepAngle = 360 / sectorCount;
        halfSweep = sweepAngle / 2;
        // 初始化画笔
        evenPaint.setColor(Color.rgb(255, 133, 132));
        oddPaint.setColor(Color.rgb(254, 104, 105));
        textPaint.setColor(Color.WHITE);
        // 16dp 转为像素
        textPaint.setTextSize(DpUtil.dp2px(context, 16f));
        setClickable(true);
        // 初始化盘块上面的图片
        for (int i = 0; i < sectorCount; i++) {
            // Decoded once here so onDraw only scales the cached bitmaps.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResIds[i]);
            bitmaps.add(bitmap);
        }
    }

    /**
     * 反转index
     */
    public final int reverseIndex(int i) {
        // Mirrors an index about half the count and wraps the upper half; with 6 sectors, 0..3 map
        // to 3..0 and 4, 5 map to 5, 4.
        if (i >= 0 && i <= .5f * sectorCount) {
            i = sectorCount / 2 - i;
        } else {
            i = sectorCount + sectorCount / 2 - i;
        }
        return i;
    }

    @Override
    public void onDetachedFromWindow() {
        // Runs before super so the parent layout's Handler can still be cleared of every pending
        // callback and message.
        clearAnimation();
        if (getParent() instanceof LuckPanLayout) {
            ((LuckPanLayout) getParent()).getHandler().removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // 宽度和高度
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;

        // 画盘快
        radius = Math.min(width, height) / 2;
        // Shared by the arcs and by the label text paths.
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), width, height);

        float angle;
        // Counts divisible by 4 start the first arc at rotation; others start half a sector
        // earlier, e.g. 6 sectors at rotation 60 start at 30 degrees, measured clockwise from
        // three o'clock.
        if (sectorCount % 4 == 0) {
            angle = rotation;
        } else {
            angle = rotation - halfSweep;
        }
        HGLog.debug("RotatePan", String.valueOf(angle));
        /**
         * 绘制大转盘盘块
         */
        for (int i = 0; i < labels.size(); i++) {
            if (i % 2 == 0)
            {
                canvas.drawArc(rectF, angle, sweepAngle, true, evenPaint);
            } else
            {
                canvas.drawArc(rectF, angle, sweepAngle, true, oddPaint);
            }
            angle += sweepAngle;
        }

        /**
         * 绘制每个盘块上面的图片
         */
        for (int i = 0; i < sectorCount; i++) {

            float cx = width / 2;
            float cy = height / 2;

            float x0 = cx;
            float y0 = cy;

            // The icon box is based on a quarter radius; with radius 426, itemW is 106 and each
            // icon fills a square of side 2*70 = 140 px.
            int itemW = radius / 4;

            // picture rotation # start
            float _rotation;
            if (sectorCount % 4 == 0) {
                _rotation = rotation + halfSweep;
            } else {
                _rotation = rotation;
            }

            float pictureRotateAngle;
            pictureRotateAngle = (float) Math.toRadians(_rotation + sweepAngle);
            float x, y;
            // The icon centre sits radius/2 + radius/12 from the pan centre (248 px for radius
            // 426), one sector past the current rotation angle.
            x = (float) (x0 + (radius / 2 + radius / 12) * Math.cos(pictureRotateAngle));
            y = (float) (y0 + (radius / 2 + radius / 12) * Math.sin(pictureRotateAngle));
            // picture rotation # end

            RectF rectPicture = new RectF(x - itemW * 2 / 3, y - itemW * 2 / 3, x + itemW * 2 / 3, y + itemW * 2 / 3);
            canvas.drawBitmap(bitmaps.get(i), null, rectPicture, null);
            // Each step adds sweepAngle, so a full loop raises rotation by exactly 360 and the
            // text loop sees the same angle modulo 360.
            rotation += sweepAngle;
        }

        /**
         * 绘制每个盘块的文字
         */
        for (int i = 0; i < sectorCount; i++) {
            float _rotation;
            if (sectorCount % 4 == 0) {
                // Label paths start half a sector in, plus another three quarters of half a sector
                // when the count is divisible by 4.
                float perRotations = rotation + halfSweep + halfSweep * 3 / 4;
                _rotation = perRotations;
            } else {
                _rotation = rotation + halfSweep;
            }
            String label = labels.get(i);
            // Passed as the diameter, which drawTextByRotatePan uses for both arc length and
            // inset.
            int panRadius = radius * 2;
            drawTextByRotatePan(rectF, _rotation, sweepAngle, label, panRadius, textPaint, canvas);
            // Another 360 over this loop leaves rotation 720 above its value at the start of the
            // draw; setRotate and the end listener reduce it modulo 360.
            rotation += sweepAngle;
        }
    }

    /**
     * 绘制转盘字体
     *
     * @param rect       扇形所在的矩形
     * @param startAngle 起始角度
     * @param sweepAngle 扫过的角度
     * @param s          字符串
     * @param panRadius  直径
     * @param mTextPaint 画笔
     * @param canvas     画布
     */
    private void drawTextByRotatePan(RectF rect, float startAngle, float sweepAngle,
                                     String s, int panRadius, Paint mTextPaint, Canvas canvas) {
        //画路径: 圆弧（扇形）
        Path mPath = new Path();
        mPath.addArc(rect, startAngle, sweepAngle);

        //计算字体长度，并得出起始⽔平偏移距离
        float mTextWidth = mTextPaint.measureText(s);
        float hoffset;
        if (sectorCount % 4 == 0) {
            // Half the arc length of one sector on a circle of this diameter, e.g. diameter 852
            // with 6 sectors gives about 223 px; other counts subtract half the text width to
            // centre the label.
            hoffset = (float) (Math.PI * panRadius / sectorCount / 2);
        } else {
            hoffset = (float) (Math.PI * panRadius / sectorCount / 2 - mTextWidth / 2);
        }
        // A vertical offset of diameter/12 moves the text off the arc toward the centre; 852 gives
        // 71.
        int vOffset = panRadius / 2 / 6;
        canvas.drawTextOnPath(s, mPath, hoffset, vOffset, mTextPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and forces a square: the smaller screen side minus
        // twice dp2px(38), e.g. 1080 - 2*114 = 852 if dp2px returns 114.
        int size = Math.min(screenWidth, screenHeight) - 2 * DpUtil.dp2px(context, 38f);
        setMeasuredDimension(size, size);
    }

    public void setRotate(int rotate) {
        // Normalises into 0..359 even for negative input, e.g. -30 becomes 330, then schedules a
        // redraw on the next animation frame.
        rotation = (rotate % 360 + 360) % 360;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
