/*
 * Converts text to and from hexadecimal code-unit forms: each char becomes four lowercase hex
 * digits, high byte first, either bare (toHex) or after a backslash-u (toUnicodeEscape).
 * fromUnicodeEscape parses the escaped form back. encodeEmoji uses toHex to replace characters
 * that fall outside its pattern with an "[emoji:...]" tag.
 */
package com.sohu.cyan.android.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCodec {

    /**
     * Emoji 转码：不在允许字符集（中文、英文、数字、下划线、空白及常用标点）内的字符替换为 [emoji:十六进制编码]
     */
    public static String encodeEmoji(String source){
        // The class is negated, so each match is one character outside it. Java regex treats a
        // surrogate pair as one code point, so U+1F600 becomes "[emoji:d83dde00]". source must not
        // be null, because matcher is called on it directly.
        Pattern p = Pattern.compile("[^(\u2e80-\u9fff\\w\\s`~!@#\\$%\\^&\\*\\(\\)_+-？（）——=\\[\\]{}\\|;。，、《》”：；“！……’:‘\"<,>\\.?/\\\\*')]");
        Matcher m = p.matcher(source);
        StringBuffer b = new StringBuffer();

        while (m.find()) {
            // The replacement holds only hex digits and brackets, so appendReplacement finds no
            // "$" or backslash to treat specially.
            m.appendReplacement(b, "[emoji:".concat(toHex(m.group(0))).concat("]"));
        }
        m.appendTail(b);
        return b.toString();
    }

    public static String toUnicodeEscape(String string){
        if(string==null) string="";
        int l=string.length();
        StringBuffer sb=new StringBuffer(1000);
        sb.setLength(0);
        for(int i=0;i<l;i++){
            char c=string.charAt(i);

            sb.append( "\\u"  );
            String s;
            s=Integer.toHexString(c>>>8);
            if(s.length()==1) sb.append("0");
            sb.append(s);
            s=Integer.toHexString(c&0x00ff);
            if(s.length()==1) sb.append("0");
            sb.append(s);
        }

        return new String(sb);
    }

    public static String toHex(String string){
        if(string==null) string="";
        int l=string.length();
        StringBuffer sb=new StringBuffer(1000);
        sb.setLength(0);
        for(int i=0;i<l;i++){
            char c=string.charAt(i);
            String s;
            // The same digits as toUnicodeEscape without the prefix: 'A' gives "0041".
            s=Integer.toHexString(c>>>8);
            if(s.length()==1) sb.append("0");
            sb.append(s);
            s=Integer.toHexString(c&0x00ff);
            if(s.length()==1) sb.append("0");
            sb.append(s);
        }

        return new String(sb);
    }


    public static String fromUnicodeEscape(String string){
        if(string==null) string="";
        if (string.indexOf("\\u") != -1) {
            int i=0,j=0;
            StringBuffer sb=new StringBuffer(1000);
            System.out.println(string.length());
            // Reads fixed six-character blocks from index 0, so it expects a run of escapes as
            // toUnicodeEscape writes them; a tail shorter than six characters is not read.
            while(i<string.length()-5){
                String s=string.substring(i,i+6);
                String hexDigits=s.substring(2);
                j=0;
                for(int k=0;k<hexDigits.length();k++){
                    char c=hexDigits.charAt(k);

                    switch(c){
                        case 'a':
                            // Each digit is weighted by 16 to the power of its distance from the
                            // end, so "0041" gives 4*16 + 1 = 65, the char 'A'.
                            j+=10*((int)Math.pow(16,hexDigits.length()-k-1));
                            break;
                        case 'b':
                            j+=11*((int)Math.pow(16,hexDigits.length()-k-1));
                            break;
                        case 'c':
                            j+=12*((int)Math.pow(16,hexDigits.length()-k-1));
                            break;
                        case 'd':
                            j+=13*((int)Math.pow(16,hexDigits.length()-k-1));
                            break;
                        case 'e':
                            j+=14*((int)Math.pow(16,hexDigits.length()-k-1));
                            break;
                        case 'f':
                            j+=15*((int)Math.pow(16,hexDigits.length()-k-1));
                            break;
                        default:
                            j+=(c-48)*((int)Math.pow(16,hexDigits.length()-k-1));
                    }
                }
                sb.append((char)j);
                i+=6;
            }
            string=sb.toString();
        }
        return string;
    }

}
