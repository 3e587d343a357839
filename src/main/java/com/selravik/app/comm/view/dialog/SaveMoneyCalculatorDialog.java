/*
 * Shows a savings-calculator dialog for a membership card. build inflates the layout, wires the
 * close and open buttons, sizes the window and fills the savings rows with text from the global
 * tips. updateForUser must run after build, because it reads the built dialog's views. It uses the
 * user's member type, or for non-members the cardType, to choose the title and the open-button
 * state. It then calls showYearCard or showMonthCard, which show or hide the member-saving rows
 * and fill the freight and exclusive-price savings from the tips.
 */
package com.selravik.app.comm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.config.TipsConstants;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.user.User;
import com.selravik.commonlib.utils.MoneyUtil;
import com.selravik.commonlib.utils.ViewUtil;

import app.text.CommonUtils;

public class SaveMoneyCalculatorDialog {
    public Context context;
    public Display display;
    public Dialog dialog;
    public ImageView closeBtn;
    public TextView openBtn;
    public TextView titleText, titleDescText;
    /**
     * For non-members, only the value 2 selects the month layout; any other value selects the year
     * layout.
     */
    public int cardType;

    public SaveMoneyCalculatorDialog(Context context, int cardType) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.cardType = cardType;
    }

    public  SaveMoneyCalculatorDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.save_money_dialog, null);
        closeBtn = (ImageView) view.findViewById(R.id.closeBtn);
        titleText = (TextView) view.findViewById(R.id.title);
        titleDescText = (TextView) view.findViewById(R.id.titleDesc);
        openBtn = (TextView) view.findViewById(R.id.openBtn);

        dialog = new Dialog(context, R.style.OpenSuccessDialogStyle);
        bindListeners();
        // The dialog cannot be cancelled, so it closes only through the close or open button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);//当点击灰色区域时候 是否允许取消
        dialog.setContentView(view);


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is display width minus dpToPx(30), a narrower margin than the consent dialog,
        // with a darker 0.7 dim.
        lp.width = display.getWidth() - ViewUtil.dpToPx(context, 30.0F);
        lp.dimAmount = 0.7f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        TextView openMemberMoney = (TextView)view.findViewById(R.id.openMemberMoney);
        // These texts are the initial values. showYearCard or showMonthCard later overwrites
        // zeroDescMoney.
        openMemberMoney.setText(BaseApplication.instance.getTips().getCalcYsaving());

        TextView openMemberSubDesc = (TextView)view.findViewById(R.id.openMemberSubDesc);
        openMemberSubDesc.setText(BaseApplication.instance.getTips().getCalcYsubTitle());

        TextView zeroSubDesc = (TextView)view.findViewById(R.id.zeroSubDesc);
        zeroSubDesc.setText(BaseApplication.instance.getTips().getCalcYMsubTitle());

        TextView zeroDescMoney = (TextView)view.findViewById(R.id.zeroDescMoney);
        zeroDescMoney.setText(BaseApplication.instance.getTips().getCalcYMsaving());
        return this;
    }

    /**
     * Year layout: shows the three member-saving rows and computes freight savings over twelve
     * months.
     */
    public final void showYearCard(View view, TipsConstants tipsConstants) {
        int freightNum = tipsConstants.getYearMonthFreightNum();
        View openMemberDesc = view.findViewById(R.id.openMemberDesc);
        openMemberDesc.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(openMemberDesc, View.VISIBLE);
        View openMemberMoney = view.findViewById(R.id.openMemberMoney);
        openMemberMoney.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(openMemberMoney, View.VISIBLE);
        View openMemberSubDesc = view.findViewById(R.id.openMemberSubDesc);
        openMemberSubDesc.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(openMemberSubDesc, View.VISIBLE);

        TextView zeroDescMoney = (TextView)view.findViewById(R.id.zeroDescMoney);
        zeroDescMoney.setText(tipsConstants.getCalcYMsaving());

        // Savings equal freight value × yearly per-month count × 12. For example, 600 × 2 × 12 =
        // 14400 before MoneyUtil formatting. The 12L makes the final multiplication long.
        long freightMoneyLong = tipsConstants.getFreightValue() * freightNum * 12L;
        TextView freightMoney = (TextView)view.findViewById(R.id.freightMoney);
        freightMoney.setText(CommonUtils.newBuilderFromString("")
                .append(MoneyUtil.format(freightMoneyLong)).toString());

        TextView freightSubDesc = (TextView)view.findViewById(R.id.freightSubDesc);
        // The concatenation turns the int count into the displayed string.
        freightSubDesc.setText(""+freightNum+"");

        TextView exclusiveMoney = (TextView)view.findViewById(R.id.exclusiveMoney);
        exclusiveMoney.setText(CommonUtils.newBuilderFromString("")
                .append(MoneyUtil.format(tipsConstants.getMemberPriceYearSaving())).toString());
    }

    public void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            // Closing only dismisses the dialog and nothing is stored.
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Routes to the membership purchase page, then closes this dialog.
                ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation();
                dismiss();
            }
        });
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Requires build to have run, since it reads dialog and the title and button views.
     */
    public void updateForUser(User user, boolean openMember) {
        TipsConstants tipsConstants = BaseApplication.instance.getTips();
        // Embeds the formatted gift-pack value. This text is shown only on the paths where an
        // upgrade button is offered.
        String openBtnText = String.format("开通年卡\n可再得%s大礼包", MoneyUtil.format(tipsConstants.getYPackValue()));
        // Root container passed to the show*Card helpers so they can find the saving rows.
        View rootView = dialog.findViewById(R.id.dialogSave);

        if (openMember) { //这里是会员的情况下
            if (user == null) {
                // Logs and returns, leaving the texts that build set.
                HGLog.error("SaveMoneyCalculator", "不能出现是会员，但是User为空的情况");
                return;
            }
            // Matches the member type's string form. Any value other than "1", "2" or "3" leaves
            // the dialog as build left it.
            String strValue = user.getMemberType().toString();
            switch (strValue) {
                // Quarter and month cards both get the month layout and an upgrade button.
                case "3": //会员是季卡
                    titleText.setText("悦享购家庭会员（季卡）");
                    titleDescText.setText("");
                    openBtn.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(openBtn, View.VISIBLE);
                    openBtn.setText(openBtnText);
                    showMonthCard(rootView, tipsConstants);
                    break;
                case "2": //会员是月卡
                    titleText.setText("悦享购家庭会员（月卡）");
                    titleDescText.setText("");
                    openBtn.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(openBtn, View.VISIBLE);
                    openBtn.setText(openBtnText);
                    showMonthCard(rootView, tipsConstants);
                    break;
                // Year-card members are offered no button and see the year layout.
                case "1": //会员是年卡
                    titleText.setText("悦享购家庭会员");
                    titleDescText.setText("");
                    openBtn.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(openBtn, View.GONE);
                    showYearCard(rootView, tipsConstants);
                    break;
                default: break;
            }
        } else { //这里说明用户非会员的情况下
            // Non-members: cardType 2 gets the month layout, any other value gets the year layout.
            if (cardType == 2) {
                titleText.setText("悦享购家庭会员（月卡）");
                titleDescText.setText("");
                openBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(openBtn, View.VISIBLE);
                openBtn.setText(openBtnText);
                showMonthCard(rootView, tipsConstants);
            } else {
                titleText.setText("悦享购家庭会员");
                titleDescText.setText("");
                openBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(openBtn, View.VISIBLE);
                openBtn.setText("");
                showYearCard(rootView, tipsConstants);
            }
        }
    }

    /**
     * Month layout: hides the member-saving rows and computes freight savings for one month, with
     * no ×12. For example, 600 × 2 = 1200.
     */
    public final void showMonthCard(View view, TipsConstants tipsConstants) {
        int freightNum = tipsConstants.getMonthFreightNum();
        View openMemberDesc = view.findViewById(R.id.openMemberDesc);
        openMemberDesc.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(openMemberDesc, View.GONE);
        View openMemberMoney = view.findViewById(R.id.openMemberMoney);
        openMemberMoney.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(openMemberMoney, View.GONE);
        View openMemberSubDesc = view.findViewById(R.id.openMemberSubDesc);
        openMemberSubDesc.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(openMemberSubDesc, View.GONE);

        TextView zeroDescMoney = (TextView)view.findViewById(R.id.zeroDescMoney);
        // Replaces the year-month saving text that build set with the month-card saving.
        zeroDescMoney.setText(tipsConstants.getCalcMMsaving());

        long freightMoneyLong = tipsConstants.getFreightValue() * freightNum;
        TextView freightMoney = (TextView)view.findViewById(R.id.freightMoney);
        freightMoney.setText(CommonUtils.newBuilderFromString("")
                .append(MoneyUtil.format(freightMoneyLong)).append("").toString());

        TextView freightSubDesc = (TextView)view.findViewById(R.id.freightSubDesc);
        freightSubDesc.setText(""+freightNum+"");

        TextView exclusiveMoney = (TextView)view.findViewById(R.id.exclusiveMoney);
        exclusiveMoney.setText(CommonUtils.newBuilderFromString("")
                .append(MoneyUtil.format(tipsConstants.getMemberPriceMonthSaving())).append("").toString());
    }
}
