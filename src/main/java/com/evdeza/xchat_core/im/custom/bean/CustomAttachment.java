package com.evdeza.xchat_core.im.custom.bean;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
public class CustomAttachment implements MsgAttachment {
 public CustomAttachment(){}
 public CustomAttachment(int f,int s){}
 public CustomAttachment(int f,int s,int t){}
 protected void parseData(JSONObject d){}
 protected JSONObject packData(){return null;}
 public String toJson(boolean b){return null;}
 public void fromJson(JSONObject d){}
}
