/*
 * Static text helpers: whole-string regex checks for words, e-mail addresses and phone numbers,
 * and JSON serialization through Gson with a fixed date format. It also builds a SpannableString
 * carrying a size span, a color span or both over given character ranges.
 */
package com.brivetia.shareling.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil
{
  /**
   * 一-龥 is the CJK ideograph range, so a word is one or more Chinese characters, ASCII letters,
   * digits or underscores: "abc_12" matches, "a b" does not.
   */
  private static final String WORD_PATTERN = "[一-龥A-Za-z0-9_]+";
  private static final String EMAIL_PATTERN = "([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)";
  /**
   * An optional +86 or 86 prefix followed by 11 digits starting with 1: "13812345678" and
   * "+8613812345678" match, "12345" does not.
   */
  private static final String PHONE_PATTERN = "(\\+86|86)?1[0-9]{10}";
  private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
  
  public static boolean isEmail(String text)
  {
    // matches() requires the whole string to match.
    return matches(text, EMAIL_PATTERN);
  }
  
  public static boolean isPhone(String text)
  {
    return matches(text, PHONE_PATTERN);
  }
  
  public static boolean isWord(String text)
  {
    return matches(text, WORD_PATTERN);
  }
  
  private static boolean matches(String text, String regex)
  {
    // The pattern is compiled again on every call, and a null text makes matcher() throw
    // NullPointerException.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(text);
    return matcher.matches();
  }
  
  public static String toJson(Object object)
  {
    // A null object gives an empty string rather than Gson's "null"; Date fields use the
    // yyyy-MM-dd HH:mm:ss format set on GSON.
    return object == null ? "" : GSON.toJson(object);
  }

	public static SpannableString spannableWithSize(Context context,
			String text, int start, int end, int textSize) {
		SpannableString spannable = new SpannableString(text);
		// textSize goes through DensityUtil.dp2px, and the result is used as a pixel size because
		// the span's dip flag is false.
		int size = DensityUtil.dp2px(context, textSize);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, false);
		// SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the start takes the span, text inserted
		// at the end does not.
		spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

  public static SpannableString spannableWithColor(String text, int start, int end, int color)
  {
    SpannableString spannable = new SpannableString(text);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
    // start must not exceed end and both must lie within text, or setSpan throws; for text "abc"
    // with start 0 and end 2, "ab" is colored.
    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannable;
  }
  
  /**
   * The size span covers sizeStart to sizeEnd and the color span covers colorStart to colorEnd,
   * so the two ranges are independent.
   */
  public static SpannableString spannableWithSizeAndColor(Context context,String text, int sizeStart, int sizeEnd, int textSize, int colorStart, int colorEnd, int color)
  {
    SpannableString spannable = new SpannableString(text);
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(context, textSize), false);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
    spannable.setSpan(sizeSpan, sizeStart, sizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spannable.setSpan(colorSpan, colorStart, colorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannable;
  }
}
