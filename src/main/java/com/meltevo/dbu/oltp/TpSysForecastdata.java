/*
 * Forecast data entity that extends its generated base with string fields, each exposed by a plain
 * getter and setter. Most amounts come in pairs: a value field and a matching qnt field, such as
 * closeds with closedsqnt or bests with bestsqnt. Every field here is a String, including amounts,
 * rates and flags, so any arithmetic or true/false test needs parsing by the caller, and each
 * field starts null until set.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysForecastdata;

/**
 * 预测数据表
 */
@SuppressWarnings("serial")
public class TpSysForecastdata extends _TpSysForecastdata {

	private String closeds;// 已关闭
	private String pipelines;// 在途
	private String closedsqnt;// 此为客户端实体属性，关闭数量
	private String pipelinesqnt;// 此为客户端实体属性，在途数量

	private String quotas;// 配额
	/**
	 * Named quotaqnt, not quotasqnt, so any name-based lookup must use this exact spelling.
	 */
	private String quotaqnt;

	private String commits;// 阅读权，保证
	private String isrepcommits;// 取值Y或N
	/**
	 * Quantity counterpart of commits; isrepcommitsqnt pairs with it the way isrepcommits pairs
	 * with commits.
	 */
	private String commitsqnt;
	private String isrepcommitsqnt;// 取值Y或N

	private String bests;// 阅读权，最佳
	private String isrepbests;// 取值Y或N
	private String bestsqnt;
	private String isrepbestsqnt;// 取值Y或N

	/**
	 * Stored as a string like every other field here; any calculation with it needs parsing first.
	 */
	private String currencystp;// 汇率
	private String username;// 用户名字
	private String ismanager;// 是否管理员
	private String dqyh;
	/**
	 * Each of these three values has a qnt counterpart below, following the same
	 * value-and-quantity pairing as closeds and closedsqnt.
	 */
	private String zjdxsz;
	private String xsz;
	private String wyxz;
	private String zjdxszqnt;
	private String xszqnt;
	private String wyxzqnt;

	/**
	 * Accessors below carry no logic: getters return the field as stored, null included, and
	 * setters overwrite it without checks.
	 */
	public String getZjdxsz() {
		return zjdxsz;
	}

	public void setZjdxsz(String zjdxsz) {
		this.zjdxsz = zjdxsz;
	}

	public String getXsz() {
		return xsz;
	}

	public void setXsz(String xsz) {
		this.xsz = xsz;
	}

	public String getWyxz() {
		return wyxz;
	}

	public void setWyxz(String wyxz) {
		this.wyxz = wyxz;
	}

	public String getZjdxszqnt() {
		return zjdxszqnt;
	}

	public void setZjdxszqnt(String zjdxszqnt) {
		this.zjdxszqnt = zjdxszqnt;
	}

	public String getXszqnt() {
		return xszqnt;
	}

	public void setXszqnt(String xszqnt) {
		this.xszqnt = xszqnt;
	}

	public String getWyxzqnt() {
		return wyxzqnt;
	}

	public void setWyxzqnt(String wyxzqnt) {
		this.wyxzqnt = wyxzqnt;
	}

	public String getDqyh() {
		return dqyh;
	}

	public void setDqyh(String dqyh) {
		this.dqyh = dqyh;
	}

	/**
	 * A string rather than a Boolean, so callers compare text instead of testing a flag.
	 */
	public String getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(String ismanager) {
		this.ismanager = ismanager;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCurrencystp() {
		return currencystp;
	}

	public void setCurrencystp(String currencystp) {
		this.currencystp = currencystp;
	}

	/**
	 * Flag accessors pass the string through unchanged; nothing here enforces the Y or N values.
	 */
	public String getIsrepcommits() {
		return isrepcommits;
	}

	public void setIsrepcommits(String isrepcommits) {
		this.isrepcommits = isrepcommits;
	}

	public String getIsrepcommitsqnt() {
		return isrepcommitsqnt;
	}

	public void setIsrepcommitsqnt(String isrepcommitsqnt) {
		this.isrepcommitsqnt = isrepcommitsqnt;
	}

	public String getIsrepbests() {
		return isrepbests;
	}

	public void setIsrepbests(String isrepbests) {
		this.isrepbests = isrepbests;
	}

	public String getIsrepbestsqnt() {
		return isrepbestsqnt;
	}

	public void setIsrepbestsqnt(String isrepbestsqnt) {
		this.isrepbestsqnt = isrepbestsqnt;
	}

	public String getCommits() {
		return commits;
	}

	public void setCommits(String commits) {
		this.commits = commits;
	}

	public String getCommitsqnt() {
		return commitsqnt;
	}

	public void setCommitsqnt(String commitsqnt) {
		this.commitsqnt = commitsqnt;
	}

	public String getBests() {
		return bests;
	}

	public void setBests(String bests) {
		this.bests = bests;
	}

	public String getBestsqnt() {
		return bestsqnt;
	}

	public void setBestsqnt(String bestsqnt) {
		this.bestsqnt = bestsqnt;
	}

	public String getQuotas() {
		return quotas;
	}

	public void setQuotas(String quotas) {
		this.quotas = quotas;
	}

	public String getQuotaqnt() {
		return quotaqnt;
	}

	public void setQuotaqnt(String quotaqnt) {
		this.quotaqnt = quotaqnt;
	}

	public String getCloseds() {
		return closeds;
	}

	public void setCloseds(String closeds) {
		this.closeds = closeds;
	}

	public String getPipelines() {
		return pipelines;
	}

	public void setPipelines(String pipelines) {
		this.pipelines = pipelines;
	}

	public String getClosedsqnt() {
		return closedsqnt;
	}

	public void setClosedsqnt(String closedsqnt) {
		this.closedsqnt = closedsqnt;
	}

	public String getPipelinesqnt() {
		return pipelinesqnt;
	}

	public void setPipelinesqnt(String pipelinesqnt) {
		this.pipelinesqnt = pipelinesqnt;
	}

}
