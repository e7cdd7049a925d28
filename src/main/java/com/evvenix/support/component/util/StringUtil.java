/*
 * Static string helpers for text cleanup, email and phone format checks, nickname validation on an
 * EditText, MD5 hex digests, rounding, phone lookup and masking, and JSON parsing through
 * fastjson. The methods do not depend on each other, except that validateNickname calls
 * isAllDigits.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String normalizeText(String text)
    {
        // Replaces full-width 【 】 ！ ： with their ASCII forms, then deletes 『 and 』 and trims the
        // result. text must not be null.
        String str = text.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
        return Pattern.compile("[『』]").matcher(str).replaceAll("").trim();
    }



    public static boolean isEmail(String str)
    {
        return Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$").matcher(str).matches();
    }

    public static boolean isEmpty(String str)
    {
        return (str == null) || ("".equals(str));
    }

    /**
     * The checks run in this order, and the first failure sets its message on the field and
     * returns false: forbidden punctuation, fewer than 3 characters after trimming, digits only,
     * then more than 10 characters after trimming. For example, "12345" passes the first two
     * checks and fails on digits only.
     */
    public static boolean validateNickname(EditText editText)
    {
        boolean valid = false;
        if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(editText.getText().toString()).find())
        {
            editText.setError("昵称不能包含奇怪的字符");
        }
        else if (editText.getText().toString().trim().length() < 3)
        {
            editText.setError("昵称太短小(3~10个字符)");
        }
        else if (isAllDigits(editText.getText().toString()))
        {
            editText.setError("用户名不允许输入纯数字符号！");
        }
        else if (editText.getText().toString().trim().length() > 10)
        {
            editText.setError("当超出10个字时，输入无效");
        }
        else
        {
            if ((editText.getText() == null) || (editText.getText().toString().equals("")))
            {
                editText.setError("没有昵称怎么一起玩耍");
            }
            valid = true;
        }
        return valid;
    }

    public static boolean isAllDigits(String str)
    {
        // matches requires the whole string to match, so "" and "12a" both return false.
        return Pattern.compile("[0-9]+").matcher(str).matches();
    }

    /**
     * Hashes the UTF-8 bytes of str. If the MD5 algorithm is missing, the process ends through
     * System.exit(-1).
     */
    public static String md5(String str)
    {
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e)
        {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] digestBytes = messageDigest.digest();
        StringBuffer sb = new StringBuffer();
        // toHexString drops leading zeros, so single-digit values get a "0" prefix; for example,
        // byte 0x0a becomes "0a", which keeps a 16-byte digest at 32 characters.
        for (int i = 0; i < digestBytes.length; i++)
            if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1)
                sb.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
            else
                sb.append(Integer.toHexString(0xFF & digestBytes[i]));
        return sb.toString().toLowerCase();
    }

    public static double roundDouble(double value, int scale)
    {
        // new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
        // below that value, rounds to 2.67 at scale 2 rather than 2.68.
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static float roundFloat(float value, int scale)
    {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static int safeLength(String str) {
        if (str == null || str.length() <= 0)
            return 0;
        return str.length();
    }

    /**
     * 去除字符串前后的空格
     */
    public static String trimWhitespace(String str)
    {
        // Strips leading whitespace and then trailing whitespace. Null is returned as null,
        // whereas removeWhitespace returns "".
        if (str != null) {
            Pattern pattern = Pattern.compile("^[\\s|\t|\r|\n]*");
            Matcher matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
            pattern = Pattern.compile("[\\s|\t|\r|\n]*$");
            matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
        }
        return str;
    }

    public static String nullToEmpty(String str) {
        if (null == str ) {
            str = "";
        } else {
            str = str.trim();
        }
        return str;
    }


    /**
     * 获取手机号码
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns "" when the service or the number is absent, and also when any exception
            // occurs, such as a missing permission. Every "+86" in the number is removed, not only
            // a leading one.
            if (tm != null && tm.getLine1Number() != null) {
                String number = tm.getLine1Number();
                number = number.replace("+86", "");
                phoneNumber = number;
            }
        } catch (Exception ex) {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    public static boolean isPhoneNumber(String value) {
        if(TextUtils.isEmpty(value)){
            return false;
        }
        // Accepts exactly 11 digits starting with 1; matches covers the whole string.
        return value.matches("[1]\\d{10}");
    }

    public static String removeWhitespace(String str)
    {
        if (str != null) {
            return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
        }
        return "";
    }

    /**
     * 保留手机号前七位，其后接四个*号
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Keeps the first seven characters and replaces the rest with four asterisks, so an
        // 11-digit number stays 11 characters long. Input shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        return new StringBuffer().append(phoneNumber.substring(0, 7)).append("****").toString();
    }

    /**
     * Any parse failure is printed and gives null; callers must cast the result to cls.
     */
    public static Object parseObject(String data, Class<?> cls) {
        Object result = null;
        try{
            result = JSON.parseObject(data, cls);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }



}
