/*
 * Lists the objects that the logged-in user's profile grants via tp_sys_profile_infoset rows whose
 * obj_operate_type starts with 1, excluding table_type 1. The two methods split the result by
 * object prefix: queryWhoobj keeps 003 and 004, and queryRelateobj keeps all except 003, 004, 005,
 * bfa and bef. Both run through the inherited queryBySQL and sort by iscustom, then label.
 */
package com.meltevo.platform.query.service;

import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class QueryWhoobjAndRelateobj extends BaseService {

	public List<Map> queryWhoobj(){
		String whoobjsql = "select o.*,p.obj_operate_type from tp_sys_object o,tp_sys_profile_infoset p " +
				"where 1 = 1 and o.id = p.relate_id and p.obj_operate_type like '1%' " +
				" and o.table_type != '1' and (o.prefix = '003' or o.prefix = '004') " +
				"and p.profile_id='"+ WebUtils.getLoginUserInfo().getProfileId()+"' " +
				"order by o.iscustom, o.label ";
		List<Map> whoobjList = queryBySQL(whoobjsql);
		return whoobjList;
	}
	
	public List<Map> queryRelateobj(){
		String relateobjsql = "select o.*,p.obj_operate_type from tp_sys_object o,tp_sys_profile_infoset p " +
				"where 1 = 1 and o.id = p.relate_id and p.obj_operate_type like '1%' " +
				" and o.table_type != '1' and o.prefix != '003' and o.prefix != '004' " +
				"and o.prefix != '005' and o.prefix != 'bfa' and o.prefix != 'bef' " +
				"and p.profile_id='"+ WebUtils.getLoginUserInfo().getProfileId()+"' " +
				"order by o.iscustom, o.label ";
		List<Map> relateobjList = queryBySQL(relateobjsql);
		return relateobjList;
	}
	
	public static void main(String[] args) {
		QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
		List<Map> whoobjList = query.queryWhoobj();
		List<Map> relateobjList = query.queryRelateobj();
		System.out.println(whoobjList.size());
		System.out.println(relateobjList.size());
	}
}
