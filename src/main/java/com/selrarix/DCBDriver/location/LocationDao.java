/*
 * Stores and reads LocationBean rows through an ORMLite Dao fetched from DatabaseHelper in the
 * constructor. SQL errors are printed and swallowed, so add just returns.
 */
package com.selrarix.DCBDriver.location;

import android.content.Context;

import com.selrarix.DCBDriver.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LocationDao {

    private Dao<LocationBean, Integer> mDao;

    public LocationDao(Context context){
        try {
            mDao = DatabaseHelper.getHelper(context).getDao(LocationBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    //添加
    public void add(LocationBean locationBean){
        try {
            mDao.create(locationBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //getAll
    public List<LocationBean> queryAll(){
        // Stays null when queryForAll throws, so callers get null rather than an empty list on a
        // database error.
        List<LocationBean> infoList= null;
        try {
            infoList = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infoList;
    }
}
