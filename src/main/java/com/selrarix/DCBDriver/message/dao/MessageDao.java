/*
 * Stores, fetches, updates and deletes MessageBean rows through an ORMLite Dao keyed by Integer,
 * which the constructor gets from DatabaseHelper. Each call catches SQLException, prints it and
 * carries on. Callers see an error only as null from get or -1 from del.
 */
package com.selrarix.DCBDriver.message.dao;

import android.content.Context;

import com.selrarix.DCBDriver.db.DatabaseHelper;
import com.selrarix.DCBDriver.message.bean.MessageBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * jpush数据库操作类
 * 
 */
public class MessageDao {
	private Context context;
	private DatabaseHelper helper;
	private Dao<MessageBean, Integer> messageDaoOp;

	public MessageDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			messageDaoOp = helper.getDao(MessageBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(MessageBean message) {
		try {
			messageDaoOp.create(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public MessageBean get(int id) {
		MessageBean message = null;
		try {
			message = messageDaoOp.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return message;
	}

	public void update(MessageBean message) {
		try {
			messageDaoOp.update(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	public int del(int id) {
		// -1 marks a failed delete. Otherwise deleteById gives the number of rows removed, which
		// is 0 when no row has that id.
		int deleted = -1;
		try {
			deleted = messageDaoOp.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return deleted;
	}
	public QueryBuilder<MessageBean, Integer> queryBuilder()
	{
		return messageDaoOp.queryBuilder();
	}

}
