/*
 * Carries a media packet between native and Java code as a ByteBuffer plus a separate byte count;
 * native code builds it and reads or replaces both values.
 */
package com.netease.yunxin.lite.model;

import com.netease.lava.webrtc.CalledByNative;
import com.netease.yunxin.lite.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public class LiteSDKMediaPacket {
  private ByteBuffer data;
  /**
   * Stored apart from the buffer and never checked against its capacity or limit.
   */
  private int         size;

  @CalledByNative
  public LiteSDKMediaPacket(ByteBuffer data, int size) {
    this.data = data;
    this.size = size;
  }

  @CalledByNative
  public ByteBuffer getData() {
    return data;
  }

  @CalledByNative
  public void setData(ByteBuffer data) {
    this.data = data;
  }

  @CalledByNative
  public int getSize() {
    return size;
  }

  @CalledByNative
  public void setSize(int size) {
    this.size = size;
  }
}
