/*
 * Turns on dated currency rates and checks that a rate applies from its begin date: a list for a
 * later day shows the new rate, and one for an earlier day shows the default. The preconditions
 * run only when missing (currencies enabled with CNY, a JPY currency at rate 20), so the test can
 * run alone or after CurrencyJobTest. Each dated rate is a tp_sys_currency_adv row with is_default
 * '0'. The row with '1' holds the default rate and can't be deleted. The test ends by switching
 * the feature off again.
 */
package com.meltevo.platform.ui.setup.currency;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 109: advanced (dated) currency management. */
public class AdvancedCurrencyJobTest extends SetupTestCase {

	private String adv(String... params) throws Exception {
		return post("/currencyAdv.action", params);
	}

	/**
	 * Returns the rate of the first entry with that currency code, or null when the code is
	 * absent. Rates come back as strings with six decimals.
	 */
	private Object rateOn(List<Map> list, String code) {
		for (Map m : list) {
			if (code.equals(m.get("currencyCode"))) {
				return m.get("rate");
			}
		}
		return null;
	}

	@Test
	public void datedRates() throws Exception {
		loginAs(ADMIN);
		// Enable currencies only on a database where no setup row exists yet.
		if (rows("select id from tp_sys_currency_setup").isEmpty()) {
			assertEquals("currencyList", post("/currency.action", "m", "enableCurrency", "defaultCurrency", "CNY"));
		}
		if (rows("select id from tp_sys_currency where currency_code='JPY'").isEmpty()) {
			assertEquals("redirectURL", post("/currency.action", "m", "saveNewCurrency", "obj.currencyCode", "JPY", "obj.rate", "20", "obj.decimalDigits", "0"));
		}
		assertEquals("currencyEnable", adv("m", "currencyAdvEnable", "isEnabledAdv", "1"));
		// An errorMsg of "no" marks a successful enable.
		assertEquals("no", ((AdvancedCurrencyManageAction) action()).getErrorMsg());
		assertEquals("1", rows("select enable_advance_currency from tp_sys_currency_setup").get(0).get("ENABLE_ADVANCE_CURRENCY"));

		assertEquals("newCurrencyPage", adv("m", "newAdvCurrencyPage"));
		assertFalse(((AdvancedCurrencyManageAction) action()).getCurrencyList().isEmpty());
		// a dated rate from 2030-01-01: before that day the default rate holds, from it on the new one
		assertEquals("redirectURL", adv("m", "changeCurrencyRate", "beginDate", "2030-01-01", "json", "[{\"id\":\"JPY\",\"value\":\"21.5\"}]"));
		assertEquals("currencyList", adv("m", "currencyList", "selectedDate", "2030-06-01"));
		// 21.5 comes back formatted to six decimals as "21.500000".
		assertEquals("21.500000", rateOn(((AdvancedCurrencyManageAction) action()).getCurrencyList(), "JPY"));
		assertEquals("currencyList", adv("m", "currencyList", "selectedDate", "2029-06-01"));
		assertEquals("20.000000", rateOn(((AdvancedCurrencyManageAction) action()).getCurrencyList(), "JPY"));
		// the same day again is refused (answered as plain text)
		assertNull(adv("m", "changeCurrencyRate", "beginDate", "2030-01-01"));
		assertEquals("error_dateRate", response.getContentAsString());

		assertEquals("currencyDetail", adv("m", "currencyDetail", "currencyCode", "JPY"));
		assertFalse(((AdvancedCurrencyManageAction) action()).getCurrencyList().isEmpty());
		// Picks the dated JPY row. get(0) relies on there being exactly one dated row at this
		// point.
		String dated = (String) rows("select id from tp_sys_currency_adv where currency_code='JPY' and is_default='0'").get(0).get("ID");
		assertEquals("currencyEditPage", adv("m", "currencyEditPage", "id", dated));
		assertNotNull(((AdvancedCurrencyManageAction) action()).getCurrency());
		assertEquals("redirectURL", adv("m", "currencyEditSave", "id", dated, "obj.rate", "22"));
		// RATE is read as a Number, whatever numeric type the driver returns.
		assertEquals(22, ((Number) rows("select rate from tp_sys_currency_adv where id='" + dated + "'").get(0).get("RATE")).intValue());
		assertEquals("redirectURL", adv("m", "currencyDelete", "id", dated));
		assertTrue(rows("select id from tp_sys_currency_adv where id='" + dated + "'").isEmpty());
		// the default rate stays
		String def = (String) rows("select id from tp_sys_currency_adv where currency_code='JPY' and is_default='1'").get(0).get("ID");
		// Deleting the default row is refused with "error".
		assertEquals("error", adv("m", "currencyDelete", "id", def));

		assertEquals("currencyUnEnable", adv("m", "currencyAdvUnEnable", "isEnabledAdv", "0"));
		assertEquals("0", rows("select enable_advance_currency from tp_sys_currency_setup").get(0).get("ENABLE_ADVANCE_CURRENCY"));
	}
}
