package com.evdeza.xchat_core.setting;

import com.evdeza.papa.libcommon.base.MvpView;

/**
 * 类描述：未成年人主页
 */
public interface YouthModelView extends MvpView {
}
