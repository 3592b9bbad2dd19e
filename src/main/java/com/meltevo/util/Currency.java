/*
 * Holds a money amount as a double and offers three groups of operations on it. The first formats
 * the amount with a DecimalFormat pattern or as whole cents. The second spells it in Chinese
 * numerals. The third does arithmetic that returns a new Currency and leaves the receiver
 * unchanged. The float, double and String constructors round to cents, and so does every
 * arithmetic result, because it goes back through the double constructor. amountToChinese works on
 * its argument, not on the field, and builds the text with partTranslate over groups of four
 * digits. toChineseUpperCase and toChineseLowerCase read the field and use the recursive
 * dealInteger and dealDecimal with the tables below.
 */
package com.meltevo.util;

import com.meltevo.common.exceptions.BusiException;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Currency.java 工具类，主要完成货币格式化和汉字大小写转换功能
 */
public class Currency {
	/**
	 * toChineseUpperCase and toChineseLowerCase throw when amount is 10,000,000,000 or more, so
	 * dealInteger only ever gets values below that bound.
	 */
	private static final long MAX_VALUE = 10000000000L;
	private double amount = 0;

	private static final String DEFAULT_PATTERN = "###0.00";
	/**
	 * The default "###0.00" always prints two decimals and at least one integer digit, e.g. 5
	 * gives "5.00" and 1234.5 gives "1234.50"; setFormatter replaces it for later toString calls.
	 */
	private String pattern = DEFAULT_PATTERN;

