/*
 * Dialog that shows the gold amount passed to its constructor, as that number followed by "金币". It
 * is built after construction in onCreate, where the title is removed, the layout is set, the
 * views are found and the button listener is attached. Clicking the button dismisses the dialog.
 * CDKEYChargeActivity opens it with the amount reported by a successful code charge.
 */
package com.evdeza.papa.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evdeza.papa.R;

//兑换码充值成功弹框
public class ChargeResultDialog extends Dialog implements View.OnClickListener{
    private int amount;
    private TextView goldText;
    private Button chargeButton;
    public ChargeResultDialog(@NonNull Context context,int amount) {
        super(context, R.style.dialog);
        this.amount=amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Dialog的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.charge_dialog);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        chargeButton.setOnClickListener(this);
    }

    private void initViews() {
        goldText=findViewById(R.id.gold_text);
        chargeButton=findViewById(R.id.btn_charge);
        // For example, an amount of 250 displays as "250金币".
        goldText.setText(amount+"金币");
    }


    //点弹框消失
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
