/*
 * Shows a prompt dialog whose title, message and two button labels are set through chained setters
 * and copied into a data-bound layout by refreshView. The setters only store values. onCreate
 * inflates the binding and applies them, and show() applies them again so that changes made
 * between shows take effect. Both button clicks go to the single OnClickListener, and neither
 * click dismisses the dialog by itself.
 */
package com.telnovan.sale.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telnovan.sale.R;
import com.telnovan.sale.databinding.DialogTipsBinding;

public class DialogTips extends Dialog {
    private DialogTipsBinding binding;
    private String title;
    private String message;
    private String yes;
    private String no;
    private boolean isSingle = false;


    private Context context;

    public interface OnClickListener {
        void onNoClick();

        void onYesClick();
    }

    public DialogTips.OnClickListener onClickListener;

    public DialogTips(Context context) {
        super(context, R.style.TipsDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_tips, null, false);
        setContentView(binding.getRoot());


        // refreshView and initEvent both read binding, so they must follow the inflation above.
        refreshView();
        initEvent();
    }

    private void initEvent() {
        binding.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the button does nothing and the dialog stays open.
                if (onClickListener != null) {
                    onClickListener.onYesClick();
                }
            }
        });

        binding.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onNoClick();
                }
            }
        });
    }

    private void refreshView() {
        // Null or empty values leave the current text in place, so setTitle("") does not clear a
        // title shown earlier.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(message);
        }

        if (!TextUtils.isEmpty(yes)) {
            binding.btnYes.setText(yes);
        }

        if (!TextUtils.isEmpty(no)) {
            binding.btnNo.setText(no);
        }

        // Single mode hides the second button and its divider; turning it off restores both on the
        // next refresh.
        if (isSingle) {
            binding.line.setVisibility(View.GONE);
            binding.btnNo.setVisibility(View.GONE);

        } else {
            binding.btnNo.setVisibility(View.VISIBLE);
            binding.line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void show() {
        // On the first call super.show() runs onCreate, so binding exists before refreshView;
        // reversing the two would hit a null binding.
        super.show();
        refreshView();
    }

    public DialogTips setOnClickListener(OnClickListener callback) {
        this.onClickListener = callback;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Text already on screen changes only at the next show().
     */
    public DialogTips setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogTips setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogTips setYes(String yes) {

        this.yes = yes;
        return this;
    }

    public DialogTips setNo(String no) {

        this.no = no;
        return this;
    }

    public DialogTips setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }
}