	/**
	 * There are eleven entries so that index 10 yields 十, which dealInteger uses directly for the
	 * value 10.
	 */
	private String[] chineseLowerCaseNum = new String[] { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private String[] chineseUpperCaseNum = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾" };

	/**
	 * dealInteger reads index 1 as ten, 2 as hundred, 3 as thousand, 4 as 万, 5 as 亿 and 6 as 兆; it
	 * never uses index 0.
	 */
	private String[] chineseLowerCaseUnit = new String[] { "零", "十", "百", "千", "万", "亿", "兆" };

	private String[] chineseUpperCaseUnit = new String[] { "零", "拾", "佰", "仟", "万", "亿", "兆" };

	public Currency() {
	}

	public Currency(int amount) {
		this.amount = amount;
	}

	public Currency(long amount) {
		this.amount = amount;
	}

	/**
	 * amount * 100 is a float here, so Math.round returns an int and saturates at
	 * Integer.MAX_VALUE, which caps amounts near 21,474,836.47; e.g. 12.3456f becomes 1235 cents
	 * and then 12.35.
	 */
	public Currency(float amount) {
		this.amount = (double) (Math.round(amount * 100) / 100.00);
	}

	public Currency(double amount) {
		this.amount = (double) (Math.round(amount * 100) / 100.00);
	}

	public Currency(String amount) throws BusiException {
		try {
			// DecimalFormat.parse reads from the start and stops at the first character it cannot
			// use, so "12.3456abc" yields 12.3456 and then 12.35; a ParseException, raised only
			// when nothing parses, becomes a BusiException.
			this.amount = (double) (Math.round(new DecimalFormat("####.00").parse(amount).doubleValue() * 100) / 100.00);
		} catch (ParseException e) {
			throw new BusiException("货币格式不正确！");
		}
	}

	/**
	 * Holds only single digits 0–9, the upper-case forms, and is indexed by one decimal digit at a
	 * time.
	 */
	public String[] chineseDigits = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

	public String amountToChinese(double amount) {
		// Values beyond ±99,999,999,999,999.98 give an empty string rather than an exception.
		if (amount > 99999999999999.98 || amount < -99999999999999.98) {
			return "";
		}
		Boolean negative = false;
		if (amount < 0) {
			negative = true;
			amount = amount * (-1);
		}
		// Works in whole cents, e.g. 1234.56 becomes 123456, giving numFen 6 and numJiao 5 and
		// leaving temp at 1234.
		Long temp = Math.round(amount * 100);
		int numFen = (int) (temp % 10); // 分
		temp = temp / 10;
		int numJiao = (int) (temp % 10); // 角
		temp = temp / 10;
		// temp目前是金额的整数部分

		int[] parts = new int[20]; // 其中的元素是把原来金额整数部分分割为值在0~9999之间的整数
		int numParts = 0; // 记录把原来金额整数部分分割为了几个部分（每部分都在0~9999之间）
		// Splits the integer part into four-digit groups, lowest first, e.g. 123456789 gives parts
		// {6789, 2345, 1} and numParts 3; an integer part of 0 gives numParts 0.
		for (int i = 0;; i++) {
			if (temp == 0)
				break;
			int part = (int) (temp % 10000);
			parts[i] = part;
			numParts++;
			temp = temp / 10000;
		}

		// Updated only for even groups (units and 亿 levels); it records whether that group spelled
		// out as empty, so that an empty 万 group above it is written as a single 零 and no 万.
		boolean beforeWanIsZero = true; // 标志"万"下面一级是不是 零

		String chineseStr = "";
		// The string grows from the lowest group upward, and each group's text and unit are put in
		// front. E.g. 10005 gives parts {5, 1}: "伍" comes first, then the lower group (5, between
		// 1 and 999) brings in "零", then "万" and "壹", for "壹万零伍".
		for (int i = 0; i < numParts; i++) {
			String partChinese = partTranslate(parts[i]);
			if (i % 2 == 0) {
				if ("".equals(partChinese))
					beforeWanIsZero = true;
				else
					beforeWanIsZero = false;
			}
			if (i != 0) {
				if (i % 2 == 0)
					chineseStr = "亿" + chineseStr;
				else {
					if ("".equals(partChinese) && !beforeWanIsZero)
						chineseStr = "零" + chineseStr;
					else {
						if (parts[i - 1] < 1000 && parts[i - 1] > 0)
							chineseStr = "零" + chineseStr;
						chineseStr = "万" + chineseStr;
					}
				}
			}
			chineseStr = partChinese + chineseStr;
		}
		// A zero integer part spells as 零, and the 负 sign goes only on a non-empty integer text.
		if ("".equals(chineseStr)) {
			chineseStr = chineseDigits[0];
		} else if (negative) {
			chineseStr = "负" + chineseStr;
		}
		chineseStr = chineseStr + "元";
		// E.g. 1.00 ends "元整", 1.20 ends "元贰角", 1.03 ends "元零叁分" and 1.23 ends "元贰角叁分".
		if (numFen == 0 && numJiao == 0) {
			chineseStr = chineseStr + "整";
		} else if (numFen == 0) { // 0 分，2 角
			chineseStr = chineseStr + chineseDigits[numJiao] + "角";
		} else if (numJiao == 0) { // 3 分，0 角
			chineseStr = chineseStr + "零" + chineseDigits[numFen] + "分";
		} else { // 3 分，2 角
			chineseStr = chineseStr + chineseDigits[numJiao] + "角" + chineseDigits[numFen] + "分";
		}

		return chineseStr;

	}

	/*
	 * partTranslate 用来把阿拉伯金额的一个特定部分转化为中文。 参数 amountPart
	 * 是阿拉伯金额的一个部分。这个部分的取值范围是 0～9999。
	 */
	public String partTranslate(int amountPart) {
		// Out-of-range input gives an empty string, the same as 0, so callers read "" as an
		// all-zero group.
		if (amountPart < 0 || amountPart > 9999) {
			return "";
		}
		String[] units = new String[] { "", "拾", "佰", "仟" };

		int temp = amountPart;
		String amountStr = new Integer(amountPart).toString();
		int amountStrLength = amountStr.length();
		// Starting as true means trailing zeros give no 零, and a run of zeros inside the number
		// collapses to one 零. E.g. 1010 gives "壹仟零壹拾", and 1001 gives "壹仟零壹".
		boolean lastIsZero = true; // 在从低位往高位循环时，记录上一位数字是不是 0
		String chineseStr = "";

		for (int i = 0; i < amountStrLength; i++) {
			if (temp == 0) // 高位已无数据
				break;
			int digit = temp % 10;
			if (digit == 0) { // 取到的数字为 0
				if (!lastIsZero) // 前一个数字不是 0，则在中文前面加个 0
					chineseStr = "零" + chineseStr;
				lastIsZero = true;
			} else { // 取到的数字不是 0
				chineseStr = chineseDigits[digit] + units[i] + chineseStr;
				lastIsZero = false;
			}
			temp = temp / 10;
		}

		return chineseStr;
	}

	public void setCurrencyByCoin(String amount) throws BusiException {
		try {
			// The text is read as a count of cents; intValue drops any fraction and the division
			// by 100 runs in double, e.g. "12345" gives 123.45.
			this.amount = (double) new DecimalFormat("####").parse(amount).intValue() / 100;
		} catch (ParseException e) {
			throw new BusiException("货币格式不正确！");
		}
	}

	public void setFormatter(String pattern) {
		this.pattern = pattern;
	}

	public String toString() {
		// A pattern stored by setFormatter is not checked when it is set, so a malformed one
		// surfaces here as an IllegalArgumentException from DecimalFormat.
		return new DecimalFormat(this.pattern).format(this.amount);
	}

	public String toCoinString() {
		// The "#" pattern prints no decimals, and DecimalFormat rounds half-even by default, e.g.
		// 123.45 gives "12345" and 0 gives "0".
		return new DecimalFormat("#").format(this.amount * 100);
	}

	/**
	 * 处理整数部分
	 * 
	 * @param num
	 *            eg: 100 源数
	 * @param isUpperCase
	 *            是否是金融类大写
	 * @return String eg: 壹佰
	 */
	private String dealInteger(long num, boolean isUpperCase) {
		// Each branch splits num at one magnitude, spells the high part (recursively from 万
		// upward) plus a unit, and adds 零 when the remainder is shorter than the unit needs. E.g.
		// 105 gives "壹佰零伍" and 10005 gives "壹万零伍".
		String[] chineseNum = null;
		String[] chineseUnit = null;
		if (isUpperCase) {
			chineseNum = chineseUpperCaseNum;
			chineseUnit = chineseUpperCaseUnit;
		} else {
			chineseNum = chineseLowerCaseNum;
			chineseUnit = chineseLowerCaseUnit;
		}

		if (num < 0) {
			return "负" + dealInteger(-num, isUpperCase);
		} else if (num < 11) { // 0-->10
			return chineseNum[(int) num];
		} else if (num < 20) { // 11-->19
			return chineseNum[1] + chineseUnit[1] + chineseNum[(int) (num % 10)];
		} else if (num < 100) { // 20-->99
			if (num % 10 == 0)
				return chineseNum[(int) (num / 10)] + chineseUnit[1];
			else
				return chineseNum[(int) (num / 10)] + chineseUnit[1] + chineseNum[(int) (num % 10)];
		} else if (num < 1000) { // 100-->999
			if (num % 100 == 0)
				return chineseNum[(int) (num / 100)] + chineseUnit[2];
			else {
				if (num % 100 < 10)
					return chineseNum[(int) (num / 100)] + chineseUnit[2] + chineseNum[0]
							+ dealInteger(num % 100, isUpperCase);
				else
					return chineseNum[(int) (num / 100)] + chineseUnit[2] + dealInteger(num % 100, isUpperCase);
			}
		} else if (num < 10000) { // 1000-->9999
			if (num % 1000 == 0)
				return chineseNum[(int) (num / 1000)] + chineseUnit[3];
			else {
				if (num % 1000 < 100)
					return chineseNum[(int) (num / 1000)] + chineseUnit[3] + chineseNum[0]
							+ dealInteger(num % 1000, isUpperCase);
				else
					return chineseNum[(int) (num / 1000)] + chineseUnit[3] + dealInteger(num % 1000, isUpperCase);
			}
		} else if (num < 100000000) { // 10000-->99999999
			if (num % 10000 == 0)
				return dealInteger(num / 10000, isUpperCase) + chineseUnit[4];
			else {
				if (num % 10000 < 1000)
					return dealInteger(num / 10000, isUpperCase) + chineseUnit[4] + chineseNum[0]
							+ dealInteger(num % 10000, isUpperCase);
				else
					return dealInteger(num / 10000, isUpperCase) + chineseUnit[4] + dealInteger(num % 10000, isUpperCase);
			}
		} else if (num < 1000000000000L) { // 100000000-->999999999999
			if (num % 100000000 == 0)
				return dealInteger(num / 100000000, isUpperCase) + chineseUnit[5];
			else {
				if (num % 100000000 < 1000000)
					return dealInteger(num / 100000000, isUpperCase) + chineseUnit[5] + chineseNum[0]
							+ dealInteger(num % 100000000, isUpperCase);
				else
					return dealInteger(num / 100000000, isUpperCase) + chineseUnit[5]
							+ dealInteger(num % 100000000, isUpperCase);
			}
		} else {
			if (num % 1000000000000L == 0)
				return dealInteger(num / 1000000000000L, isUpperCase) + chineseUnit[6];
			else {
				if (num % 1000000000000L < 100000000)
					return dealInteger(num / 1000000000000L, isUpperCase) + chineseUnit[6] + chineseNum[0]
							+ dealInteger(num % 1000000000000L, isUpperCase);
				else
					return dealInteger(num / 1000000000000L, isUpperCase) + chineseUnit[6]
							+ dealInteger(num % 1000000000000L, isUpperCase);
			}
		}
	}

	/**
	 * 处理小数部分
	 */
	private String dealDecimal(int num, boolean isUpperCase) {
		String[] chineseNum = null;
		if (isUpperCase) {
			chineseNum = chineseUpperCaseNum;
		} else {
			chineseNum = chineseLowerCaseNum;
		}
		// num is cents 0–99: 0 gives "", 5 gives "零角伍分", 30 gives "叁角" and 35 gives "叁角伍分".
		if (num == 0)
			return "";
		else if (num < 10)
			return chineseNum[0] + "角" + chineseNum[num] + "分";
		else {
			if (num % 10 == 0)
				return chineseNum[num / 10] + "角";
			else
				return chineseNum[num / 10] + "角" + chineseNum[num % 10] + "分";
		}
	}

	/**
	 * 转下汉语大写
	 * 
	 * @return String
	 * @throws BusiException
	 */
	public String toChineseUpperCase() throws BusiException {
		if (amount >= MAX_VALUE) {
			throw new BusiException("超过最大的处理能力！");
		}
		// Math.floor splits off the integer part, and the rest is rounded to cents. "整" is
		// appended even when jiao or fen are present, e.g. 105.3 gives "壹佰零伍元叁角整".
		long intSect = new Double(Math.floor(amount)).longValue(); // 取整数部分
		int decimalSect = (int) Math.round((amount - intSect) * 100);// 取小数部分，并四舍五入
		return this.dealInteger(intSect, true) + "元" + this.dealDecimal(decimalSect, true) + "整";
	}

	/**
	 * 将传入的金额转下汉语小写
	 * 
	 * @return String
	 * @throws BusiException
	 */
	public String toChineseLowerCase() throws BusiException {
		if (amount >= MAX_VALUE) {
			throw new BusiException("超过最大的处理能力！");
		}
		long intSect = new Double(Math.floor(amount)).longValue(); // 取整数部分
		int decimalSect = (int) Math.round((amount - intSect) * 100);// 取小数部分，并四舍五入
		return this.dealInteger(intSect, false) + "元" + this.dealDecimal(decimalSect, false) + "整";

	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Currency)) {
			return false;
		}
		Currency o = (Currency) obj;
		// Compares the stored doubles exactly; because of the rounding to cents, equal amounts
		// built from float, double and String inputs usually compare equal.
		if (amount == o.amount) {
			return true;
		}
		return false;
	}

	public Currency add(Currency c) {
		// Results pass through the double constructor and are rounded to cents, e.g. 10 divided by
		// 3 gives 3.33. Division by zero gives Infinity, which Math.round turns into
		// Long.MAX_VALUE cents, and 0/0 gives NaN, which rounds to 0.
		return new Currency(amount + c.amount);
	}

	public Currency substract(Currency c) {
		return new Currency(amount - c.amount);
	}

	public Currency mutiply(Currency c) {
		return new Currency(amount * c.amount);
	}

	public Currency divide(Currency c) {
		return new Currency(amount / c.amount);
	}

	public Currency add(double c) {
		return new Currency(amount + c);
	}

	public Currency substract(double c) {
		return new Currency(amount - c);
	}

	public Currency mutiply(double c) {
		return new Currency(amount * c);
	}

	public Currency divide(double c) {
		return new Currency(amount / c);
	}

	public double doubleValue() {
		return amount;
	}

	public Double asDouble() {
		return new Double(amount);
	}

	public Integer asInteger() {
		// intValue truncates toward zero, e.g. 12.99 gives 12 and -12.99 gives -12.
		return new Integer(new Double(amount).intValue());
	}
}
