/*
 * Redeems a typed code for a charge. A click checks the field for text, shows a progress dialog,
 * passes the text to the pay core's requestCDKeyCharge and clears the field. The core answers
 * through one of two CoreEvent methods, and each dismisses the progress dialog first.
 * onCDKeyCharge shows the credited amount in a ChargeResultDialog, and onCDKeyChargeFail shows the
 * error message as a toast.
 */
package com.evdeza.papa.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class CDKEYChargeActivity extends BaseActivity implements View.OnClickListener {
    private EditText cdKeyEdit;
    private Button chargeButton;

    @Override
    protected int setBgColor() {
        return R.color.white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_key_charge);
        initTitleBar("兑换码充值");

        cdKeyEdit = findViewById(R.id.cd_key_edit);
        chargeButton = findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An empty field is rejected before any dialog or request, so nothing needs dismissing on
        // this path.
        if (StringUtil.isEmpty(cdKeyEdit.getText().toString())) {
            toast("兑换码为空");
            return;
        }
        getDialogManager().showProgressDialog(this, "请稍后");
        // The text is read again here, before the next line clears the field, so the request still
        // carries what the user typed.
        CoreManager2.getCore(IPayCore.class).requestCDKeyCharge(cdKeyEdit.getText().toString());
        cdKeyEdit.setText("");
    }

    /**
     * The amount passed in is shown as is, for example 100 becomes "100金币" in ChargeResultDialog.
     */
    @CoreEvent(clientType = IPayCoreClient.class)
    public void onCDKeyCharge(int amount) {
        getDialogManager().dismissDialog();
        ChargeResultDialog dialog=new ChargeResultDialog(this,amount);
        dialog.show();
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onCDKeyChargeFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }
}
