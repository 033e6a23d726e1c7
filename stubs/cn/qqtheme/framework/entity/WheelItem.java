// Stand-in for AndroidPicker (WheelPicker)'s WheelItem: an entry of a WheelView, shown by its name.
package cn.qqtheme.framework.entity;

public interface WheelItem {
    String getName();
}
