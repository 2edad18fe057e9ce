/*
 * Pretty-prints a JSON string by scanning characters, without parsing it. A newline follows every
 * opening bracket and comma, and a newline comes before every closing bracket. Each new line is
 * indented by six spaces per nesting level.
 */
package com.teltatra.sdk.allin.comp.tools_mock.common;

public class JsonUtil {
    public static String jsonFormat(String inputText) {
        if (null == inputText) return "";

        StringBuilder sb = new StringBuilder();
        int depth = 0;
        char ch;
        for (int i = 0; i < inputText.length(); i++) {
            ch = inputText.charAt(i);

            // A depth above zero means an opening bracket was already appended, so the builder is
            // never empty here. Example: {"a":1} gives "{", a newline, six spaces plus "a":1, a
            // newline, then "}".
            if (depth > 0 && '\n' == sb.charAt(sb.length() - 1)) {
                sb.append(getHierarchyStr(depth));
            }

            switch (ch) {
                case '{':
                case '[':
                    sb.append(ch).append("\n");
                    depth++;
                    break;
                case ',':
                    sb.append(ch).append("\n");;
                    break;

                case '}':
                case ']':
                    sb.append("\n");
                    // Depth is decremented before indenting so the closing bracket lines up with
                    // its opener. An unmatched close drives depth negative, and getHierarchyStr
                    // then returns an empty indent.
                    sb.append(getHierarchyStr(--depth)).append(ch);
                    break;

                default:
                    sb.append(ch);;
            }
        }

        return sb.toString();
    }

    /**
     * 根据层级不同，缩进长度也不一样
     * @param depth 层级
     * @return 多个空格组成的缩进
     */
    public static String getHierarchyStr(int depth) {
        StringBuilder hierarchy = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            hierarchy.append("      ");
        }
        return hierarchy.toString();
    }
}
