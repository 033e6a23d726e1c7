/*
 * Empty marker type that bounds the view parameter of presenters and factories.
 */
package com.evdeza.papa.libcommon.base;

public interface MvpView {
    // 视图接口，空的
}
