/*
 * Shows a prompt offering to buy eggCount more keys for the given egg type, with that number
 * highlighted, and buys them in one request when confirmed. Success closes the dialog and notifies
 * the optional BuySuccessListener. A short balance posts "noBanlance" on RxBus, and other errors
 * show a toast.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.binding.KeyDeficiencyBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

@LayoutResId(layoutResId = R.layout.dialog_key_deficiency)
public class KeyDeficiencyDialog extends BindingDialog<KeyDeficiencyBinding> implements View.OnClickListener {


    private BuySuccessListener buySuccessListener;

    private int eggCount;
    private int eggType;

    public KeyDeficiencyDialog(Context context, int eggCount, int eggType) {
        super(context);
        this.eggCount = eggCount;
        this.eggType = eggType;
    }

    @Override
    void initView() {
        binding.setClick(this);
        String valueStr = "您剩余锤子不足以砸开这些金蛋,是否补购其余" + eggCount + "个锤子并砸开金蛋?";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(valueStr);
        // The highlight starts right after the fixed prefix and spans the digits of eggCount. With
        // eggCount 12 it covers exactly the two characters after the prefix, leaving the rest of
        // the sentence uncolored.
        int start = "您剩余锤子不足以砸开这些金蛋,是否补购其余".length();
        int end = start + String.valueOf(eggCount).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.roomTextNick));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the colored range.
        spannableStringBuilder.setSpan(colorSpan, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((KeyDeficiencyBinding) binding).tvContent.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_close:
                dismiss();
                break;
            case R.id.stv_buy:
                // There is no zero check here: eggCount is sent as is, with eggType filling both
                // of the last two arguments. Errors go to handleBuyError and the KeyInfo goes to
                // onBuyResult.
                ApiHolder.getApi()
                        .buyKey(eggCount, CurrentUserUtils.getCurrentUid2(), eggType, eggType)
                        .compose(RxHelper.singleMainResult(true))
                        .doOnError(throwable -> handleBuyError(throwable))
                        .subscribe(info -> onBuyResult(info));
                break;
        }
    }

    /**
     * A BalanceNotEnoughExeption and an HTTP error body with CODE_BALANCE_NOT_ENOUGH both end in
     * the same "noBanlance" event. Any other failure shows the fixed fallback toast.
     */
    private void handleBuyError(Throwable throwable) throws Exception {
        if (throwable instanceof HttpException) {
            showErrorMessage(throwable);
        } else if (throwable instanceof BalanceNotEnoughExeption) {
            RxBus.get().post("noBanlance");
        } else {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "网络错误,请稍后再试...");
        }
    }

    /**
     * Dismisses before calling the listener, which may be null.
     */
    private void onBuyResult(KeyInfo info) throws Exception {
        dismiss();
        if (buySuccessListener != null) buySuccessListener.onBuySuccess(info);
    }

    /**
     * Reached only for HttpException, so the cast holds. The error body bytes are parsed into
     * ResponseData, and an empty server message falls back to the fixed toast text.
     */
    private void showErrorMessage(Throwable throwable) throws Exception {
        ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
        ResponseData data = new ResponseData(errorBody.bytes());
        if (data.getResult().getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
            RxBus.get().post("noBanlance");
            return;
        }
        String msg = data.getResult().getMessage();
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), TextUtils.isEmpty(msg) ? "网络错误,请稍后再试..." : msg);
    }

    public KeyDeficiencyDialog setBuySuccessListener(BuySuccessListener l) {
        buySuccessListener = l;
        return this;
    }
}
