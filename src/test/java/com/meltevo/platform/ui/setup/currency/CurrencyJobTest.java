/*
 * Walks the basic currency setup through currency.action. It enables currencies with CNY as
 * corporate currency when not done yet, adds USD and EUR, changes a rate, edits decimal digits,
 * disables EUR and finally makes USD the corporate currency. Rates are relative to the corporate
 * currency, so after the switch USD is 1 and CNY becomes 1/0.15 ≈ 6.6667. A second test checks
 * that an unparsable rate is refused and that an unknown step gives a null result.
 */
package com.meltevo.platform.ui.setup.currency;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 108: currencies — enable, list, new, rates, edit, disable, corporate currency. */
public class CurrencyJobTest extends SetupTestCase {

	private String cur(String... params) throws Exception {
		return post("/currency.action", params);
	}

	private String idOf(String code) {
		return (String) rows("select id from tp_sys_currency where currency_code='" + code + "'").get(0).get("ID");
	}

	/**
	 * Returns the first map whose key holds value, or null. value must not be null, since equals
	 * is called on it.
	 */
	private Map find(List<Map> list, String key, String value) {
		for (Map m : list) {
			if (value.equals(m.get(key))) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Reads RATE as a double through Number, whatever numeric type the row holds.
	 */
	private double rate(String code) {
		return ((Number) rows("select rate from tp_sys_currency where currency_code='" + code + "'").get(0).get("RATE")).doubleValue();
	}

	@Test
	public void enableAddRatesCorporate() throws Exception {
		loginAs(ADMIN);
		// before currencies are enabled the list offers to enable them
		if (rows("select id from tp_sys_currency_setup").isEmpty()) {
			assertEquals("enableCurrency", cur("m", "currencyList"));
			// Before enabling, the list offers four currencies to choose the default from.
			assertEquals(4, ((CurrencyManageAction) action()).getCurrencyInfoList().size());
			assertEquals("currencyList", cur("m", "enableCurrency", "defaultCurrency", "CNY"));
			assertEquals("CNY", rows("select currency from tp_sys_user where id='0050000000000000001'").get(0).get("CURRENCY"));
		}
		assertEquals("newCurrencyPage", cur("m", "newCurrencyPage"));
		List<Map> offered = ((CurrencyManageAction) action()).getCurrencyInfoList();
		// The new-currency page leaves out codes that already exist, so CNY is missing and USD is
		// offered.
		assertNull(find(offered, "id", "CNY"));
		assertNotNull(find(offered, "id", "USD"));
		assertEquals("redirectURL", cur("m", "saveNewCurrency", "obj.currencyCode", "USD", "obj.rate", "0.14", "obj.decimalDigits", "2", "rtnURL", "currency.action?m=currencyList"));
		// saveAndNew sends the user back to saveNewURL, which the action exposes as its rtnURL.
		assertEquals("redirectURL", cur("m", "saveAndNewCurrency", "obj.currencyCode", "EUR", "obj.rate", "0.125", "obj.decimalDigits", "2",
				"saveNewURL", "currency.action?m=newCurrencyPage"));
		assertEquals("currency.action?m=newCurrencyPage", ((CurrencyManageAction) action()).getRtnURL());
		// Adding a currency also writes one default row for it in tp_sys_currency_adv.
		assertEquals(1, rows("select id from tp_sys_currency_adv where currency_code='USD' and is_default='1'").size());

		assertEquals("currencyList", cur("m", "currencyList"));
		List<Map> list = ((CurrencyManageAction) action()).getCurrencyList();
		assertEquals("1", find(list, "currencyCode", "CNY").get("isCompanyCurrency"));
		// 0.14 is listed with six decimals as "0.140000".
		assertEquals("0.140000", find(list, "currencyCode", "USD").get("rate"));
		assertEquals("0.125000", find(list, "currencyCode", "EUR").get("rate"));

		assertEquals("changeCurrencyRatePage", cur("m", "changeCurrencyRatePage"));
		assertEquals("人民币", ((CurrencyManageAction) action()).getMainCurrency());
		// Here the json id is the tp_sys_currency row id.
		assertEquals("redirectURL", cur("m", "changeCurrencyRate", "json", "[{\"id\":\"" + idOf("USD") + "\",\"value\":\"0.15\"}]"));
		assertEquals(0.15, rate("USD"), 1e-9);

		assertEquals("modifyCurrencyPage", cur("m", "modifyCurrencyPage", "id", idOf("EUR"), "rtnURL", "currency.action?m=currencyList"));
		assertEquals("EUR", ((CurrencyManageAction) action()).getObj().getCurrencyCode());
		// Only decimalDigits is sent, and the column then reads 3.
		assertEquals("redirectURL", cur("m", "modifyCurrency", "obj.id", idOf("EUR"), "obj.decimalDigits", "3"));
		assertEquals(3, ((Number) rows("select decimal_digits from tp_sys_currency where currency_code='EUR'").get(0).get("DECIMAL_DIGITS")).intValue());

		// disable EUR: it leaves the enabled list
		assertEquals("redirectURL", cur("m", "enableCurrencyByCode", "id", idOf("EUR"), "isEnabled", "0"));
		assertEquals("currencyList", cur("m", "currencyList"));
		assertNotNull(find(((CurrencyManageAction) action()).getDisCurrencyList(), "currencyCode", "EUR"));
		assertNull(find(((CurrencyManageAction) action()).getCurrencyList(), "currencyCode", "EUR"));

		// USD becomes the corporate currency: the other rates are re-expressed against it
		assertEquals("changeCorpCurrencyPage", cur("m", "changeCorpCurrencyPage"));
		assertEquals("USD - 美元", find(((CurrencyManageAction) action()).getCurrencyList(), "currencyCode", "USD").get("currencyName"));
		// Switching the corporate currency divides every rate by the new currency's rate: USD
		// 0.15/0.15 = 1, CNY 1/0.15.
		assertEquals("redirectURL", cur("m", "changeCorpCurrency", "obj.currencyCode", "USD"));
		assertEquals(1.0, rate("USD"), 1e-9);
		assertEquals(1 / 0.15, rate("CNY"), 1e-6);
		assertEquals("1", rows("select is_company_currency from tp_sys_currency where currency_code='USD'").get(0).get("IS_COMPANY_CURRENCY"));
	}

	@Test
	public void badRateChangesNothing() throws Exception {
		loginAs(ADMIN);
		// "abc" is not a number, so the change is refused with "error".
		assertEquals("error", cur("m", "changeCurrencyRate", "json", "[{\"id\":\"x\",\"value\":\"abc\"}]"));
		// An unknown m gives a null result name.
		assertNull(cur("m", "nosuch"));
	}
}
