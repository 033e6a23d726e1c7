/*
 * Builds server requests through chained calls and then submits them as one ServerRequest. Each
 * adder returns the builder cast to the subclass type T, so calls can be chained. Values gather in
 * the protected fields: params is created on first use, and tags grows with each addTags call.
 * dispatchRequest passes every field, with params encoded by JsonParamsEncoder, to RequestFactory
 * and submits the result through the LinkedME instance. If no instance exists, it reports error
 * -101 to the callback instead.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;
import android.util.Log;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.RequestCallback2;
import com.microquation.linkedme.android.server.RequestFactory;
import com.microquation.linkedme.android.server.ServerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 用于构造服务端请求的类
 */
public abstract class RequestBuilder<T extends RequestBuilder> {

  protected String feature = null;

  protected int limit = 0;

  protected int offset = 0;

  protected JSONObject params = null;

  protected ArrayList<String> tags = null;

  protected String channel = null;

  protected String stage = null;

  protected String alias = null;

  protected LinkedME linkedMe = null;

  /**
   * Holds the application Context taken from the constructor argument, not the Context itself, and
   * dispatchRequest passes it to RequestFactory.
   */
  private final Context appContext;

  protected RequestBuilder(Context context) {
    this.linkedMe = LinkedME.getInstance();
    appContext = context.getApplicationContext();
  }

  /**
   * <p>
   * 添加参数进行请求构造
   * </p>
   */

  public T addParam(String field, String value) {

    // A JSONException is swallowed, so a rejected put leaves params as it was and the builder is
    // still returned.
    try {
      if (this.params == null) {
        this.params = new JSONObject();
      }
      this.params.put(field, value);
    } catch (JSONException ignore) {
    }
    return (T) this;
  }

  /**
   * 添加Map对象
   */
  public T addParam(String field, Map<String, ?> map) {
    try {
      if (this.params == null) {
        this.params = new JSONObject();
      }
      // putOpt does nothing when field is null; the map is wrapped in a new JSONObject.
      this.params.putOpt(field, new JSONObject(map));
    } catch (JSONException ignore) {
    }
    return (T) this;
  }

  /**
   * <p>
   * 添加Json array 对象
   * </p>
   */
  public T addParam(String field, JSONArray jsonArray) {

    try {
      if (this.params == null) {
        this.params = new JSONObject();
      }
      this.params.put(field, jsonArray);
    } catch (JSONException ignore) {
    }
    return (T) this;
  }

  /**
   * <p>
   * 添加tags list
   * </p>
   */
  public T addTags(List<String> tags) {
    // The tags argument must not be null, since addAll reads it. Duplicate tags are kept, and tags
    // from earlier calls stay.
    if (this.tags == null) {
      this.tags = new ArrayList<>();
    }
    this.tags.addAll(tags);
    return (T) this;
  }

  protected void dispatchRequest(RequestCallback2 callback) {
    // The instance is looked up again here because the constructor's lookup may have returned
    // null.
    if (this.linkedMe == null) {
      this.linkedMe = LinkedME.getInstance();
    }
    if (this.linkedMe != null) {
      ServerRequest req = RequestFactory.createRequest(appContext,
              this.feature, this.limit,
              this.offset, this.tags,
              this.alias, this.channel,
              this.stage, JsonParamsEncoder.encode(params), callback, true);
      this.linkedMe.submitRequest(req);
    } else {
      // Without a LinkedME instance no request is built. The callback, if any, gets a null result
      // with error code -101.
      if (callback != null) {
        callback.onResult(null, new LinkedMeException("session 未初始化。", -101));
      }
      Log.i(LinkedME.TAG,
              "LinkedME Warning: 用户没有初始化。 请在Application中初始化。");
    }
  }
}
