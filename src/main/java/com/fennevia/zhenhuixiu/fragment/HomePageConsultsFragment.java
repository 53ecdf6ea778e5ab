package com.fennevia.zhenhuixiu.fragment;

/**
 * 工作台“我是咨询”：分给咨询师的咨询订单（orderlist type 3），点开订单详情（viewRoleId 2）
 */
public class HomePageConsultsFragment extends HomePageEngineerFragment {

    @Override
    protected String listType() {
        return "3";
    }

    @Override
    protected String viewRoleId() {
        return "2";
    }
}
