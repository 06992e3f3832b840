package com.brivetia.shareling.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil
{
  /**
   * The range covers the common CJK ideographs, plus ASCII letters, digits and underscore.
   */
  private static final String WORD_PATTERN = "[一-龥A-Za-z0-9_]+";
  private static final String EMAIL_PATTERN = "([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)";
  /**
   * Accepts a mainland mobile number of 11 digits starting with 1, optionally prefixed by +86 or
   * 86, e.g. "+8613800000000".
   */
  private static final String PHONE_PATTERN = "(\\+86|86)?1[0-9]{10}";
  private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
  
  public static boolean isEmail(String paramString)
  {
    // Same expression as EMAIL_PATTERN; matches() requires the whole string to match.
    return matches2(paramString, "([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)");
  }
  
  public static boolean isPhone(String paramString)
  {
    return matches2(paramString, "(\\+86|86)?1[0-9]{10}");
  }
  
  public static boolean isWord(String paramString)
  {
    return matches2(paramString, "[一-龥A-Za-z0-9_]+");
  }
  
  private static boolean matches2(String paramString1, String paramString2)
  {
    // The pattern is compiled again on every call.
    Pattern localPattern = Pattern.compile(paramString2);
    // A null input makes matcher() throw.
    Matcher localMatcher = localPattern.matcher(paramString1);
    return localMatcher.matches();
  }
  
  public static String toJson(Object paramObject)
  {
    // A null object becomes the empty string, not the JSON text "null".
    return paramObject == null ? "" : GSON.toJson(paramObject);
  }

	public static SpannableString spannableWithSize(Context context,
			String paramString, int paramInt1, int paramInt2, int paramInt3) {
		SpannableString localSpannableString = new SpannableString(paramString);
		// The size is given in dp and converted to pixels, so the span is created with dip set to
		// false.
		int size = DensityUtil.dp2px(context, paramInt3);
		AbsoluteSizeSpan localAbsoluteSizeSpan = new AbsoluteSizeSpan(size, false);
		// 17 is SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the start takes the span, text inserted
		// at the end does not.
		localSpannableString.setSpan(localAbsoluteSizeSpan, paramInt1, paramInt2, 17);
		return localSpannableString;
	}

  public static SpannableString spannableWithColor(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    SpannableString localSpannableString = new SpannableString(paramString);
    ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(paramInt3);
    localSpannableString.setSpan(localForegroundColorSpan, paramInt1, paramInt2, 17);
    return localSpannableString;
  }
  
  /**
   * The size span covers paramInt1 to paramInt2 and the color span covers paramInt4 to paramInt5,
   * so the two ranges are independent.
   */
  public static SpannableString spannableWithSizeAndColor(Context context,String paramString, int paramInt1, int paramInt2, int textSize, int paramInt4, int paramInt5, int paramInt6)
  {
    SpannableString localSpannableString = new SpannableString(paramString);
    AbsoluteSizeSpan localAbsoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(context, textSize), false);
    ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(paramInt6);
    localSpannableString.setSpan(localAbsoluteSizeSpan, paramInt1, paramInt2, 17);
    localSpannableString.setSpan(localForegroundColorSpan, paramInt4, paramInt5, 17);
    return localSpannableString;
  }
}
