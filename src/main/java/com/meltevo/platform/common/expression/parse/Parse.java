/*
 * Base character scanner for the lexers. getchar walks source one character at a time and returns
 * "EOF" past the end, ungetc steps back, and isalpha, isalnum and lookup classify what was read.
 * Subclasses fill tokens, tokens__c and temp, the rewritten copy of source.
 */
package com.meltevo.platform.common.expression.parse;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 词法解析(识别)器
 * @explain 识别出表达式中的字段*/
public abstract class Parse {
    String source;
    String expresstion;
    int char_index;
    /**
     * Count of characters inserted into temp so far; it is added to char_index to find the
     * matching position in temp.
     */
    int n;
    String temp;
    String lookahead = "";
    String[] keywords = new String[] {"true","false","new","select","from","where","order","by","group"};

    public Set<String> tokens;
    protected Set<String> tokens__c = new LinkedHashSet<String>();
    
    public Parse(String source){
        this.source = source;
        this.temp = source;
    }
    
    public abstract Set<String> lexan();

    public String getchar() {
        String ch = "";
        if (char_index < source.length()) {
            ch = ch + source.charAt(char_index);
        }
        else ch = "EOF";
        // Advances even at EOF, so each read past the end moves char_index further.
        char_index++;
        return ch;
    }
    
    public void ungetc() {
        char_index--;
        if (char_index <= 0) char_index = 0;
    }
    
    public boolean isalpha(String ch){
        String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_$";
        return (alpha.indexOf(ch) != -1);
    }
    
    public boolean isalnum(String ch){
        String alpha = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_$.";
        return (alpha.indexOf(ch) != -1);
    }

    /**
     * Returns false only for exact, case-sensitive keyword matches, e.g. "select" but not
     * "Select".
     */
    public boolean lookup(String word) {
        for (String keyword : keywords) {
            if(keyword.equals(word)) {
                return false;
            }
        }
        return true;
    }

    public String getSource() {
        return source;
    }

    public String getExtSource(){
        return this.temp;
    }
    
    public Set<String> getTokens__c() {
        return tokens__c;
    }
}
