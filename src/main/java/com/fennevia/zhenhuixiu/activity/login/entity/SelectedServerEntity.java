/*
 * Request holder pairing one top-level navigation id with the list of service category ids chosen
 * under it; plain getters and setters, no validation.
 */
package com.fennevia.zhenhuixiu.activity.login.entity;

import java.util.List;

/**
 * 选择服务类目入参封装
 */
public class SelectedServerEntity {
	private String serviceId; //一级导航id 
	private List<String> serviceClassIds; //选中的具体服务类目id

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceClassIds(List<String> serviceClassIds) {
		this.serviceClassIds = serviceClassIds;
	}

	public String getServiceId() {
		return serviceId;
	}

	public List<String> getServiceClassIds() {
		return serviceClassIds;
	}

}
