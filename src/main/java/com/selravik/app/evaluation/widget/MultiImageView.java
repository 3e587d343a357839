/*
 * A vertical LinearLayout that shows a list of ImageInfoVO as thumbnails: one item as a fixed
 * 228dp square, two as half-width squares in one row, three or more as rows of three squares. Cell
 * sizes derive from containerWidth, which onMeasure captures the first time a positive width
 * arrives and then rebuilds through setList. Until then setList only stores the list and adds an
 * empty View. Each cell is a FrameLayout holding a Glide-loaded image, a centered play icon and a
 * duration label, the last two shown only for "video/mp4" items. Taps report the cell's list index
 * to onItemClickListener.
 */
package com.selravik.app.evaluation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selravik.app.R;
import com.selravik.app.evaluation.widget.vo.ImageInfoVO;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.utils.DpUtil;

import java.util.List;

/**
 * @PackageName:com.selravik.app.evaluation.widget
 */
public class MultiImageView extends LinearLayout {

    /**
     * Pixels, set once by onMeasure and never reset; while it is 0 setList builds no grid, and
     * later width changes do not resize cells.
     */
    public int containerWidth = 0;

    public int itemSize = 0; //单个图片的尺寸
    public int itemSpacing = DpUtil.dp2px(BaseApplication.instance, 5); //图片的水平 & 垂直间隔

    /**
     * Used for the first cell of each row, without a margin; itemLayoutParams adds itemSpacing on
     * the left, so gaps appear only between cells.
     */
    public LayoutParams firstColumnLayoutParams;
    public LayoutParams rowLayoutParams;

    /**
     * setList sets it to 2 for fewer than three images and 3 otherwise; createImageItem uses it to
     * detect the first column.
     */
    public int columnCount = 3; //每行列数
    public List<ImageInfoVO> imageList;
    /**
     * Used for both cells when there are exactly two images.
     */
    public int twoImageSize;
    public LayoutParams itemLayoutParams;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        //此判断只为保证测量出containerWidth的值，哪种模式无所谓的
        if (containerWidth == 0) {
            // An UNSPECIFIED mode falls to the default case and yields 0, so the capture waits for
            // a later pass that has a usable width.
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            switch (widthMode) {
                case MeasureSpec.AT_MOST:
                    widthSize = Math.max(0, widthSize);
                    break;
                case MeasureSpec.EXACTLY:
                    break;
                default:
                    widthSize = 0;
                    break;
            }

            if (widthSize > 0) { //宽度从无到有变化后要重新初始化
                containerWidth = widthSize;
                if (imageList != null && imageList.size() > 0) {
                    // Rebuilding during measurement adds the row views before super.onMeasure
                    // runs, so they are measured in this same pass.
                    setList(imageList);
                }
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setList(List<ImageInfoVO> imageInfos) throws IllegalArgumentException {
        if (imageInfos == null) {
            // Null is rejected, but an empty list is accepted and only clears the existing
            // children.
            throw new IllegalArgumentException("imageList is null...");
        }
        this.imageList = imageInfos;

        int miniItemSize = DpUtil.dp2px(BaseApplication.instance, 153);
        int maxItemSize = DpUtil.dp2px(BaseApplication.instance, 306);

        if (containerWidth > 0) {
            // 三列时两道间隔平分剩余宽度
            itemSize = (containerWidth - itemSpacing * 2) / 3;
            twoImageSize = (containerWidth - itemSpacing) / 2;

            //第一列布局参数 - 水平方向
            firstColumnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (imageInfos.size() == 2) {
                firstColumnLayoutParams = new LayoutParams(twoImageSize, twoImageSize);
            } else {
                firstColumnLayoutParams = new LayoutParams(itemSize, itemSize);
            }

            //其他列布局参数 - 水平方向
            if (imageInfos.size() == 2) {
                itemLayoutParams = new LinearLayout.LayoutParams(twoImageSize, twoImageSize);
            } else {
                itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            }
            // n cells plus n - 1 left margins fill the row width.
            itemLayoutParams.setMargins(itemSpacing, 0, 0, 0);

            //每行布局参数 - 垂直方向
            rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        setOrientation(LinearLayout.VERTICAL);
        // Every call rebuilds from scratch, discarding earlier cells and their click listeners.
        removeAllViews();

        if (containerWidth == 0) {
            // The list is already stored, so onMeasure can rebuild the grid once a width is known.
            addView(new View(getContext()));
            return;
        }
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        // A single image is added straight to this vertical layout through the fixed-size branch
        // of createImageItem, with no row wrapper.
        if (imageList.size() == 1) {
            //单张图
            addView(createImageItem(0, false));
        } else {

            int imageCount = imageList.size();


            if (imageCount < 3) {
                columnCount = 2;
            } else {
                columnCount = 3;
            }


            // Ceiling division: 7 images in 3 columns give 2 + 1 = 3 rows.
            int rowCount = imageCount / columnCount
                    + (imageCount % columnCount > 0 ? 1 : 0);
            for (int i = 0; i < rowCount; i++) {

                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                rowLayout.setLayoutParams(rowLayoutParams);
                if (i != 0) {
                    // Top padding on every row but the first supplies the vertical gap.
                    rowLayout.setPadding(0, itemSpacing, 0, 0);
                }

                // This local shadows the field and holds the number of cells in this row only.
                int columnCount = this.columnCount;
                if (i == rowCount - 1) { //最后一行
                    // With 7 images the last row holds 7 % 3 = 1; with 6 the remainder is 0, so
                    // the last row is full with 3.
                    columnCount = imageCount % this.columnCount; //最后一行图片数
                    columnCount = columnCount == 0 ? this.columnCount : columnCount;
                }

                addView(rowLayout);

                //每行child
                int rowOffset = i * this.columnCount;//行偏移
                for (int columnPos = 0; columnPos < columnCount; columnPos++) {
                    // Example: row 2, column 1 with 3 columns gives index 7.
                    int position = columnPos + rowOffset; //item position
                    rowLayout.addView(createImageItem(position, true));
                }
            }
        }
    }

    public final FrameLayout createImageItem(int position, boolean columnNumBiggerThanOne) {
        // position must be a valid index into imageList.
        ImageInfoVO imageInfo = imageList.get(position);

        FrameLayout item = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        ImageView playView = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        playView.setLayoutParams(layoutParams1);
        playView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_play));
        TextView timeView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A null time counts as "0"; any non-numeric time makes Long.parseLong below throw
        // NumberFormatException.
        String timeStr = imageInfo.getTime();
        if (imageInfo.getTime() == null) {
            timeStr = "0";
        }

        timeView.setTextSize(11);
        // Only the text set here lasts: the media-type check below sets the label's visibility
        // again in both branches.
        if (Long.parseLong(timeStr) <= 0) {
            timeView.setVisibility(GONE);
        } else {
            timeView.setVisibility(VISIBLE);
            timeView.setText(String.format("%s秒", timeStr));
        }

        timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        timeView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_88000000_r3));
        timeView.setPadding(DpUtil.dp2px(getContext(), 5), 0, DpUtil.dp2px(getContext(), 5), 0);
        timeView.setLayoutParams(layoutParams);
        // This is an exact string match, so other video MIME types get neither a play icon nor a
        // label.
        if ("video/mp4".equals(imageInfo.getType())) {
            timeView.setVisibility(VISIBLE);
            playView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
            playView.setVisibility(GONE);
        }

