/*
 * Base for bottom-bar callbacks: every method is an empty default, so subclasses override only the
 * actions they handle.
 */
package com.evdeza.papa.avroom;

import android.view.View;

import com.evdeza.papa.avroom.widget.BottomView;

public abstract class BottomActionListener {
    public void toggleMic(BottomView bottomView) {
    }

    public void showDialog() {
    }

    public void showInputDialog() {
    }

    public void showMenu() {
    }

    public void toggleRemoteMute(BottomView bottomView) {
    }

    public void openHall() {
    }

    public void attachView(View view) {
    }

    public void openSeedBean() {
    }
}
