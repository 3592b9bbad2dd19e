/*
 * Wraps a Cayenne transaction bound to the current thread so that nested service calls share one
 * transaction. getInstance reuses the thread's transaction if there is one, or creates one from
 * the DataDomain named by the user's dbIndex. Only an instance whose transaction reports status 6
 * keeps the right to begin, commit, roll back and close it; other instances just log. Callers call
 * beginTransaction, then commit or rollback, then close. For the owner, close commits a
 * still-active transaction and unbinds it from the thread.
 */
package com.meltevo.syseg.servicecore;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.util.WebUtils;

import org.apache.cayenne.access.DataDomain;
import org.apache.cayenne.access.Transaction;
import org.apache.cayenne.conf.Configuration;
import org.apache.log4j.Logger;

public class TransactionManager {
	private Logger logger = Logger.getLogger(TransactionManager.class);
	private Transaction tx = null;
	private boolean flag = true;

	private UserInfo userInfo;

	// 判断当前事务是否是随着自身实例来的，如果是的，当本实例消亡时，要关闭该事务.
	// 因为可能有很多嵌套的事务，每一层都会有一个该实例，但只有直接开启事务的那个实例才有权关闭事务
	private boolean transactionBySelf = true;

	@Deprecated
	public static TransactionManager getInstance() {
		// Behaves like getInstance(UserInfo), but reads the logged-in user from WebUtils.
		String dbindex = WebUtils.getLoginUserInfo().getDbIndex();
		DataDomain domain = Configuration.getSharedConfiguration().getDomain(
				dbindex);
		TransactionManager tm = new TransactionManager();
		tm.userInfo = WebUtils.getLoginUserInfo();
		Transaction current = null;
		if (Transaction.getThreadTransaction() == null) {
			current = domain.createTransaction();
		} else {
			current = Transaction.getThreadTransaction();
		}
		tm.tx = current;

		if (current.getStatus() != 6) {
			// 检测到当前线程存在事务
			// 因此该实例将失去关闭事务的权限
			tm.transactionBySelf = false;
		}

		return tm;
	}

	public static TransactionManager getInstance(UserInfo userInfo) {
		String dbindex = userInfo.getDbIndex();
		DataDomain domain = Configuration.getSharedConfiguration().getDomain(
				dbindex);
		TransactionManager tm = new TransactionManager();
		tm.userInfo = userInfo;
		Transaction current = null;
		if (Transaction.getThreadTransaction() == null) {
			current = domain.createTransaction();
		} else {
			current = Transaction.getThreadTransaction();
		}
		tm.tx = current;

		if (current.getStatus() != 6) {
			// 检测到当前线程存在事务
			// 因此该实例将失去关闭事务的权限
			tm.transactionBySelf = false;
		}
		return tm;
	}

	public void beginTransaction() {
		if (tx == null) {
			return;
		}
		// Binding before begin means later getInstance calls on this thread find this transaction
		// and become non-owners.
		if (transactionBySelf) {
			// 将事务绑定到线程
			Transaction.bindThreadTransaction(tx);
			tx.begin();
			CCLog.setLogInfo("CloudCC事务管理", userInfo, "############打开事务############");
		} else {
			CCLog.setLogInfo("CloudCC事务管理", userInfo,
					"############事务已存在，无需开启新事务############");
		}
	}

	public void rollback() {
		if (tx == null) {
			return;
		}
		if (transactionBySelf) {
			try {
				tx.rollback();
				flag = false;
			} catch (Exception e) {
				// If rollback itself fails, the transaction is marked rollback-only; the finally
				// block then unbinds it and tries rollback again when the status is 7.
				tx.setRollbackOnly();
				e.printStackTrace();
			} finally {
				Transaction.bindThreadTransaction(null);
				if (tx.getStatus() == 7) {

					try {
						tx.rollback();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			CCLog.setLogInfo("CloudCC事务管理", userInfo, "############回滚事务############");
		} else {
			CCLog.setLogInfo("CloudCC事务管理", userInfo,
					"############当前操作没有需要回滚的事务############");
		}
	}

	public void commit() {
		if (tx == null) {
			return;
		}
		if (transactionBySelf) {
			try {
				// Commit failures are printed and swallowed, and the thread is unbound either way,
				// so the log line below is written even after a failed commit.
				tx.commit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 解除事务与线程的绑定
				Transaction.bindThreadTransaction(null);
			}
			CCLog.setLogInfo("CloudCC事务管理", userInfo, "############提交事务############");
		} else {
			CCLog.setLogInfo("CloudCC事务管理", userInfo,
					"############当前操作没有需要提交的事务############");
		}
	}

	/**
	 * Static and ignores ownership: it unbinds whatever transaction the thread holds without
	 * committing or rolling it back.
	 */
	public static void endTransaction() {
		// 解除事务与线程的绑定
		Transaction.bindThreadTransaction(null);
	}

	public void close() {
		if (tx == null) {
			return;
		}
		CCLog.setLogInfo("CloudCC事务管理", userInfo, "############尝试关闭当前事务############");
		if (transactionBySelf) {

			try {
				// Status 1, logged as active, is committed; 2, 3 and 4 are only logged; 6 is left
				// alone; every other status is rolled back.
				if (tx.getStatus() == 1) {
					CCLog
							.setLogInfo("CloudCC事务管理", userInfo,
									"TransactionManager：激活状态");
					commit();
				} else if (tx.getStatus() == 3
						|| tx.getStatus() == 2) {
					CCLog
							.setLogInfo("CloudCC事务管理", userInfo,
									"TransactionManager：提交状态");

				} else if (tx.getStatus() == 4) {
					CCLog
							.setLogInfo("CloudCC事务管理", userInfo,
									"TransactionManager：回滚状态");
				}
				else if (tx.getStatus() == 7) {
					tx.rollback();
				} else if (tx.getStatus() == 6) {
					// 当前没有事务，无需处理
				} else {
					tx.rollback();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 解除事务与线程的绑定
				Transaction.bindThreadTransaction(null);
			}
			CCLog.setLogInfo("CloudCC事务管理", userInfo, "############当前事务已关闭############");
		} else {
			CCLog.setLogInfo("CloudCC事务管理", userInfo,
					"############没有找到需要关闭的事务############");
		}
	}

	/**
	 * 刻意关闭当前事务
	 */
	public void closeCurrentTransaction() {
		// Forcing ownership lets any instance, even one that joined an outer transaction, finish
		// the thread's transaction and unbind it.
		transactionBySelf = true;
		this.close();
	}

}