        if (columnNumBiggerThanOne) {
            // Rows start at multiples of columnCount, so position % columnCount == 0 marks the
            // first column; copying the params gives each cell its own instance.
            LayoutParams layoutParams2 = position % columnCount == 0 ? firstColumnLayoutParams
                    : itemLayoutParams;
            item.setLayoutParams(new LinearLayout.LayoutParams(layoutParams2));
            layoutItemChildren(imageView, playView, timeView);
            Glide.with(getContext()).load(imageInfo.getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);
        } else {
            // Fixed 228dp square that ignores containerWidth; the 16 bottom margin is in raw
            // pixels, not dp.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DpUtil.dp2px(BaseApplication.instance, 228),
                    DpUtil.dp2px(BaseApplication.instance, 228));
            layoutParams3.setMargins(0, 0, 0, 16);
            item.setLayoutParams(layoutParams3);
            layoutItemChildren(imageView, playView, timeView);
            Glide.with(getContext()).load(imageInfo.getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);
        }


        // Adding order sets drawing order: the image at the bottom, then the play icon, then the
        // label on top.
        item.addView(imageView);
        item.addView(playView);
        item.addView(timeView);

        // The listener keeps the index captured at build time; each rebuild creates new listeners.
        ImageOnClickListener imageOnClickListener = new ImageOnClickListener(position);
        item.setOnClickListener(imageOnClickListener);

        return item;
    }

    public final void layoutItemChildren(ImageView imageView, ImageView playView, TextView timeView) {
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Both copies start from the label's wrap-content params, so timeView must have its layout
        // params set before this call; copying gives each view its own instance.
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(timeView.getLayoutParams());
        playParams.gravity = Gravity.CENTER;
        playView.setLayoutParams(playParams);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(timeView.getLayoutParams());
        timeParams.leftMargin = DpUtil.dp2px(BaseApplication.instance, 4);
        timeParams.topMargin = DpUtil.dp2px(BaseApplication.instance, 4);
        timeParams.gravity = Gravity.LEFT | Gravity.TOP;
        timeView.setLayoutParams(timeParams);
    }

    /**
     * 图片点击处理
     */
    public class ImageOnClickListener implements OnClickListener {
        public int position;

        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // A tap does nothing when no listener is registered.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }

    /**
     * Receives the tapped cell view and its index in the list passed to setList.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    /**
     * Null until setOnItemClickListener is called.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
