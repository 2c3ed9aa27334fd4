/*
 * Gathers error code values as string constants, one public static final field per code, each
 * field named after its digits. Strings keep leading zeros ("0001", "0010", "0011", "0012") and
 * the five-digit codes exactly as written. The view models above turn a code into an int with
 * Integer.valueOf or parseInt, which drops those zeros, so "0011" becomes 11. Every field is a
 * compile-time constant, so it can serve as a String switch label and is inlined into calling
 * classes. Changing a value therefore needs those callers rebuilt.
 */
package com.quadario.chatlive.biz2;

/**
 * 全量异常参数code定义
 */
public final class ResultCodes {
    /**
     * Declaration order is not numeric: 5025 and 5026 come first, while 5001 to 5024 are declared
     * near the end. Search by value before adding a code.
     */
    public static final String CODE_5025 = "5025";
    public static final String CODE_5026 = "5026";
    /**
     * Compare with equals on strings. "11".equals(CODE_0011) is false, while both parse to the int
     * 11.
     */
    public static final String CODE_0011 = "0011";
    /**
     * Codes 1011 through 1031 form one consecutive run, with 0012 declared in the middle of it.
     */
    public static final String CODE_1011 = "1011";
    public static final String CODE_1012 = "1012";
    public static final String CODE_1013 = "1013";
    public static final String CODE_1014 = "1014";
    public static final String CODE_1015 = "1015";
    public static final String CODE_1016 = "1016";
    public static final String CODE_1017 = "1017";
    public static final String CODE_1018 = "1018";
    public static final String CODE_1019 = "1019";
    public static final String CODE_1020 = "1020";
    public static final String CODE_1021 = "1021";
    public static final String CODE_1022 = "1022";
    public static final String CODE_1023 = "1023";
    public static final String CODE_1024 = "1024";
    public static final String CODE_1025 = "1025";
    public static final String CODE_1026 = "1026";
    public static final String CODE_1027 = "1027";
    public static final String CODE_1028 = "1028";
    /**
     * Declared among the 10xx codes, but its value has a leading zero and parses to 12.
     */
    public static final String CODE_0012 = "0012";
    public static final String CODE_1029 = "1029";
    public static final String CODE_1030 = "1030";
    public static final String CODE_1031 = "1031";
    /**
     * 1100 sits here, while 1101 to 1122 follow further down, after 2011.
     */
    public static final String CODE_1100 = "1100";
    /**
     * Parses to 10, so after conversion to int it cannot be told apart from a code written as
     * "10".
     */
    public static final String CODE_0010 = "0010";
    /**
     * 1214 to 1228 are declared before 1210 to 1213, which appear later.
     */
    public static final String CODE_1214 = "1214";
    public static final String CODE_1215 = "1215";
    public static final String CODE_1216 = "1216";
    public static final String CODE_1217 = "1217";
    public static final String CODE_1218 = "1218";
    public static final String CODE_1219 = "1219";
    public static final String CODE_1220 = "1220";
    public static final String CODE_1221 = "1221";
    public static final String CODE_1222 = "1222";
    public static final String CODE_1223 = "1223";
    public static final String CODE_1224 = "1224";
    public static final String CODE_1225 = "1225";
    public static final String CODE_1226 = "1226";
    public static final String CODE_1227 = "1227";
    public static final String CODE_1228 = "1228";
    /**
     * 2001 to 2011 run without gaps. 2012 to 2017 are declared later, after 4211.
     */
    public static final String CODE_2001 = "2001";
    public static final String CODE_2002 = "2002";
    public static final String CODE_2003 = "2003";
    public static final String CODE_2004 = "2004";
    public static final String CODE_2005 = "2005";
    public static final String CODE_2006 = "2006";
    public static final String CODE_2007 = "2007";
    public static final String CODE_2008 = "2008";
    public static final String CODE_2009 = "2009";
    public static final String CODE_2010 = "2010";
    public static final String CODE_2011 = "2011";
    /**
     * Second half of the 11xx range. Together with CODE_1100 above, it covers 1100 to 1122 with no
     * gaps.
     */
    public static final String CODE_1101 = "1101";
    public static final String CODE_1102 = "1102";
    public static final String CODE_1103 = "1103";
    public static final String CODE_1104 = "1104";
    public static final String CODE_1105 = "1105";
    public static final String CODE_1106 = "1106";
    public static final String CODE_1107 = "1107";
    public static final String CODE_1108 = "1108";
    public static final String CODE_1109 = "1109";
    public static final String CODE_1110 = "1110";
    public static final String CODE_1111 = "1111";
    public static final String CODE_1112 = "1112";
    public static final String CODE_1113 = "1113";
    public static final String CODE_1114 = "1114";
    public static final String CODE_1115 = "1115";
    public static final String CODE_1116 = "1116";
    public static final String CODE_1117 = "1117";
    public static final String CODE_1118 = "1118";
    public static final String CODE_1119 = "1119";
    public static final String CODE_1120 = "1120";
    public static final String CODE_1121 = "1121";
    public static final String CODE_1122 = "1122";
    /**
     * Completes the 121x range started by CODE_1214.
     */
    public static final String CODE_1210 = "1210";
    public static final String CODE_1211 = "1211";
    public static final String CODE_1212 = "1212";
    public static final String CODE_1213 = "1213";
    /**
     * The smallest code here, parsing to the int 1.
     */
    public static final String CODE_0001 = "0001";
    /**
     * 4014 to 4017 come before 4000 to 4013, which are declared further down.
     */
    public static final String CODE_4014 = "4014";
    public static final String CODE_4015 = "4015";
    public static final String CODE_4016 = "4016";
    public static final String CODE_4017 = "4017";
    /**
     * The 41xx run covers 4101 to 4111 and the 42xx run 4201 to 4211, each without gaps.
     */
    public static final String CODE_4101 = "4101";
    public static final String CODE_4102 = "4102";
    public static final String CODE_4103 = "4103";
    public static final String CODE_4104 = "4104";
    public static final String CODE_4105 = "4105";
    public static final String CODE_4106 = "4106";
    public static final String CODE_4107 = "4107";
    public static final String CODE_4108 = "4108";
    public static final String CODE_4109 = "4109";
    public static final String CODE_4110 = "4110";
    public static final String CODE_4111 = "4111";
    public static final String CODE_4201 = "4201";
    public static final String CODE_4202 = "4202";
    public static final String CODE_4203 = "4203";
    public static final String CODE_4204 = "4204";
    public static final String CODE_4205 = "4205";
    public static final String CODE_4206 = "4206";
    public static final String CODE_4207 = "4207";
    public static final String CODE_4208 = "4208";
    public static final String CODE_4209 = "4209";
    public static final String CODE_4210 = "4210";
    public static final String CODE_4211 = "4211";
    public static final String CODE_2012 = "2012";
    public static final String CODE_2013 = "2013";
    public static final String CODE_2014 = "2014";
    public static final String CODE_2015 = "2015";
    public static final String CODE_2016 = "2016";
    public static final String CODE_2017 = "2017";
    /**
     * 3000 to 3002 and 3100 to 3102 are the only 3xxx codes.
     */
    public static final String CODE_3000 = "3000";
    public static final String CODE_3001 = "3001";
    public static final String CODE_3002 = "3002";
    public static final String CODE_3100 = "3100";
    public static final String CODE_3101 = "3101";
    public static final String CODE_3102 = "3102";
    /**
     * Completes the 40xx range, so 4000 to 4017 are all present.
     */
    public static final String CODE_4000 = "4000";
    public static final String CODE_4001 = "4001";
    public static final String CODE_4002 = "4002";
    public static final String CODE_4003 = "4003";
    public static final String CODE_4004 = "4004";
    public static final String CODE_4005 = "4005";
    public static final String CODE_4006 = "4006";
    public static final String CODE_4007 = "4007";
    public static final String CODE_4008 = "4008";
    public static final String CODE_4009 = "4009";
    public static final String CODE_4010 = "4010";
    public static final String CODE_4011 = "4011";
    public static final String CODE_4012 = "4012";
    public static final String CODE_4013 = "4013";
    /**
     * 5001 stands alone here. 5002 is declared after 6101, and 5003 onward at the end.
     */
    public static final String CODE_5001 = "5001";
    /**
     * 6102 to 6108 come before 6101, which is declared later on its own.
     */
    public static final String CODE_6102 = "6102";
    public static final String CODE_6103 = "6103";
    public static final String CODE_6104 = "6104";
    public static final String CODE_6105 = "6105";
    public static final String CODE_6106 = "6106";
    public static final String CODE_6107 = "6107";
    public static final String CODE_6108 = "6108";
    /**
     * 6200 to 6203 form the only 62xx run.
     */
    public static final String CODE_6200 = "6200";
    public static final String CODE_6201 = "6201";
    public static final String CODE_6202 = "6202";
    public static final String CODE_6203 = "6203";
    /**
     * The only 7xxx code.
     */
    public static final String CODE_7000 = "7000";
    /**
     * 8000 to 8011 run without gaps.
     */
    public static final String CODE_8000 = "8000";
    public static final String CODE_8001 = "8001";
    public static final String CODE_8002 = "8002";
    public static final String CODE_8003 = "8003";
    public static final String CODE_8004 = "8004";
    public static final String CODE_8005 = "8005";
    public static final String CODE_8006 = "8006";
    public static final String CODE_8007 = "8007";
    public static final String CODE_8008 = "8008";
    public static final String CODE_8009 = "8009";
    public static final String CODE_8010 = "8010";
    public static final String CODE_8011 = "8011";
    /**
     * 9000 and 9001 are here. 9002 to 9004 follow after 5002.
     */
    public static final String CODE_9000 = "9000";
    public static final String CODE_9001 = "9001";
    /**
     * The 43xx to 47xx groups are sparse: 4301, 4302, 4401, 4402, 4501, then 4601 to 4610 and 4701
     * with 4710 to 4718.
     */
    public static final String CODE_4301 = "4301";
    public static final String CODE_4302 = "4302";
    public static final String CODE_4401 = "4401";
    public static final String CODE_4402 = "4402";
    public static final String CODE_4501 = "4501";
    public static final String CODE_4601 = "4601";
    public static final String CODE_4602 = "4602";
    public static final String CODE_4603 = "4603";
    public static final String CODE_4604 = "4604";
    public static final String CODE_4605 = "4605";
    public static final String CODE_4606 = "4606";
    public static final String CODE_4607 = "4607";
    public static final String CODE_4608 = "4608";
    public static final String CODE_4609 = "4609";
    public static final String CODE_4610 = "4610";
    public static final String CODE_4701 = "4701";
    public static final String CODE_4710 = "4710";
    public static final String CODE_4711 = "4711";
    public static final String CODE_4712 = "4712";
    public static final String CODE_4713 = "4713";
    public static final String CODE_4714 = "4714";
    public static final String CODE_4715 = "4715";
    public static final String CODE_4716 = "4716";
    public static final String CODE_4717 = "4717";
    public static final String CODE_4718 = "4718";
    /**
     * Sits out of order behind the 47xx codes. The rest of the 61xx run is declared earlier.
     */
    public static final String CODE_6101 = "6101";
    public static final String CODE_5002 = "5002";
    public static final String CODE_9002 = "9002";
    public static final String CODE_9003 = "9003";
    public static final String CODE_9004 = "9004";
    /**
     * Five-digit codes start here. The largest, 10317, is far within int range, so
     * Integer.parseInt converts every value in this class without overflow.
     */
    public static final String CODE_10001 = "10001";
    public static final String CODE_10002 = "10002";
    public static final String CODE_10010 = "10010";
    public static final String CODE_10011 = "10011";
    public static final String CODE_10020 = "10020";
    public static final String CODE_10021 = "10021";
    /**
     * CODE_10021_2 and CODE_10021_3 hold the same string as CODE_10021, so equals and parsing give
     * identical results for all three.
     */
    public static final String CODE_10021_2 = "10021";
    public static final String CODE_10021_3 = "10021";
    /**
     * 10030, 10100 and 10101 are single codes between the 100xx and 102xx groups.
     */
    public static final String CODE_10030 = "10030";
    public static final String CODE_10100 = "10100";
    public static final String CODE_10101 = "10101";
    public static final String CODE_10201 = "10201";
    public static final String CODE_10202 = "10202";
    /**
     * 10301 is declared between 10202 and 10203. The rest of the 103xx run, 10302 to 10317,
     * follows after 10207.
     */
    public static final String CODE_10301 = "10301";
    public static final String CODE_10203 = "10203";
    public static final String CODE_10204 = "10204";
    public static final String CODE_10205 = "10205";
    public static final String CODE_10206 = "10206";
    public static final String CODE_10207 = "10207";
    public static final String CODE_10302 = "10302";
    public static final String CODE_10303 = "10303";
    public static final String CODE_10304 = "10304";
    public static final String CODE_10305 = "10305";
    public static final String CODE_10306 = "10306";
    public static final String CODE_10307 = "10307";
    public static final String CODE_10308 = "10308";
    public static final String CODE_10309 = "10309";
    public static final String CODE_10310 = "10310";
    public static final String CODE_10311 = "10311";
    public static final String CODE_10312 = "10312";
    public static final String CODE_10313 = "10313";
    public static final String CODE_10314 = "10314";
    public static final String CODE_10315 = "10315";
    public static final String CODE_10316 = "10316";
    public static final String CODE_10317 = "10317";
    /**
     * 5003 to 5024 close the class. With 5001, 5002, 5025 and 5026 declared earlier, the 50xx
     * range covers 5001 to 5026 without gaps.
     */
    public static final String CODE_5003 = "5003";
    public static final String CODE_5004 = "5004";
    public static final String CODE_5005 = "5005";
    public static final String CODE_5006 = "5006";
    public static final String CODE_5007 = "5007";
    public static final String CODE_5008 = "5008";
    public static final String CODE_5009 = "5009";
    public static final String CODE_5010 = "5010";
    public static final String CODE_5011 = "5011";
    public static final String CODE_5012 = "5012";
    public static final String CODE_5013 = "5013";
    public static final String CODE_5014 = "5014";
    public static final String CODE_5015 = "5015";
    public static final String CODE_5016 = "5016";
    public static final String CODE_5017 = "5017";
    public static final String CODE_5018 = "5018";
    public static final String CODE_5019 = "5019";
    public static final String CODE_5020 = "5020";
    public static final String CODE_5021 = "5021";
    public static final String CODE_5022 = "5022";
    public static final String CODE_5023 = "5023";
    public static final String CODE_5024 = "5024";
}
