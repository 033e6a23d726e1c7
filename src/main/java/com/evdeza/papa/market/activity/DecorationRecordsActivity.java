/*
 * Shows a small menu screen with two entries. Each entry opens a decoration bill list: one for
 * received decorations and one for sent ones. The screen holds no data of its own and only routes
 * clicks to the matching screen's start method.
 */
package com.evdeza.papa.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;

public class DecorationRecordsActivity extends BaseActivity implements View.OnClickListener {
    private TextView receivedView;
    private TextView sendView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DecorationRecordsActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_records);
        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.shopping_record));
        receivedView = (TextView) findViewById(R.id.decorations_received);
        sendView = (TextView) findViewById(R.id.decorations_send);
        receivedView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Both text views register this activity as their
        // listener in initViews, and any other id falls through and is ignored.
        switch (v.getId()) {
            case R.id.decorations_received:
                DecorationsReceivedActivity.start(this);
                break;
            case R.id.decorations_send:
                DecorationsSendActivity.start(this);
                break;
        }
    }

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }
}
