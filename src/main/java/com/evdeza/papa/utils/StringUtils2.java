/*
 * Small string helpers: a null-or-empty test, thousands grouping for ints, and byte decoding that
 * falls back to the platform charset.
 */
package com.evdeza.papa.utils;

import java.nio.charset.Charset;
import java.text.DecimalFormat;

/**
 * 说明：String工具类
 **/
public final class StringUtils2 {

  /**
   * 判断是否为空或空字符串
   */
  public static boolean isEmpty(CharSequence cs) {
    return cs == null || cs.length() == 0;
  }

  /**
   * 格式化Int数字
   */
  public static String formatNumber(int number) {
    // Grouping symbols follow the default locale; with comma grouping, 1234567 gives 1,234,567.
    return new DecimalFormat("#,###").format(number);
  }

  /**
   * bytes转string
   *
   * @param bytes   bytes
   * @param charset 字符集
   */
  public static String bytesToString(byte[] bytes, Charset charset) {
    // 未传字符集，则默认系统的CharSet
    if (charset == null) {
      charset = Charset.defaultCharset();
    }
    return new String(bytes, charset);
  }

}
