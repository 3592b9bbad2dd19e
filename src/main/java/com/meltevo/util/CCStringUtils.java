/*
 * Checks strings against regular expressions using String.matches, which requires the whole string
 * to match. A null srcStr throws NullPointerException.
 */
package com.meltevo.util;

/**
 * 校验字符串规则工具
 */
public class CCStringUtils {
    //以字母开头，英文字母和下划线的任意组合，不能以_结尾
    public static String enLetterAndUnderlineOnly = "^(?!_)(?!.*?_$)[a-zA-Z_]+$";

    /**
     * rules 验证字符串规则
     * srcStr 源字符串
     * 校验字符串是否符合规则
     */
    public static boolean checkString(String srcStr,String rules){
        return srcStr.matches(rules);
    }

    public static void main(String[] args) {
        String checkStr = "）b_aaa_a";

        System.out.println(checkString(checkStr, enLetterAndUnderlineOnly));
    }
}
