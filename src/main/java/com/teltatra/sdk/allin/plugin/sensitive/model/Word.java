/*
 * Public-field description of one matched word: its text, its start index, its length and its
 * action string; toString prints all four fields.
 */
package com.teltatra.sdk.allin.plugin.sensitive.model;

public class Word {
    public String text; // 敏感词文字
    public int length; // 敏感词长度
    public int startIndex; // 敏感词起始位置
    public String action; //针对当前敏感词的处理动作

    public Word() {

    }

    @Override
    public String toString() {
        return "Word{" +
                "text='" + text + '\'' +
                ", length=" + length +
                ", startIndex=" + startIndex +
                ", action='" + action + '\'' +
                '}';
    }
}
