package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title that knows where its text is drawn (view coordinates), so an indicator can match the text
 * width.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
