package com.evdeza.xchat_core.im.custom.bean;
public class MicPositionChangeAttachment extends CustomAttachment {
 public MicPositionChangeAttachment(int f,int s){super(f,s);}
}
