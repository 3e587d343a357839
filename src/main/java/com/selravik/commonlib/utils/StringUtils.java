package com.selravik.commonlib.utils;

public final class StringUtils {

  public StringUtils() {
    /* cannot be instantiated */
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * 使用对应连接符连接集合元素
   *
   * @param separator     连接符
   * @param iterableParts 集合
   * @return 连接后的字符串
   */
  public static String join(CharSequence separator, Iterable<? extends CharSequence> iterableParts) {
    if (iterableParts == null || !iterableParts.iterator().hasNext()) {
      return "";
    }
    StringBuffer joinedString = new StringBuffer(16);
    for (CharSequence part : iterableParts) {
      if (joinedString.length() > 0) {
        joinedString.append(separator);
      }
      joinedString.append(part);
    }
    return joinedString.toString();
  }

  /**
   * 判断字符串是空还是"null"
   *
   * @param param 字符串
   * @return 是否为null
   */
  public static boolean isNullOrNullString(String param) {
    return param == null || param.length() == 0 || "null".equals(param);
  }

  /**
   * 是否为手机号
   *
   * @param str 待验证字符串,手机号是11位
   * @return 是否为手机号
   */
  public static boolean isPhoneNumber(String str) {
    if (isEmpty(str)) {
      return false;
    } else {
      return str.matches("1[0-9]{10}");
    }
  }

  /**
   * 验证
   *
   * @param str    待验证字符串
   * @return 是否按规则
   */
  public static boolean isRegexMatched(String str) {
    if (isEmpty(str)) {
      return false;
    } else {
      return isPhoneNumber(str);
    }
  }

  /**
   * 判断字符串是否为null,空或者全部是空白
   * <p>
   * <pre>
   * isBlank(null)      = true;
   * isBlank("")        = true;
   * isBlank("  ")      = true;
   * isBlank("a")       = false;
   * isBlank("a ")      = false;
   * isBlank(" a")      = false;
   * isBlank("  a")     = false;
   * isBlank("a    b")  = false;
   * </pre>
   *
   * @param str 待验证字符串
   * @return 是否为空或全体是空白
   */
  public static boolean isBlank(String str) {
    if (str == null) {
      return true;
    }
    int strLen = str.length();
    for (int i = 0; i < strLen; i++) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * 字符串trim后等于空
   *
   * @param s 传入的字符串
   * @return boolean true or false
   */
  public static boolean isTrimmedEmpty(String s) {
    return s == null || s.trim().length() == 0;
  }


  /**
   * Check if string is null or empty
   */
  public static boolean isEmpty(CharSequence s) {
    return (s == null) || (s.length() == 0);
  }

  /***
   * 是否是6位数字验证码
   */
  public static boolean isSixDigitCode(String code) {
    if (isEmpty(code)) {
      return false;
    } else {
      return code.matches("[0-9]{6}");
    }
  }
}
