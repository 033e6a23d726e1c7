package com.evdeza.xchat_core.im.custom.bean;
public class LevelUpAttachment extends CustomAttachment {
 public LevelUpAttachment(int f,int s){super(f,s);}
}
