package com.evdeza.xchat_core.setting.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.setting.YouthModelView;

/**
 * 类描述：未成年人模式主页（YouthModelActivity）。页面只显示开关状态并跳转到开启/关闭页，不发请求。
 */
public class YouthModelPresenter extends BaseMvpPresenter<YouthModelView> {
}
