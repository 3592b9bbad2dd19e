/*
 * Holds one user's forecast figures as a plain mutable bean: four boolean flags, each paired by
 * name with a BigDecimal amount, plus a map from forecast id to its list of TpSysForecastdata
 * rows. It has no logic or validation; callers fill it through the setters and read it back
 * through the getters.
 */
package com.meltevo.platform.modcustomforecast.service;

import com.meltevo.dbu.oltp.TpSysForecastdata;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CustomForecast {
	private String userid;
	private boolean isrepcommit;
	private boolean isrepcommitqnt;
	private boolean isrepbest;
	private boolean isrepbestqnt;
	/**
	 * The BigDecimal fields and the map stay null, and the booleans false, until a setter runs, so
	 * readers must handle null amounts.
	 */
	private BigDecimal commits;
	private BigDecimal commitsqnt;
	private BigDecimal bests;
	private BigDecimal bestsqnt;
	private Map<String,List<TpSysForecastdata>> forecastdataMap;//<forecastid,data>
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public boolean isIsrepcommit() {
		return isrepcommit;
	}
	public void setIsrepcommit(boolean isrepcommit) {
		this.isrepcommit = isrepcommit;
	}
	public boolean isIsrepcommitqnt() {
		return isrepcommitqnt;
	}
	public void setIsrepcommitqnt(boolean isrepcommitqnt) {
		this.isrepcommitqnt = isrepcommitqnt;
	}
	public boolean isIsrepbest() {
		return isrepbest;
	}
	public void setIsrepbest(boolean isrepbest) {
		this.isrepbest = isrepbest;
	}
	public boolean isIsrepbestqnt() {
		return isrepbestqnt;
	}
	public void setIsrepbestqnt(boolean isrepbestqnt) {
		this.isrepbestqnt = isrepbestqnt;
	}
	public BigDecimal getCommits() {
		return commits;
	}
	public void setCommits(BigDecimal commits) {
		this.commits = commits;
	}
	public BigDecimal getCommitsqnt() {
		return commitsqnt;
	}
	public void setCommitsqnt(BigDecimal commitsqnt) {
		this.commitsqnt = commitsqnt;
	}
	public BigDecimal getBests() {
		return bests;
	}
	public void setBests(BigDecimal bests) {
		this.bests = bests;
	}
	public BigDecimal getBestsqnt() {
		return bestsqnt;
	}
	public void setBestsqnt(BigDecimal bestsqnt) {
		this.bestsqnt = bestsqnt;
	}
	/**
	 * Returns the stored map reference itself, so a change a caller makes to it is seen by every
	 * other holder of this bean.
	 */
	public Map<String, List<TpSysForecastdata>> getForecastdataMap() {
		return forecastdataMap;
	}
	public void setForecastdataMap(
			Map<String, List<TpSysForecastdata>> forecastdataMap) {
		this.forecastdataMap = forecastdataMap;
	}
	
	
	
	
}
