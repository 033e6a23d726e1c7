/*
 * Result callbacks for four PK setting actions: reading the switch, booking, cancelling a booking
 * and toggling. Each failure keeps the code.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;

/**
 * 房主的 PK 设置页（PkRoomFunctionActivity），由 PkRoomFunctionPresenter 驱动。
 */
public interface IPkRoomFunctionView extends MvpView {

    void pkSwitchSuccess(FindPkSwitchBean bean);

    void pkSwitchFaile(int code, String msg);

    void appointmentSuccess(String msg);

    void appointmentFaile(int code, String msg);

    void cancelAppointmentSuccess(String msg);

    void cancelAppointmentFaile(int code, String msg);

    /**
     * open reports which state the toggle reached.
     */
    void swirchSuccess(String msg, boolean open);

    void swirchFaile(int code, String msg);
}
