/*
 * Returns the picker's country data as fixed JSON text, built anew on each call; nothing is cached
 * or fetched. The caller parses both arrays, sorts the full list itself and puts the common
 * entries on top. The order inside getRoaming therefore does not matter, while the order inside
 * getChina decides what the user sees first.
 */
package com.mobile.cloudcubic.login.utils;

/**
 * The countries and regions of the dialling-code picker, as JSON arrays of {en, zh, code}
 * (code without the "+"): getRoaming() the whole list (sorted by the picker), getChina() the
 * common ones the picker puts on top (it inserts each at the top, so they show in reverse order:
 * 中国 first).
 */
public class GlobalRoamingUtils {

    /**
     * Each object gives the English name, the Chinese name and the bare dialling digits. A code
     * can repeat: Canada and United States both carry 1, and Kazakhstan and Russia both carry 7,
     * so a code alone does not identify an entry. Every object except the last ends with a comma,
     * which keeps the string a valid JSON array; a new country must keep that pattern.
     */
    public String getRoaming() {
        return "["
            + "{\"en\":\"Australia\",\"zh\":\"澳大利亚\",\"code\":\"61\"},"
            + "{\"en\":\"Austria\",\"zh\":\"奥地利\",\"code\":\"43\"},"
            + "{\"en\":\"Brazil\",\"zh\":\"巴西\",\"code\":\"55\"},"
            + "{\"en\":\"Belgium\",\"zh\":\"比利时\",\"code\":\"32\"},"
            + "{\"en\":\"Cambodia\",\"zh\":\"柬埔寨\",\"code\":\"855\"},"
            + "{\"en\":\"Canada\",\"zh\":\"加拿大\",\"code\":\"1\"},"
            + "{\"en\":\"Denmark\",\"zh\":\"丹麦\",\"code\":\"45\"},"
            + "{\"en\":\"Egypt\",\"zh\":\"埃及\",\"code\":\"20\"},"
            + "{\"en\":\"Fiji\",\"zh\":\"斐济\",\"code\":\"679\"},"
            + "{\"en\":\"Finland\",\"zh\":\"芬兰\",\"code\":\"358\"},"
            + "{\"en\":\"France\",\"zh\":\"法国\",\"code\":\"33\"},"
            + "{\"en\":\"Germany\",\"zh\":\"德国\",\"code\":\"49\"},"
            + "{\"en\":\"Greece\",\"zh\":\"希腊\",\"code\":\"30\"},"
            + "{\"en\":\"India\",\"zh\":\"印度\",\"code\":\"91\"},"
            + "{\"en\":\"Indonesia\",\"zh\":\"印度尼西亚\",\"code\":\"62\"},"
            + "{\"en\":\"Ireland\",\"zh\":\"爱尔兰\",\"code\":\"353\"},"
            + "{\"en\":\"Israel\",\"zh\":\"以色列\",\"code\":\"972\"},"
            + "{\"en\":\"Italy\",\"zh\":\"意大利\",\"code\":\"39\"},"
            + "{\"en\":\"Japan\",\"zh\":\"日本\",\"code\":\"81\"},"
            + "{\"en\":\"Kazakhstan\",\"zh\":\"哈萨克斯坦\",\"code\":\"7\"},"
            + "{\"en\":\"Korea\",\"zh\":\"韩国\",\"code\":\"82\"},"
            + "{\"en\":\"Laos\",\"zh\":\"老挝\",\"code\":\"856\"},"
            + "{\"en\":\"Malaysia\",\"zh\":\"马来西亚\",\"code\":\"60\"},"
            + "{\"en\":\"Mexico\",\"zh\":\"墨西哥\",\"code\":\"52\"},"
            + "{\"en\":\"Mongolia\",\"zh\":\"蒙古\",\"code\":\"976\"},"
            + "{\"en\":\"Myanmar\",\"zh\":\"缅甸\",\"code\":\"95\"},"
            + "{\"en\":\"Nauru\",\"zh\":\"瑙鲁\",\"code\":\"674\"},"
            + "{\"en\":\"Nepal\",\"zh\":\"尼泊尔\",\"code\":\"977\"},"
            + "{\"en\":\"Netherlands\",\"zh\":\"荷兰\",\"code\":\"31\"},"
            + "{\"en\":\"New Zealand\",\"zh\":\"新西兰\",\"code\":\"64\"},"
            + "{\"en\":\"Norway\",\"zh\":\"挪威\",\"code\":\"47\"},"
            + "{\"en\":\"Pakistan\",\"zh\":\"巴基斯坦\",\"code\":\"92\"},"
            + "{\"en\":\"Philippines\",\"zh\":\"菲律宾\",\"code\":\"63\"},"
            + "{\"en\":\"Poland\",\"zh\":\"波兰\",\"code\":\"48\"},"
            + "{\"en\":\"Portugal\",\"zh\":\"葡萄牙\",\"code\":\"351\"},"
            + "{\"en\":\"Russia\",\"zh\":\"俄罗斯\",\"code\":\"7\"},"
            + "{\"en\":\"Saudi Arabia\",\"zh\":\"沙特阿拉伯\",\"code\":\"966\"},"
            + "{\"en\":\"Singapore\",\"zh\":\"新加坡\",\"code\":\"65\"},"
            + "{\"en\":\"South Africa\",\"zh\":\"南非\",\"code\":\"27\"},"
            + "{\"en\":\"Spain\",\"zh\":\"西班牙\",\"code\":\"34\"},"
            + "{\"en\":\"Sweden\",\"zh\":\"瑞典\",\"code\":\"46\"},"
            + "{\"en\":\"Switzerland\",\"zh\":\"瑞士\",\"code\":\"41\"},"
            + "{\"en\":\"Thailand\",\"zh\":\"泰国\",\"code\":\"66\"},"
            + "{\"en\":\"Turkey\",\"zh\":\"土耳其\",\"code\":\"90\"},"
            + "{\"en\":\"United Arab Emirates\",\"zh\":\"阿联酋\",\"code\":\"971\"},"
            + "{\"en\":\"United Kingdom\",\"zh\":\"英国\",\"code\":\"44\"},"
            + "{\"en\":\"United States\",\"zh\":\"美国\",\"code\":\"1\"},"
            + "{\"en\":\"Vietnam\",\"zh\":\"越南\",\"code\":\"84\"}"
            + "]";
    }

    /**
     * The picker inserts these one after another at the top, so the last object ends up first:
     * China, then Hong Kong, Macao and Taiwan. An entry meant to show first must therefore go
     * last. None of these four is in getRoaming, so they appear only in the common group.
     */
    public String getChina() {
        return "["
            + "{\"en\":\"Taiwan\",\"zh\":\"中国台湾\",\"code\":\"886\"},"
            + "{\"en\":\"Macao\",\"zh\":\"中国澳门\",\"code\":\"853\"},"
            + "{\"en\":\"Hong Kong\",\"zh\":\"中国香港\",\"code\":\"852\"},"
            + "{\"en\":\"China\",\"zh\":\"中国\",\"code\":\"86\"}"
            + "]";
    }
}
