/*
 * Lets the user choose how many keys to buy at unitPrice, keeps the count field and the total
 * price in step, and submits the purchase. Counts are read through getBuyCount, which caps them at
 * maxCount so that count times unitPrice fits in an int. After each edit, the text watcher
 * rewrites the field to that capped value. A success closes the dialog and notifies the optional
 * BuySuccessListener; a short balance posts "noBanlance" on RxBus, and other failures show a
 * toast.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evdeza.papa.R;
import com.evdeza.papa.binding.BuyKeyBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_framework.util.util.StringUtils;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

@LayoutResId(layoutResId = R.layout.dialog_buy_key)
public class BuyKeyDialog extends BindingDialog<BuyKeyBinding> implements TextWatcher, View.OnClickListener {

    private EditText amountEdit;

    private int unitPrice;
    private int maxCount;

    private BuySuccessListener buySuccessListener;
    private int eggType;

    public BuyKeyDialog(Context context, int unitPrice, int eggType) {
        super(context);
        this.unitPrice = unitPrice;
        this.eggType = eggType;
        // This is the largest count whose total still fits in an int, so unitPrice must be
        // non-zero. With unitPrice 20 it is 107374182, and 107374182 × 20 = 2147483640 stays below
        // Integer.MAX_VALUE.
        maxCount = Integer.MAX_VALUE / unitPrice;

    }

    @Override
    void initView() {
        binding.setClick(this);
        amountEdit = binding.edtNum;
        amountEdit.setCursorVisible(false);
        ((BuyKeyBinding) binding).tvTotalPrice.setText((Math.min(maxCount, 50) * unitPrice) + "");
        amountEdit.setText("50");
        ((BuyKeyBinding) binding).tvUnitPrice.setText(unitPrice + "金币/个");
        amountEdit.addTextChangedListener(this);
        amountEdit.setLongClickable(false);
        ((BuyKeyBinding) binding).ivHammer.setImageResource(eggType == 2 ? R.drawable.diamond_hammer : R.drawable.hammer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_close:
                dismiss();
                break;
            case R.id.btn_sub:
                int subCount = getBuyCount();
                // Steps down by 10 but never below 1: 25 becomes 15, and 8 or an empty field
                // becomes 1.
                if (subCount > 10) {
                    subCount = subCount - 10;
                } else {
                    subCount = 1;
                }
                amountEdit.setText(subCount + "");
                break;
            case R.id.edt_num:
                amountEdit.setCursorVisible(true);
                break;
            case R.id.btn_add:
                // The 8-digit input limit keeps getBuyCount under 100000000, so adding 10 cannot
                // overflow before the maxCount cap applies.
                int addCount = getBuyCount() + 10;
                addCount = Math.min(maxCount, addCount);
                amountEdit.setText(addCount + "");
                break;
            case R.id.stv_buy:
                // An empty or non-numeric field parses to 0, and no request is sent for it.
                if (getBuyCount() == 0) return;
                ApiHolder.getApi()
                        .buyKey(getBuyCount(), CurrentUserUtils.getCurrentUid2(), eggType, eggType)
                        .compose(RxHelper.singleMainResult(true))
                        .doOnError(throwable -> handleBuyError(throwable))
                        .subscribe(info -> onBuyResult(info));
                break;
        }
    }

    /**
     * Two routes end in the same "noBanlance" RxBus event: a BalanceNotEnoughExeption here, or an
     * HTTP error body carrying CODE_BALANCE_NOT_ENOUGH in showErrorMessage. Anything else shows
     * the fixed fallback toast.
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

    private void onBuyResult(KeyInfo info) throws Exception {
        dismiss();
        if (buySuccessListener != null) buySuccessListener.onBuySuccess(info);
    }

    /**
     * Reached only for HttpException, so the cast holds. An empty server message falls back to the
     * fixed toast text.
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

    private int getBuyCount() {
        // Empty or unparseable text yields 0, and values above maxCount are clamped. With
        // unitPrice 100, maxCount is 21474836, so a typed 99999999 becomes 21474836.
        return Math.min(StringUtils.toInt(amountEdit.getText().toString(), 0), maxCount);
    }

    public BuyKeyDialog setBuySuccessListener(BuySuccessListener l) {
        buySuccessListener = l;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        final Editable editable = (Editable) charSequence;
        // limit the input to 8 digits
        int end = start + count;
        int excess = editable.length() - 8;
        // Drops the last inserted characters that push the text past 8. For example, inserting
        // "89" at index 7 of "1234567" gives excess 1, delete(8, 9) runs, and "12345678" remains.
        if (excess > 0) {
            editable.delete(Math.max(start, end - excess), end);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Normalizes the field to its parsed, capped value: "007" becomes "7" and "" becomes "0".
        // The setText call re-enters this method, but on that pass the text already matches, so it
        // goes only one level deep.
        String text = getBuyCount() + "";

        if (!text.equals(editable.toString())) {
            amountEdit.setText(text);
        }
        amountEdit.setSelection(text.length());
        ((BuyKeyBinding) binding).tvTotalPrice.setText((getBuyCount() * unitPrice) + "");
    }
}
