/*
 * Finds identifiers outside quoted literals that are not keywords and are not followed by ( or '.
 * Each one goes into tokens__c as written and into the returned set without a trailing __c. That
 * occurrence in temp is wrapped as _{!name!}_.
 */
package com.meltevo.platform.common.expression.parse;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 内建函数分析器
 * @explain 识别表达式中的函数，并在必要时静态解析，提升运行时性能
 */
public class FunctionParse extends Parse{
    public FunctionParse(String source) {
        super(source);
    }

    @Override
    public Set<String> lexan() {
        String t = this.getchar();
        Set<String> wordList = new LinkedHashSet<String>();
        while (!t.equals("EOF")) {
            String token = "";
            if (isalpha(t)) {
                while(isalnum(t)) {
                    token = token + t;
                    t = getchar();
                }
                // Skips blanks after the name; a following ( or ' drops the name. ungetc backs up
                // over the first non-blank so the read at the loop end returns it again, e.g. the
                // b in "a b" still starts a token.
                while(t.equals(" ") || t.equals("\t") || t.equals("(") || t.equals("'")) {
                    if(t.equals("(") || t.equals("'")) {
                        token = null;
                        break;
                    }
                    t = getchar();
                    if(!t.equals(" ") && !t.equals("\t") && !t.equals("(") && !t.equals("'")) {
                        ungetc();
                    }
                }
                
                if(lookup(token) && token != null) {
                    String token__c = token;
                    if(token.endsWith("__c")){
                        token = token.substring(0,token.lastIndexOf("__c"));
                    }
                    this.tokens__c.add(token__c);
                    wordList.add(token);
                    // char_index + n gives the position in temp, since each wrap adds 6 chars;
                    // e.g. in "a+b", a is wrapped at 0, then b is searched from 4+6 and found at
                    // 8.
                    int p = temp.lastIndexOf(token__c, char_index + n);
                    temp = temp.substring(0,p) + "_{!" + token__c + "!}_" + 
                            temp.substring(p + token__c.length());
                    n = n + 6;
                }
            }
            // A backslash skips the next character; an unclosed quote throws.
            if (t.equals("\"") || t.equals("'")) {
                boolean constantOpen = true;
                String quote = t;
                while (!t.equals("EOF")) {
                    t = getchar();
                    if (t.equals("\\")) t = getchar();
                    else if (t.equals(quote)) {
                        constantOpen = false;
                        break;
                    }
                }
                if (constantOpen) {
                    throw new RuntimeException("缺少" + quote + ", 位置：" + char_index);
                }
            }
            t = getchar();
        }
        this.tokens = wordList;
        return wordList;
    }
}
