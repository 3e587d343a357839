/*
 * Shows app-styled confirm dialogs with one or two buttons. When the context is a
 * FragmentActivity, the texts and listeners go into a BaseDialogFragment subclass, which builds
 * the same NewAlertDialog or NewAlertDialogOneButton in onCreateDialog and is shown through the
 * support FragmentManager. Any other context builds and shows the alert directly. createDialog
 * separately wraps any view in a plain dialog that cannot be cancelled.
 */
package com.selravik.commonlib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selravik.commonlib.R;
import com.selravik.commonlib.ui.BaseDialogFragment;
import com.selravik.commonlib.view.NewAlertDialog;
import com.selravik.commonlib.view.NewAlertDialogOneButton;

/**
 * dialog显示
 */
public class DialogManager {

    public static void showConfirmDialog(Context context
            , String title, String message
            , String confText, View.OnClickListener onConfClick
            , String cancelText, View.OnClickListener onCancelClick) {
        // A FragmentActivity gets the fragment path, so the dialog is managed by the activity's
        // FragmentManager. On both paths, title becomes the alert's message line and message
        // becomes its description.
        if (context instanceof FragmentActivity) {
            final HGConfirmCommDialogFragment dialogFragment = new HGConfirmCommDialogFragment(title,
                    message,confText,onConfClick,cancelText,onCancelClick);
                dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(),
                        "commonDialog");
        } else {
            // 二个按钮
            NewAlertDialog newAlertDialog = new NewAlertDialog(context).build();
            newAlertDialog.setCancelable(false).setMessage(title).setDescription(message).setPositiveButtonTextColor(R.color.theme_color).setButtonBold().setPositiveButton(confText, onConfClick).setNegativeButtonTextColor(R.color.color_333333).setNegativeButton(cancelText, onCancelClick);
            if (!newAlertDialog.isShowing()) {
                newAlertDialog.show();
            }
        }
    }

    public static void showConfirmOneDialog(Context context
            , String title, String message
            , String confText, View.OnClickListener onConfClick) {
        // Uses the same split as showConfirmDialog, with the single button and the tag
        // "commonOneDialog".
        if (context instanceof FragmentActivity) {
            final HGConfirmCommOneDialogFragment dialogFragment = new HGConfirmCommOneDialogFragment(title,
                    message, confText, onConfClick);
            dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(),
                    "commonOneDialog");
        } else {
            // 一个按钮
            NewAlertDialogOneButton newAlertDialogOneButton = new NewAlertDialogOneButton(context).build();
            newAlertDialogOneButton.setCancelable(false).setMessage(title).setDescription(message).setButtonTextColor(R.color.theme_color).setButtonBold().setPositiveButton(confText, onConfClick).show();
            if (!newAlertDialogOneButton.isShowing()) {
                newAlertDialogOneButton.show();
            }
        }
    }

    /**
     * Holds a two-button confirm whose fields are read only in onCreateDialog; changing them after
     * the dialog is built does not affect the shown dialog.
     */
    public static class HGConfirmCommDialogFragment extends BaseDialogFragment {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        /**
         * Lets the FragmentManager recreate the fragment; such an instance has null texts and
         * listeners, and onCreate handles that by dismissing it.
         */
        public HGConfirmCommDialogFragment(){
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Texts and listeners aren't saved, so a dialog recreated after rotation closes.
            if (savedInstanceState != null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        /**
         * Builds the alert from the fields and hands its underlying Dialog to the fragment, which
         * then shows and dismisses it. getContext() needs the fragment to be attached.
         */
        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // 二个按钮
            NewAlertDialog newAlertDialog = new NewAlertDialog(getContext()).build();
            newAlertDialog.setCancelable(false).setMessage(title).setDescription(message).setPositiveButtonTextColor(R.color.theme_color).setButtonBold()
                    .setPositiveButton(positiveText, positiveListener).setNegativeButtonTextColor(R.color.color_333333)
                            .setNegativeButton(negativeText, negativeListener);

            return newAlertDialog.getDialog();
        }

        /**
         * The fields are plain instance state and are never written to the Bundle, so they exist
         * only on the instance created here.
         */
        public HGConfirmCommDialogFragment(String title, String message, String positiveText,
                                           View.OnClickListener positiveListener, String negativeText,
                                           View.OnClickListener negativeListener) {
            super();
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
        }
    }

    /**
     * The one-button counterpart of HGConfirmCommDialogFragment, with the same recreation
     * handling.
     */
    public static class HGConfirmCommOneDialogFragment extends BaseDialogFragment {
        public String title;
        public String message;
        public String buttonText;
        public View.OnClickListener buttonListener;

        public HGConfirmCommOneDialogFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Texts and listeners aren't saved, so a dialog recreated after rotation closes.
            if (savedInstanceState != null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // 一个按钮
            NewAlertDialogOneButton newAlertDialogOneButton = new NewAlertDialogOneButton(getContext()).build();
            newAlertDialogOneButton.setCancelable(false).setMessage(title).setDescription(message)
            .setButtonTextColor(R.color.theme_color).setButtonBold()
                    .setPositiveButton(buttonText, buttonListener);
            // The fragment shows the Dialog returned here, so show() is not called; only the
            // description's visibility, which show() would set, is applied.
            newAlertDialogOneButton.tvDescription.setVisibility(newAlertDialogOneButton.hasDescription ? View.VISIBLE : View.GONE);
            return newAlertDialogOneButton.getDialog();
        }

        public HGConfirmCommOneDialogFragment(String title, String message, String buttonText,
                                              View.OnClickListener buttonListener) {
            super();
            this.title = title;
            this.message = message;
            this.buttonText = buttonText;
            this.buttonListener = buttonListener;
        }
    }

    /**
     * Wraps the given view in an AlertDialogStyle dialog, created with the view's context, that
     * neither back nor an outside touch can cancel and that is centred in its window. The caller
     * shows and dismisses it.
     */
    public static Dialog createDialog(View view) {
        Context context = view.getContext();
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

}
