/*
 * Shows a product's details in a scrolling page: a specification list, a recommend-reason list and
 * a web view. A back-to-top button appears once the scroll passes half the screen height. Tapping
 * the expand control switches the specification list between the full attribute list and at most
 * four entries. That toggle reads productContent, so productContent must be set before the control
 * is tapped.
 */
package com.selravik.productdetail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.app.R;
import com.selravik.commonlib.ui.BaseRxFragment;
import com.selravik.commonlib.view.webview.HGWebView;
import com.selravik.productdetail.dto.response.ProductContentResponseDTO;

import java.util.ArrayList;
import java.util.List;

public class DetailsFragment extends BaseRxFragment {
    public RecyclerView recommendReasonList;
    public RecommendReasonAdapter recommendReasonAdapter;
    public View rootView;

    public ImageView backToTopButton;
    public NestedScrollView detailScrollView;

    /**
     * Half the display height in pixels, set once in onCreateView. Example: a 1920-pixel-tall
     * screen gives 960.
     */
    public int scrollThreshold;

    public HGWebView webView;
    public RecyclerView specificationList;
    public SpecificationAdapter specificationAdapter;
    public LinearLayout expandLayout;
    public TextView expandText;
    public ImageView expandArrow;
    /**
     * Tells the click handler which branch to take next. Each tap flips the value and rebuilds the
     * specification list.
     */
    public boolean expanded = false;
    /**
     * Holds the attribute list behind the specification toggle. This class never assigns it, so it
     * must be set from outside before the expand control is tapped.
     */
    public ProductContentResponseDTO productContent;

    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_details, container, false);
        recommendReasonList = rootView.findViewById(R.id.recommendReasonList);
        RelativeLayout llProductDetailsParams=rootView.findViewById(R.id.llProductDetailsParams);

        detailScrollView = rootView.findViewById(R.id.detailScroll);
        backToTopButton = rootView.findViewById(R.id.back_to_top);
        specificationList = rootView.findViewById(R.id.specificationList);
        expandLayout = rootView.findViewById(R.id.expandLayout);
        expandText = rootView.findViewById(R.id.expandText);
        expandArrow = rootView.findViewById(R.id.expandArrow);

        specificationList.setLayoutManager(new LinearLayoutManager(getContext()));
        specificationAdapter = new SpecificationAdapter();
        specificationList.setAdapter(specificationAdapter);

        backToTopButton.setVisibility(View.GONE);

        // Integer division, so an odd height rounds down. For example, 1081 pixels gives 540.
        scrollThreshold = getContext().getResources().getDisplayMetrics().heightPixels / 2;

        // The third lambda argument is the new vertical scroll offset. The button shows only while
        // that offset is strictly greater than the threshold, so at exactly 960 of 960 it stays
        // hidden.
        detailScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
            Log.d("detailToTop",scrollThreshold+"");
            Log.d("detailToTop1",i1+"");
            if (i1 > scrollThreshold) {
                backToTopButton.setVisibility(View.VISIBLE);
            } else {
                backToTopButton.setVisibility(View.GONE);
            }
        });


        // Each tap calls VdsAgent.lambdaOnClick before handling the click.
        backToTopButton.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            // A zero-velocity fling replaces any fling still running, so the smooth scroll to the
            // top does not compete with leftover momentum.
            detailScrollView.fling(0);
            detailScrollView.smoothScrollTo(0, 0);
        });

        expandLayout.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            // When true, the tap clears the flag, turns the arrow 180 degrees and shows the whole
            // attribute list.
            if (expanded) {
                expanded = false;
                expandText.setText("收起");
                rotateView(expandArrow, 180);

                specificationAdapter.setNewData(productContent.getAttrList());
            } else {
                // When false, the tap sets the flag, turns the arrow back to its upright position
                // and trims the list.
                expanded = true;
                expandText.setText("展开");
                rotateView(expandArrow, 360);

                //根据参数数组长度调整
                List<ProductContentResponseDTO.AttrListBean> attrList1 = new ArrayList<>();
                // With more than four attributes, only the first four are copied and shown, and
                // the control stays visible. Example: seven attributes show indices 0 to 3. With
                // four or fewer, the full list shows and the control is hidden.
                if (productContent.getAttrList().size() > 4) {
                    expandLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(expandLayout, View.VISIBLE);
                    for (int j = 0; j < 4; j++) {
                        attrList1.add(productContent.getAttrList().get(j));
                    }
                    specificationAdapter.setNewData(attrList1);
                } else {
                    specificationAdapter.setNewData(productContent.getAttrList());
                    expandLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(expandLayout, View.GONE);
                }
            }
        });

        recommendReasonList.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendReasonAdapter = new RecommendReasonAdapter(getContext());
        recommendReasonList.setAdapter(recommendReasonAdapter);

        webView = rootView.findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The rotation is around the horizontal axis and always starts from 0, so 180 flips the view
     * upside down and 360 shows it upright again.
     */
    public void rotateView(View view, int angle) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", 0f, angle);
        // A zero duration makes the animator jump straight to the final angle.
        animator.setDuration(0);
        animator.start();
    }

}
