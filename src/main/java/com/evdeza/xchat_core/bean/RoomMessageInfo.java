/*
 * Gson-mapped room chat message with a numeric type, two named type constants, and optional text
 * and image parts.
 */
package com.evdeza.xchat_core.bean;

import com.google.gson.annotations.SerializedName;

public class RoomMessageInfo {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public int type;
    public Text text;
    public Image image;
    /**
     * Text and Image are non-static inner classes, so creating one in code needs an enclosing
     * RoomMessageInfo instance.
     */
    public class Text {
        public String text;
        public String color;
        public int size;
        public String font;

    }
    public class Image{
        public String url;
        public int width;
        public int height;
        public Style style;
    }
    public static class Style{

        /**
         * SerializedName maps the hyphenated, CSS-style JSON keys onto these camel-case fields.
         */
        @SerializedName(value = "border-radius" )
        public int borderRadius;
        @SerializedName(value = "border-width" )
        public float borderWidth;
        @SerializedName(value = "border-style" )
        public String borderStyle;
        @SerializedName(value = "border-color" )
        public String borderColor;
    }
}
