/*
 * Maps a fixed set of key strings, G1_ZH through G88_ZH, to time zone display labels. Each label
 * is a GMT offset in parentheses, then a Chinese zone name, then a time zone ID in parentheses.
 * The single static lookup builds the whole table on every call and returns the label for the
 * given key, so there is no shared state and no call order to respect.
 */
package com.meltevo.platform.common.constant;

import java.util.HashMap;
import java.util.Map;

public class SysTimeZone {

	/**
	 * Lookup is an exact, case-sensitive match on the key. Any key outside G1_ZH..G88_ZH yields
	 * null, because HashMap.get returns null for absent keys; this includes null itself and a
	 * lowercase "g20_zh".
	 */
	public  static String gettimezonemap(String key){
		// A new map is filled with all 88 entries on each call and dropped after the lookup, so no
		// caller sees or changes a shared table, at the cost of 88 puts per lookup.
		Map<String, String> tzmap = new HashMap();
		// Keys are numbered in descending order of the offset written in the label, from +14:00
		// here down to -11:00 at the end. The offset is fixed text and is not computed from the
		// zone's current rules.
		tzmap.put("G1_ZH", "(GMT+14:00) Line 岛时间 (Pacific/Kiritimati)");
		tzmap.put("G2_ZH", "(GMT+13:45) 查萨姆夏令时 (Pacific/Chatham)");
		tzmap.put("G3_ZH", "(GMT+13:00) 新西兰夏令时 (Pacific/Auckland)");
		tzmap.put("G4_ZH", "(GMT+13:00) 菲尼克斯群岛时间 (Pacific/Enderbury)");
		tzmap.put("G5_ZH", "(GMT+13:00) 东加时间 (Pacific/Tongatapu)");
		tzmap.put("G6_ZH", "(GMT+12:00) 彼得罗巴甫洛夫斯克时间 (Asia/Kamchatka)");
		tzmap.put("G7_ZH", "(GMT+12:00) 斐济时间 (Pacific/Fiji)");
		tzmap.put("G8_ZH", "(GMT+11:30) 诺福克时间 (Pacific/Norfolk)");
		tzmap.put("G9_ZH", "(GMT+11:00) 豪公夏令时 (Australia/Lord_Howe)");
		// Two keys can share a display name and differ only in the ID. G20_ZH and G22_ZH both read
		// 中国标准时间 but end with Asia/Shanghai and Asia/Taipei, so a caller that needs a unique zone
		// should read the parenthesised ID.
		tzmap.put("G10_ZH", "(GMT+11:00) 东部夏令时（新南威尔斯） (Australia/Sydney)");
		tzmap.put("G11_ZH", "(GMT+11:00) 所罗门群岛时间 (Pacific/Guadalcanal)");
		tzmap.put("G12_ZH", "(GMT+10:30) 中央夏令时（南澳大利亚） (Australia/Adelaide)");
		tzmap.put("G13_ZH", "(GMT+10:00) 东部标准时间（昆士兰） (Australia/Brisbane)");
		tzmap.put("G14_ZH", "(GMT+09:30) 中央标准时间（北领地） (Australia/Darwin)");
		tzmap.put("G15_ZH", "(GMT+09:00) 韩国标准时间 (Asia/Seoul)");
		tzmap.put("G16_ZH", "(GMT+09:00) 日本标准时间 (Asia/Tokyo)");
		tzmap.put("G17_ZH", "(GMT+08:00) 香港时间 (Asia/Hong_Kong)");
		tzmap.put("G18_ZH", "(GMT+08:00) 马来西亚时间 (Asia/Kuala_Lumpur)");
		tzmap.put("G19_ZH", "(GMT+08:00) 菲律宾时间 (Asia/Manila)");
		tzmap.put("G20_ZH", "(GMT+08:00) 中国标准时间 (Asia/Shanghai)");
		tzmap.put("G21_ZH", "(GMT+08:00) 新加坡时间 (Asia/Singapore)");
		tzmap.put("G22_ZH", "(GMT+08:00) 中国标准时间 (Asia/Taipei)");
		tzmap.put("G23_ZH", "(GMT+08:00) 西部标准时间（澳大利亚） (Australia/Perth)");
		tzmap.put("G24_ZH", "(GMT+07:00) 印度支那时间 (Asia/Bangkok)");
		tzmap.put("G25_ZH", "(GMT+07:00) 西印度尼西亚时间 (Asia/Jakarta)");
		tzmap.put("G26_ZH", "(GMT+07:00) 印度支那时间 (Asia/Saigon)");
		tzmap.put("G27_ZH", "(GMT+06:30) 缅甸时间 (Asia/Rangoon)");
		tzmap.put("G28_ZH", "(GMT+06:00) 孟加拉时间 (Asia/Dacca)");
		tzmap.put("G29_ZH", "(GMT+06:00) Yekaterinburg 时间 (Asia/Yekaterinburg)");
		tzmap.put("G30_ZH", "(GMT+05:45) 尼泊尔时间 (Asia/Katmandu)");
		tzmap.put("G31_ZH", "(GMT+05:30) 印度标准时间 (Asia/Calcutta)");
		tzmap.put("G32_ZH", "(GMT+05:30) 印度标准时间 (Asia/Colombo)");
		tzmap.put("G33_ZH", "(GMT+05:00) 巴基斯坦时间 (Asia/Karachi)");
		tzmap.put("G34_ZH", "(GMT+05:00) 乌兹别克斯坦时间 (Asia/Tashkent)");
		tzmap.put("G35_ZH", "(GMT+04:30) 阿富汗时间 (Asia/Kabul)");
		tzmap.put("G36_ZH", "(GMT+04:00) 波斯湾标准时间 (Asia/Dubai)");
		tzmap.put("G37_ZH", "(GMT+04:00) 乔治亚时间 (Asia/Tbilisi)");
		tzmap.put("G38_ZH", "(GMT+04:00) 莫斯科标准时间 (Europe/Moscow)");
		tzmap.put("G39_ZH", "(GMT+03:30) 伊朗标准时间 (Asia/Tehran)");
		tzmap.put("G40_ZH", "(GMT+03:00) 东非时间 (Africa/Nairobi)");
		tzmap.put("G41_ZH", "(GMT+03:00) 阿拉伯标准时间 (Asia/Baghdad)");
		tzmap.put("G42_ZH", "(GMT+03:00) 阿拉伯标准时间 (Asia/Kuwait)");
		tzmap.put("G43_ZH", "(GMT+03:00) 阿拉伯标准时间 (Asia/Riyadh)");
		tzmap.put("G44_ZH", "(GMT+03:00) Further-Eastern European Time (Europe/Minsk)");
		tzmap.put("G45_ZH", "(GMT+02:00) 东欧时间 (Africa/Cairo)");
		tzmap.put("G46_ZH", "(GMT+02:00) 南非标准时间 (Africa/Johannesburg)");
		tzmap.put("G47_ZH", "(GMT+02:00) 以色列标准时间 (Asia/Jerusalem)");
		tzmap.put("G48_ZH", "(GMT+02:00) 东欧时间 (Europe/Athens)");
		tzmap.put("G49_ZH", "(GMT+02:00) 东欧时间 (Europe/Bucharest)");
		tzmap.put("G50_ZH", "(GMT+02:00) 东欧时间 (Europe/Helsinki)");
		tzmap.put("G51_ZH", "(GMT+02:00) 东欧时间 (Europe/Istanbul)");
		// G62_ZH is the only entry whose ID is the plain GMT zone rather than an Area/City name.
		tzmap.put("G52_ZH", "(GMT+01:00) 中欧时间 (Africa/Algiers)");
		tzmap.put("G53_ZH", "(GMT+01:00) 中欧时间 (Europe/Amsterdam)");
		tzmap.put("G54_ZH", "(GMT+01:00) 中欧时间 (Europe/Berlin)");
		tzmap.put("G55_ZH", "(GMT+01:00) 中欧时间 (Europe/Brussels)");
		tzmap.put("G56_ZH", "(GMT+01:00) 中欧时间 (Europe/Paris)");
		tzmap.put("G57_ZH", "(GMT+01:00) 中欧时间 (Europe/Prague)");
		tzmap.put("G58_ZH", "(GMT+01:00) 中欧时间 (Europe/Rome)");
		tzmap.put("G59_ZH", "(GMT+00:00) 格林威治时间 (Europe/Dublin)");
		tzmap.put("G60_ZH", "(GMT+00:00) 西欧时间 (Europe/Lisbon)");
		tzmap.put("G61_ZH", "(GMT+00:00) 格林威治时间 (Europe/London)");
		tzmap.put("G62_ZH", "(GMT+00:00) 格林威治时间 (GMT)");
		tzmap.put("G63_ZH", "(GMT-01:00) 佛德角时间 (Atlantic/Cape_Verde)");
		tzmap.put("G64_ZH", "(GMT-02:00) 南乔治亚标准时间 (Atlantic/South_Georgia)");
		tzmap.put("G65_ZH", "(GMT-02:30) 纽芬兰夏令时 (America/St_Johns)");
		tzmap.put("G66_ZH", "(GMT-03:00) 阿根廷时间 (America/Buenos_Aires)");
		tzmap.put("G67_ZH", "(GMT-03:00) 大西洋夏令时 (America/Halifax)");
		tzmap.put("G68_ZH", "(GMT-03:00) 巴西利亚时间 (America/Sao_Paulo)");
		tzmap.put("G69_ZH", "(GMT-03:00) 大西洋夏令时 (Atlantic/Bermuda)");
		tzmap.put("G70_ZH", "(GMT-04:00) 东部夏令时 (America/Indianapolis)");
		tzmap.put("G71_ZH", "(GMT-04:00) 东部夏令时 (America/New_York)");
		tzmap.put("G72_ZH", "(GMT-04:00) 大西洋标准时间 (America/Puerto_Rico)");
		tzmap.put("G73_ZH", "(GMT-04:00) 智利时间 (America/Santiago)");
		tzmap.put("G74_ZH", "(GMT-04:30) 委内瑞拉时间 (America/Caracas)");
		tzmap.put("G75_ZH", "(GMT-05:00) 哥伦比亚时间 (America/Bogota)");
		tzmap.put("G76_ZH", "(GMT-05:00) 中央夏令时 (America/Chicago)");
		tzmap.put("G77_ZH", "(GMT-05:00) 秘鲁时间 (America/Lima)");
		tzmap.put("G78_ZH", "(GMT-05:00) 东部标准时间 (America/Panama)");
		tzmap.put("G79_ZH", "(GMT-06:00) Mountain 夏令时 (America/Denver)");
		tzmap.put("G80_ZH", "(GMT-06:00) 中央标准时间 (America/El_Salvador)");
		tzmap.put("G81_ZH", "(GMT-06:00) 中央标准时间 (America/Mexico_City)");
		tzmap.put("G82_ZH", "(GMT-07:00) 太平洋夏令时 (America/Los_Angeles)");
		tzmap.put("G83_ZH", "(GMT-07:00) Mountain 标准时间 (America/Phoenix)");
		tzmap.put("G84_ZH", "(GMT-07:00) 太平洋夏令时 (America/Tijuana)");
		tzmap.put("G85_ZH", "(GMT-08:00) 阿拉斯加夏令时 (America/Anchorage)");
		tzmap.put("G86_ZH", "(GMT-10:00) 夏威夷标准时间 (Pacific/Honolulu)");
		tzmap.put("G87_ZH", "(GMT-11:00) 纽威岛时间 (Pacific/Niue)");
		tzmap.put("G88_ZH", "(GMT-11:00) 萨摩亚群岛标准时间 (Pacific/Pago_Pago)");
		// Example: key "G20_ZH" returns "(GMT+08:00) 中国标准时间 (Asia/Shanghai)", while key "G89_ZH"
		// returns null, so callers must handle a null result.
		return tzmap.get(key);
	}
}
