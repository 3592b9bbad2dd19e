/*
 * Lexer subclass whose lexan returns null without scanning, leaving tokens null and getExtSource
 * equal to the input.
 */
package com.meltevo.platform.common.expression.parse;

import java.util.Set;

/**
 * 常规词法分析器
 * @explain 识别表达式中的分隔符、空格、换行等
 */
public class GeneralParse extends Parse{
    public GeneralParse(String source) {
        super(source);
    }

    @Override
    public Set<String> lexan() {
        // 不同于函数，此分析器需要 返回替换后的表达式源码、符号表、字段名称集合，若需要
        return null;
    }
}
