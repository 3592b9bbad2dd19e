/*
 * Carries a quote's header values and its line items as plain strings and a list, with no
 * conversion or validation. Each value is stored exactly as a setter or a direct field write gives
 * it. Every field is public and also has a getter and setter, so writing the field and calling the
 * setter change the same state.
 */
package com.meltevo.platform.applicationsetup.crm.modquote;

import java.util.List;

/**
 * Quote header and line items for the quote PDF. The fields are public: QuoteAction reads them directly.
 */
public class QuoteToken {
	/**
	 * Every header value stays null until something assigns it, since nothing here sets a default.
	 */
	public String orgname;
	public String quotenum;
	public String createdate;
	public String createdby;
	public String phone;
	public String email;
	public String contactname;
	public String contactphone;
	public String contactfax;
	public String sprname;
	public String sprdz;
	public String shrname;
	public String shrdz;
	/**
	 * xiaoji and totalprice are held as text, so any number formatting or arithmetic on them
	 * happens outside this class.
	 */
	public String xiaoji;
	public String totalprice;
	/**
	 * Stays null unless set, and readers must handle that case before iterating.
	 */
	public List<QuoteLineItemToken> lineItems;

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getQuotenum() {
		return quotenum;
	}

	public void setQuotenum(String quotenum) {
		this.quotenum = quotenum;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreatedby() {
		return createdby;
	}

	public void setCreatedby(String createdby) {
		this.createdby = createdby;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getContactphone() {
		return contactphone;
	}

	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}

	public String getContactfax() {
		return contactfax;
	}

	public void setContactfax(String contactfax) {
		this.contactfax = contactfax;
	}

	public String getSprname() {
		return sprname;
	}

	public void setSprname(String sprname) {
		this.sprname = sprname;
	}

	public String getSprdz() {
		return sprdz;
	}

	public void setSprdz(String sprdz) {
		this.sprdz = sprdz;
	}

	public String getShrname() {
		return shrname;
	}

	public void setShrname(String shrname) {
		this.shrname = shrname;
	}

	public String getShrdz() {
		return shrdz;
	}

	public void setShrdz(String shrdz) {
		this.shrdz = shrdz;
	}

	public String getXiaoji() {
		return xiaoji;
	}

	public void setXiaoji(String xiaoji) {
		this.xiaoji = xiaoji;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public List<QuoteLineItemToken> getLineItems() {
		return lineItems;
	}

	/**
	 * Stores the caller's list reference itself, so items the caller adds to that list later also
	 * show up here.
	 */
	public void setLineItems(List<QuoteLineItemToken> lineItems) {
		this.lineItems = lineItems;
	}
}
