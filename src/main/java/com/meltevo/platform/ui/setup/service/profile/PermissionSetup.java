/*
 * Switches a permission on or off for one profile. updatePermission maps each known code to a
 * single relateId. A helper then loads that profile's TpSysProfileInfoset rows with that relateId,
 * writes isEnable into each, and commits through the inherited context. The six helpers differ
 * only in the relateId they match; for example, aab010006 maps to afe00012.
 */
package com.meltevo.platform.ui.setup.service.profile;

import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class PermissionSetup extends BaseService {

	/**
	 * The codes are distinct, so at most one helper runs per call, and an unknown or null code
	 * changes nothing. isEnable is stored as given, without checking its value.
	 */
	public void updatePermission(String profileId,String permissionCode,String isEnable){
		if("aab010002".equals(permissionCode)){//查看设置菜单
			viewSetupSetting(profileId,isEnable);
		}
		if("aab010008".equals(permissionCode)){//管理设置菜单
			ManageSetupSetting(profileId,isEnable);
		}
		if("aab010006".equals(permissionCode)){//用户菜单设置
			UserSetupSetting(profileId,isEnable);
		}
		if("aab010009".equals(permissionCode)){//日期菜单设置
			DateSetupSetting(profileId,isEnable);
		}
		if("aab010010".equals(permissionCode)){//扩展功能
			DateDerived(profileId,isEnable);
		}
		if("aab020004".equals(permissionCode)){//导入客户
			ImoortCustomer(profileId,isEnable);
		}
	}

	/**
	 * 查看设置权限
	 * @param profileId
	 * @param isEnable
	 */
	private void viewSetupSetting(String profileId,String isEnable){

			   // Example: profileId "p1", code aab010002 and isEnable "1" select the rows where
			   // profileId equals p1 and relateId is afe00000, set each isenable to "1", then
			   // commit.
			   SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		       // matchAllExp with a one-element array reduces to profileId equal to the given
		       // value, and inExp with one label likewise acts as an equality test on relateId.
		       Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[]{profileId});
		       Object[] labels = new String[]{"afe00000"};
		       Expression qual2 = ExpressionFactory.inExp("relateId", labels);
		       selectQuery.andQualifier(qual1);
		       selectQuery.andQualifier(qual2);
		       // With no matching rows the loop does nothing and the commit has no changes to
		       // write.
		       List<TpSysProfileInfoset> list = context.performQuery(selectQuery);
		       for(TpSysProfileInfoset pf : list){
		    	   pf.setIsenable(isEnable);
		       }
		       // Each helper commits on its own as soon as its rows are updated.
		       context.commitChanges();

	}

	/**
	 * 管理设置权限
	 * @param profileId
	 * @param isEnable
	 */
	private void ManageSetupSetting(String profileId,String isEnable){

			   SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		       Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[]{profileId});
		       // Same query and update as viewSetupSetting, matching relateId afe00011.
		       Object[] labels = new String[]{"afe00011"};
		       Expression qual2 = ExpressionFactory.inExp("relateId", labels);
		       selectQuery.andQualifier(qual1);
		       selectQuery.andQualifier(qual2);
		       List<TpSysProfileInfoset> list = context.performQuery(selectQuery);
		       for(TpSysProfileInfoset pf : list){
		    	   pf.setIsenable(isEnable);
		       }
		       context.commitChanges();

	}

	/**
	 * 用户权限
	 * @param profileId
	 * @param isEnable
	 */
	private void UserSetupSetting(String profileId,String isEnable){

			   SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		       Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[]{profileId});
		       // Matches relateId afe00012 for code aab010006.
		       Object[] labels = new String[]{"afe00012"};
		       Expression qual2 = ExpressionFactory.inExp("relateId", labels);
		       selectQuery.andQualifier(qual1);
		       selectQuery.andQualifier(qual2);
		       List<TpSysProfileInfoset> list = context.performQuery(selectQuery);
		       for(TpSysProfileInfoset pf : list){
		    	   pf.setIsenable(isEnable);
		       }
		       context.commitChanges();

	}

	/**
	 * 日期权限
	 * @param profileId
	 * @param isEnable
	 */
	private void DateSetupSetting(String profileId,String isEnable){

			   SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		       Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[]{profileId});
		       // Matches relateId afe00022, reached from code aab010009.
		       Object[] labels = new String[]{"afe00022"};
		       Expression qual2 = ExpressionFactory.inExp("relateId", labels);
		       selectQuery.andQualifier(qual1);
		       selectQuery.andQualifier(qual2);
		       List<TpSysProfileInfoset> list = context.performQuery(selectQuery);
		       for(TpSysProfileInfoset pf : list){
		    	   pf.setIsenable(isEnable);
		       }
		       context.commitChanges();

	}

	/**
	 * 扩展功能权限
	 * @param profileId
	 * @param isEnable
	 */
	private void DateDerived(String profileId,String isEnable){

			   SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		       Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[]{profileId});
		       // Matches relateId afe0002299, reached from code aab010010.
		       Object[] labels = new String[]{"afe0002299"};
		       Expression qual2 = ExpressionFactory.inExp("relateId", labels);
		       selectQuery.andQualifier(qual1);
		       selectQuery.andQualifier(qual2);
		       List<TpSysProfileInfoset> list = context.performQuery(selectQuery);
		       for(TpSysProfileInfoset pf : list){
		    	   pf.setIsenable(isEnable);
		       }
		       context.commitChanges();

	}

	/**
	 * 导入客户
	 * @param profileId
	 * @param isEnable
	 */
	private void ImoortCustomer(String profileId,String isEnable){

			   SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		       Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[]{profileId});
		       // Matches relateId afe000063, reached from code aab020004; as in the other helpers,
		       // any exception from the query or commit propagates to the caller.
		       Object[] labels = new String[]{"afe000063"};
		       Expression qual2 = ExpressionFactory.inExp("relateId", labels);
		       selectQuery.andQualifier(qual1);
		       selectQuery.andQualifier(qual2);
		       List<TpSysProfileInfoset> list = context.performQuery(selectQuery);
		       for(TpSysProfileInfoset pf : list){
		    	   pf.setIsenable(isEnable);
		       }
		       context.commitChanges();

	}
}
