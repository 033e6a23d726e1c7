/*
 * Gson adapter for chat room messages. deserialize builds a ChatRoomMessageCustom from the JSON
 * tree and returns it as a ChatRoomMessage, and serialize turns any ChatRoomMessage into a tree by
 * reflection.
 */
package com.evdeza.xchat_core.im.chat;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.lang.reflect.Type;

public class ChatRoomMessageTypeAdapter implements JsonDeserializer<ChatRoomMessage>,
        JsonSerializer<ChatRoomMessage> {
    @Override
    public ChatRoomMessage deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
        // A fresh default Gson is used instead of the context, so this adapter is not registered
        // on it and cannot call itself recursively.
        return new Gson().fromJson(json, ChatRoomMessageCustom.class);
    }

    @Override
    public JsonElement serialize(ChatRoomMessage src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new Gson().toJsonTree(src);
    }
}
