/*
 * Runs a two-step province-then-city choice over a province list supplied by the caller.
 * doInBackground only records the names passed to execute and passes the same list on.
 * onPostExecute, on the main thread, shows a single-choice dialog of provinces, and a tap leads to
 * pickCity, which either shows the cities or, when there is only one, picks it at once. A choice
 * ends in onAddressPicked, an empty list or a province without cities ends in onAddressInitFailed,
 * and closing a dialog without a tap calls neither.
 */
package com.fennevia.zhenhuixiu.activity.huimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市选择：execute(省名, 市名) 后先选省、再选市（只有一个市的省直接选中），结果交给 Callback。
 * 列表为空时回调 onAddressInitFailed。城市下没有区县数据，回调的 county 为 null。
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    /**
     * Implemented by the caller; both methods run on the main thread, from onPostExecute or a
     * dialog click.
     */
    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    /**
     * Context for both dialogs.
     */
    private Activity activity;
    private ArrayList<Province> provinces;
    private Callback callback;
    private boolean hideCounty;
    /**
     * Names to preselect, taken from execute's first and second arguments; each argument is
     * optional and read only if present.
     */
    private String selectedProvince = "";
    private String selectedCity = "";

    public AddressPickTask(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        if (params != null && params.length > 0) {
            selectedProvince = params[0];
        }
        if (params != null && params.length > 1) {
            selectedCity = params[1];
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(final ArrayList<Province> result) {
        if (result == null || result.size() == 0) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        String[] names = new String[result.size()];
        // Index 0 is checked unless a name equals selectedProvince; with duplicate names the last
        // match wins.
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = result.get(i).getAreaName();
            if (names[i].equals(selectedProvince)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle("选择省份")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each dialog is dismissed before the next step, so only one is on screen
                        // at a time.
                        dialog.dismiss();
                        pickCity(result.get(which));
                    }
                }).show();
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        if (cities == null || cities.size() == 0) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        // With a single city no dialog is shown, and that city goes straight to the callback.
        if (cities.size() == 1) {
            picked(province, cities.get(0));
            return;
        }
        String[] names = new String[cities.size()];
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
            if (names[i].equals(selectedCity)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle("选择城市")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        picked(province, cities.get(which));
                    }
                }).show();
    }

    private void picked(Province province, City city) {
        if (callback != null) {
            // county is always null, since only province and city are chosen.
            callback.onAddressPicked(province, city, null);
        }
    }
}
