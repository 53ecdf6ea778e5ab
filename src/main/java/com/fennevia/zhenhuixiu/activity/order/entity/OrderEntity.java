/*
 * Holds the data of one order as a serializable tree of plain fields with no behaviour of its own,
 * apart from the numeric reading in SubInfoListEntity.getVal2. The root object carries flat scalar
 * fields (codes, names, ids, prices, coordinates) plus three lists of nested records: infoList,
 * saleAgentInfoList and, one level down, price offers and sub-items. Values travel only by being
 * set on an instance and read back. Lists and nested objects are stored and returned as the same
 * references, so whoever fills or reads them shares one mutable graph. No call order is required;
 * anything never set reads as Java's default (null, 0 or 0.0).
 */
package com.fennevia.zhenhuixiu.activity.order.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit public no-arg constructor is the only way to create
 * an instance, and every field starts at its default. No serialVersionUID is declared, so Java
 * serialization derives one from the class structure. Adding, removing or retyping a member
 * changes that value, and streams written before the change will no longer deserialize. No field
 * is transient, so every field below, including the nested lists, is part of the serialized form.
 */
public class OrderEntity implements Serializable{
	/**
	 * An instance that never had this set reads 0, which is none of the negative codes listed.
	 * Callers can therefore treat 0 as "no error code"; tipMsg is not cleared or filled
	 * automatically when this changes.
	 */
	private int returnValue;// -1：地址缺失，-2：修改过，-3：未登录
	private String tipMsg;// 提示消息（异常代码时使用）
	
	/**
	 * An unset status reads 0, which matches none of the listed codes. Nothing here checks that a
	 * value is in the list, so any int is accepted.
	 */
	private int status;// 订单状态 (1.已满额，2，未报价，3，审核中，4.已定标，5，已放弃，6，已分单，7，已取消，8，已到达,9,已完成10.已验收,11已结算.17已反结算)
	/**
	 * Kept separately from status; setStatus does not update this text, so the two can disagree
	 * unless the caller sets both.
	 */
	private String statusName;

	/**
	 * Because int defaults to 0, an instance whose offer status was never set reads as the "not
	 * quoted" code.
	 */
	private int engineerOfferStatus;// 0表示工程商没报价，1代表工程商已报价
	private String abandonTime;
	private int isRead;

	/**
	 * canAssign, assignFrom and assignTo are independent plain fields. No setter checks that the
	 * from/to values are present when canAssign is set, or the reverse.
	 */
	private int canAssign;
	private String assignFrom;
	private String assignTo;

	private String employerName;
	private String phone;
	private String servicesPhone;
	// 根据工单分类判断走那个服务,
	private int serviceClassId;
	private String serviceClassName;
	/**
	 * The type id is a String, while serviceClassId just above is an int. OfferPriceInfo also
	 * stores its serviceClassId as a String, so comparing the two needs a conversion.
	 */
	private String serviceTypeId;
	private String serviceTypeName;
	
	/**
	 * Stored as an int here but as a String in OfferPriceInfo.orderUserType. A comparison such as
	 * 1 against "1" needs an explicit parse or toString first.
	 */
	private int orderUserType;//0,住户，1，物业
	
	private String orderSourceType;//订单来源类型
	private String orderSourceTip;
	
	/**
	 * Plain int flag with default 0; no method in this class reads or interprets it.
	 */
	private int isLinkEmployer;
	
    /**
     * The four ids below are Strings with no format check; an unset id is null, not an empty
     * value.
     */
    private String provinceId;//省id
    private String cityId;//市id
    private String areaId;//区id
    private String serviceId;//服务ID
	
	/**
	 * This flag and warrantyState further down are separate fields with separate setters, and
	 * neither is derived from the other. Its accessors sit here among the field declarations
	 * rather than with the other accessors at the end.
	 */
	private int isInWarranty;//是否可以保修单，1可以，0不可以
	
	public int getIsInWarranty() {
		return isInWarranty;
	}

	public void setIsInWarranty(int isInWarranty) {
		this.isInWarranty = isInWarranty;
	}

	/**
	 * The fault and device type names below have no link to their ids; setting an id does not look
	 * up or change the matching name.
	 */
	private String mainFaultTypeName;
    private String deviceTypeId;//设备分类id
    private String deviceTypeName;//设备分类名字
    private String mainDeviceTypeId;//主设备分类Id
    private String mainDeviceTypeName;//主设备分类名字
    
    private String faultTypeName;
    private String faultTypeImgUrl;
    
	/**
	 * Held as a String, unlike the int flags elsewhere, so checks on it are string comparisons and
	 * null when unset.
	 */
	private String canAddEmployerDevice;
	
	private String employerId;
	private String orderId;//工单id
	private String serviceName;
	/**
	 * Coordinates and distance are Strings; any arithmetic on them needs parsing first, and an
	 * unset value is null.
	 */
	private String latitude;
	private String longitude;
	private String distance;
	private String remarks;
	/**
	 * Because this is a String, the codes are compared as text ("1", "2") rather than as numbers;
	 * null means it was never set.
	 */
	private String canOfferPrice;// 1不限制（存在有工程商没报价）
																// ，2限制（所有工程商都报了价）
	private String address;
	private String orderNo;
	private String description;
	private String contact;
	private String price;
	private String engineerName;// 接单人名称
	/**
	 * An unset value reads 0, which is neither of the two numbered cases in the note.
	 */
	private int needGoHome;// 需要上门费与服务者约定，1工程商提供上门费，2需要上门费，需要与房户约定并在关闭工单时输入相应价格、无需上门费
	/**
	 * The field name starts with a capital F; setFeeText assigns it without "this." because its
	 * parameter differs only in case.
	 */
	private String FeeText;//工程商提供上门费
	private String goHomeFeeText;// 需要与房户约定上门费
	private int isReward;// 是否有奖励
	/**
	 * A whole-number int, unlike price and the other money fields, which are Strings; an unset
	 * amount reads 0.
	 */
	private int rewardAmount;// 奖励金额
	private String rewardOn;

	private int warrantyState;// 是否在保修、过保修：1，在服务期，0过服务期
	private int dealLevel;// 是否可成交，1可成交，0不可成交
	
	private String deviceBrand;
	private String deviceModel;
	private String deviceImgUrl;
	private String deviceUnit;
	private String deviceUnitProblem;
	/**
	 * Default 0 when never set; no method increments it, so it changes only through
	 * setMaintainCount.
	 */
	private int maintainCount;
	
	private String deviceId;
	
	private String faultTypeId;
	private String mainFaultTypeId;
	/**
	 * Kept as the raw joined String. Splitting it into individual ids is left to callers.
	 */
	private String addOn;//附加费用的id，逗号拼接的form表单
	
	/**
	 * Holds the per-stage detail records. The setter stores the given list itself and the getter
	 * returns it, so edits through either side are visible to the other. It stays null until set.
	 */
	private List<InfoListEntity> infoList;
	
	/***************维修信息******************/
	private int maxGoHomeFee;
	
	
	/**
	 * The serial-code id, text and image URL are three independent Strings; none is derived from
	 * another.
	 */
	private String snCodeImgId;
	private String snCode;
	private String snCodeImgUrl;
	
	public String getSnCodeImgId() {
		return snCodeImgId;
	}

	public void setSnCodeImgId(String snCodeImgId) {
		this.snCodeImgId = snCodeImgId;
	}

	public String getSnCode() {
		return snCode;
	}

	public void setSnCode(String snCode) {
		this.snCode = snCode;
	}

	public String getSnCodeImgUrl() {
		return snCodeImgUrl;
	}

	public void setSnCodeImgUrl(String snCodeImgUrl) {
		this.snCodeImgUrl = snCodeImgUrl;
	}

	/**
	 * These accessors use fields declared further down. Java allows methods to refer to fields
	 * declared later in the class body.
	 */
	public String getFactEngineerId() {
		return factEngineerId;
	}

	public void setFactEngineerId(String factEngineerId) {
		this.factEngineerId = factEngineerId;
	}

	public String getFactEngineerImgUrl() {
		return factEngineerImgUrl;
	}

	public void setFactEngineerImgUrl(String factEngineerImgUrl) {
		this.factEngineerImgUrl = factEngineerImgUrl;
	}

	public String getFactEngineerName() {
		return factEngineerName;
	}

	public void setFactEngineerName(String factEngineerName) {
		this.factEngineerName = factEngineerName;
	}

	public String getFactEngineerPhone() {
		return factEngineerPhone;
	}

	public void setFactEngineerPhone(String factEngineerPhone) {
		this.factEngineerPhone = factEngineerPhone;
	}

	public String getWorkEngineerId() {
		return workEngineerId;
	}

	public void setWorkEngineerId(String workEngineerId) {
		this.workEngineerId = workEngineerId;
	}

	public String getWorkEngineerName() {
		return workEngineerName;
	}

	public void setWorkEngineerName(String workEngineerName) {
		this.workEngineerName = workEngineerName;
	}

	public String getWorkEngineerImgUrl() {
		return workEngineerImgUrl;
	}

	public void setWorkEngineerImgUrl(String workEngineerImgUrl) {
		this.workEngineerImgUrl = workEngineerImgUrl;
	}

	public String getWorkEngineerPhone() {
		return workEngineerPhone;
	}

	public void setWorkEngineerPhone(String workEngineerPhone) {
		this.workEngineerPhone = workEngineerPhone;
	}

	/**
	 * Two single-line declarations holding eight Strings: four for the "fact" engineer and four
	 * for the "work" engineer. Each has its own getter and setter above.
	 */
	private String factEngineerId,factEngineerImgUrl,factEngineerName,factEngineerPhone;
	private String workEngineerId,workEngineerName,workEngineerImgUrl,workEngineerPhone;
	
	/**
	 * Unlike the int flags elsewhere, isBuyPhone is a String, so its value is compared as text.
	 */
	private String isBuyPhone;
	private String buyPhonePrice;
	/**
	 * The field name already begins with "get", which is why its accessors are named
	 * getGetPhonePrice and setGetPhonePrice.
	 */
	private String getPhonePrice;
	
	public String getGetPhonePrice() {
		return getPhonePrice;
	}

	public void setGetPhonePrice(String getPhonePrice) {
		this.getPhonePrice = getPhonePrice;
	}

	public String getIsBuyPhone() {
		return isBuyPhone;
	}

	public void setIsBuyPhone(String isBuyPhone) {
		this.isBuyPhone = isBuyPhone;
	}

	public String getBuyPhonePrice() {
		return buyPhonePrice;
	}

	public void setBuyPhonePrice(String buyPhonePrice) {
		this.buyPhonePrice = buyPhonePrice;
	}

	public String getWantWorkOn() {
		return wantWorkOn;
	}

	public void setWantWorkOn(String wantWorkOn) {
		this.wantWorkOn = wantWorkOn;
	}

	public List<SaleAgentInfo> getSaleAgentInfoList() {
		return saleAgentInfoList;
	}

	public void setSaleAgentInfoList(List<SaleAgentInfo> saleAgentInfoList) {
		this.saleAgentInfoList = saleAgentInfoList;
	}

	public int getIsAdviser() {
		return isAdviser;
	}

	public void setIsAdviser(int isAdviser) {
		this.isAdviser = isAdviser;
	}

	public int getIsSaleAgent() {
		return isSaleAgent;
	}

	public void setIsSaleAgent(int isSaleAgent) {
		this.isSaleAgent = isSaleAgent;
	}

	public int getIsConsultAgent() {
		return isConsultAgent;
	}

	public void setIsConsultAgent(int isConsultAgent) {
		this.isConsultAgent = isConsultAgent;
	}

	/**
	 * Three int flags that read 0 when unset; nothing in this class ties them to
	 * saleAgentInfoList.
	 */
	private int isAdviser;
	private int isSaleAgent;
	private int isConsultAgent;
	private String wantWorkOn;
	
	/**
	 * Stored and returned by reference like infoList; null until set, and each element is a
	 * SaleAgentInfo below.
	 */
	private List<SaleAgentInfo> saleAgentInfoList;
	
	/**
	 * Static nested, so instances hold no reference to an enclosing OrderEntity and can be created
	 * on their own. It implements Serializable because it is reachable from saleAgentInfoList, and
	 * every object in a serialized graph must be serializable.
	 */
	public static class SaleAgentInfo implements Serializable{
		private String id;
		
		private String name;
		private String imgUrl;
		private String phone;
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}


	/**
	 * Used twice per InfoListEntity, as consultJudeInfo and as employerAppendInfo. The two slots
	 * may hold separate instances, or both may point at the same one if a caller sets them that
	 * way.
	 */
	public static class ConsultJudeInfoEntity implements Serializable{
		private String deviceTypeId,deviceTypeName;
		private String deviceImgUrl;
		private String faultTypeId,faultTypeName;
		private String description;
		private String resUrls;
		/**
		 * sncode and snImgId are separate from snCodeImgId and snImgUrl declared below. No
		 * accessor keeps the two pairs in step, so code reading one pair does not see values
		 * written to the other.
		 */
		private String sncode;//机身码
		private String snImgId;//机身码图片id
		private String responseLimit;//响应时限
		private String difficultType;
		/**
		 * The main/sub device and fault ids and names are independent Strings, as in the outer
		 * class; no lookup joins an id to its name.
		 */
		private String mainDeviceTypeId,mainDeviceTypeName;
		private String mainFaultTypeId,mainFaultTypeName;
		private String faultTypeImgUrl;
		private String snCodeImgId,snImgUrl;
		/**
		 * The same field name exists on OrderEntity; the two copies are unrelated, and setting one
		 * leaves the other unchanged.
		 */
		private String wantWorkOn;

		public String getWantWorkOn() {
			return wantWorkOn;
		}

		public void setWantWorkOn(String wantWorkOn) {
			this.wantWorkOn = wantWorkOn;
		}

		public String getSnImgUrl() {
			return snImgUrl;
		}

		public void setSnImgUrl(String snImgUrl) {
			this.snImgUrl = snImgUrl;
		}

		public String getSnCodeImgId() {
			return snCodeImgId;
		}

		public void setSnCodeImgId(String snCodeImgId) {
			this.snCodeImgId = snCodeImgId;
		}

		public void setDeviceTypeId(String deviceTypeId) {
			this.deviceTypeId = deviceTypeId;
		}

		public void setDeviceTypeName(String deviceTypeName) {
			this.deviceTypeName = deviceTypeName;
		}

		public void setMainDeviceTypeId(String mainDeviceTypeId) {
			this.mainDeviceTypeId = mainDeviceTypeId;
		}

		public void setMainDeviceTypeName(String mainDeviceTypeName) {
			this.mainDeviceTypeName = mainDeviceTypeName;
		}

		public void setDeviceImgUrl(String deviceImgUrl) {
			this.deviceImgUrl = deviceImgUrl;
		}

		public void setFaultTypeId(String faultTypeId) {
			this.faultTypeId = faultTypeId;
		}

		public void setFaultTypeName(String faultTypeName) {
			this.faultTypeName = faultTypeName;
		}

		public void setMainFaultTypeId(String mainFaultTypeId) {
			this.mainFaultTypeId = mainFaultTypeId;
		}

		public void setMainFaultTypeName(String mainFaultTypeName) {
			this.mainFaultTypeName = mainFaultTypeName;
		}

		public void setFaultTypeImgUrl(String faultTypeImgUrl) {
			this.faultTypeImgUrl = faultTypeImgUrl;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setResUrls(String resUrls) {
			this.resUrls = resUrls;
		}

		public void setSncode(String sncode) {
			this.sncode = sncode;
		}

		public void setSnImgId(String snImgId) {
			this.snImgId = snImgId;
		}

		public void setResponseLimit(String responseLimit) {
			this.responseLimit = responseLimit;
		}

		public void setDifficultType(String difficultType) {
			this.difficultType = difficultType;
		}

		public String getDeviceTypeId() {
			return deviceTypeId;
		}

		public String getDeviceTypeName() {
			return deviceTypeName;
		}

		public String getMainDeviceTypeId() {
			return mainDeviceTypeId;
		}

		public String getMainDeviceTypeName() {
			return mainDeviceTypeName;
		}

		public String getDeviceImgUrl() {
			return deviceImgUrl;
		}

		public String getFaultTypeId() {
			return faultTypeId;
		}

		public String getFaultTypeName() {
			return faultTypeName;
		}

		public String getMainFaultTypeId() {
			return mainFaultTypeId;
		}

		public String getMainFaultTypeName() {
			return mainFaultTypeName;
		}

		public String getFaultTypeImgUrl() {
			return faultTypeImgUrl;
		}

		public String getDescription() {
			return description;
		}

		public String getResUrls() {
			return resUrls;
		}

		public String getSncode() {
			return sncode;
		}

		public String getSnImgId() {
			return snImgId;
		}

		public String getResponseLimit() {
			return responseLimit;
		}

		public String getDifficultType() {
			return difficultType;
		}
	}
	
	/**
	 * One entry of OrderEntity.infoList. It bundles a status code, label and description texts, a
	 * list of sub-items, two consult records and two lists of price offers. Everything is static
	 * nested and Serializable, so the whole tree can be serialized from the root.
	 */
	public static class InfoListEntity implements Serializable{
		/**
		 * An unset status reads 0, which is below the 1-to-6 range of the listed codes.
		 */
		private int status;//1:状态为10，受托方要报价，2：状态为11，受托方要修改，3，状态为12，受托方有人已经报价，4，状态为16，工程商要求修改报价，5，状态为17，需要房户改信息，6，状态为18，工程商修改完成
		private String label;//问题描述补充的标题
		/**
		 * Held as a String, so the two cases are the texts "1" and "0"; null means never set.
		 */
		private String importantLabel;// 字段为1标题显示黄色，为0显示正常灰色
		private String description; //问题描述补充
		private String changeOn;
		
		private String description2;
		private String description3; //问题描述补充
		private String description3ResUrls;//问题补充的资源
		
		//问题描述补充的子问题列表
		private List<SubInfoListEntity> subInfoList;
		/**
		 * Both fields share the ConsultJudeInfoEntity type; each is null until its own setter is
		 * called.
		 */
		private ConsultJudeInfoEntity consultJudeInfo;
		private ConsultJudeInfoEntity employerAppendInfo;
		
		private String resUrls;//图片资源
		
		//报价
		private List<OfferPriceInfo> offerPriceInfoList;
		
		/**
		 * Starts at -1, which is not a valid list index, instead of the int default 0. Nothing in
		 * this class checks it against the size of offerPriceInfoList, so a caller using it as an
		 * index must check the bounds, including -1, first.
		 */
		private int offerPriceInfoIndex=-1;
		
		//修改报价
		private List<OfferPriceInfo> modifyPriceInfoList;
		
		public ConsultJudeInfoEntity getEmployerAppendInfo() {
			return employerAppendInfo;
		}

		public void setEmployerAppendInfo(ConsultJudeInfoEntity employerAppendInfo) {
			this.employerAppendInfo = employerAppendInfo;
		}

		public ConsultJudeInfoEntity getConsultJudeInfo() {
			return consultJudeInfo;
		}

		public void setConsultJudeInfo(ConsultJudeInfoEntity consultJudeInfo) {
			this.consultJudeInfo = consultJudeInfo;
		}

		/**
		 * This list and offerPriceInfoList are separate references; filling one does not touch the
		 * other.
		 */
		public List<OfferPriceInfo> getModifyPriceInfoList() {
			return modifyPriceInfoList;
		}

		public void setModifyPriceInfoList(List<OfferPriceInfo> modifyPriceInfoList) {
			this.modifyPriceInfoList = modifyPriceInfoList;
		}

		public int getOfferPriceInfoIndex() {
			return offerPriceInfoIndex;
		}

		/**
		 * Any int is accepted without a range check, including values past the end of the offer
		 * list.
		 */
		public void setOfferPriceInfoIndex(int offerPriceInfoIndex) {
			this.offerPriceInfoIndex = offerPriceInfoIndex;
		}

		public List<OfferPriceInfo> getOfferPriceInfoList() {
			return offerPriceInfoList;
		}

		public void setOfferPriceInfoList(List<OfferPriceInfo> offerPriceInfoList) {
			this.offerPriceInfoList = offerPriceInfoList;
		}

		public String getResUrls() {
			return resUrls;
		}

		public void setResUrls(String resUrls) {
			this.resUrls = resUrls;
		}

		public List<SubInfoListEntity> getSubInfoList() {
			return subInfoList;
		}

		public void setSubInfoList(List<SubInfoListEntity> subInfoList) {
			this.subInfoList = subInfoList;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setImportantLabel(String importantLabel) {
			this.importantLabel = importantLabel;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setChangeOn(String changeOn) {
			this.changeOn = changeOn;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setDescription2(String description2) {
			this.description2 = description2;
		}

		public void setDescription3(String description3) {
			this.description3 = description3;
		}

		public void setDescription3ResUrls(String description3ResUrls) {
			this.description3ResUrls = description3ResUrls;
		}

		public int getStatus() {
			return status;
		}

		public String getImportantLabel() {
			return importantLabel;
		}

		public String getLabel() {
			return label;
		}

		public String getChangeOn() {
			return changeOn;
		}

		public String getDescription() {
			return description;
		}

		public String getDescription2() {
			return description2;
		}

		public String getDescription3() {
			return description3;
		}

		public String getDescription3ResUrls() {
			return description3ResUrls;
		}

		/**
		 * One sub-item of an InfoListEntity. It mixes the String fields val and resUrls with three
		 * double amounts; getVal2 gives a numeric view of val.
		 */
		public static class SubInfoListEntity implements Serializable{
			private String description;
			private String id;
			private String name;
			private String val;
			
			private String resUrls;
			
			/**
			 * Three doubles declared together; each reads 0.0 when never set, so an unset amount
			 * cannot be told apart from a real zero.
			 */
			private double offerPrice,makingsValue,makingsPrice;

			private String makingsName;
			private String mainName;
			private String mainId;

			/**
			 * The field and its accessors all use the spelling "lable", so renaming only one of
			 * them would break the match between getLable/setLable and the field.
			 */
			private String lable;
			private String resIds;
			
			public String getResIds() {
				return resIds;
			}

			public void setResIds(String resIds) {
				this.resIds = resIds;
			}

			public String getLable() {
				return lable;
			}

			public void setLable(String lable) {
				this.lable = lable;
			}

			public double getMakingsPrice() {
				return makingsPrice;
			}

			public void setMakingsPrice(double makingsPrice) {
				this.makingsPrice = makingsPrice;
			}

			public double getOfferPrice() {
				return offerPrice;
			}

			public void setOfferPrice(double offerPrice) {
				this.offerPrice = offerPrice;
			}

			public String getMakingsName() {
				return makingsName;
			}

			public void setMakingsName(String makingsName) {
				this.makingsName = makingsName;
			}

			public double getMakingsValue() {
				return makingsValue;
			}

			public void setMakingsValue(double makingsValue) {
				this.makingsValue = makingsValue;
			}

			public String getMainName() {
				return mainName;
			}

			public void setMainName(String mainName) {
				this.mainName = mainName;
			}

			public String getMainId() {
				return mainId;
			}

			public void setMainId(String mainId) {
				this.mainId = mainId;
			}

			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getVal() {
				return val;
			}
			
			/**
			 * Converts val to a double and returns 0.0 whenever that fails. For example, "12.5"
			 * gives 12.5, and " 7 " gives 7.0 because parseDouble trims surrounding whitespace.
			 * "1,000", "abc" and a null val all give 0.0, so a 0.0 result cannot be told apart
			 * from a val of "0".
			 */
			public double getVal2() {
				double tempValue=0;
				try {
					// parseDouble throws NullPointerException for a null val and
					// NumberFormatException for text it cannot read. The empty catch below absorbs
					// both, leaving tempValue at 0.
					tempValue=Double.parseDouble(val);
				} catch (Exception e) {
				}
				// Also passes through values parseDouble accepts beyond plain decimals, such as
				// "1e3" giving 1000.0 or "NaN" giving NaN.
				return tempValue;
			}
			
			public void setVal(String val) {
				this.val = val;
			}
			public String getResUrls() {
				return resUrls;
			}
			public void setResUrls(String resUrls) {
				this.resUrls = resUrls;
			}
			public String getDescription() {
				return description;
			}
			public void setDescription(String description) {
				this.description = description;
			}
		}
	}
	
	/**
	 * One price offer inside InfoListEntity's offer lists. Every scalar here, including prices,
	 * counts and levels, is a String, so sums or comparisons need parsing and must handle null.
	 * priceList holds the per-fault-type breakdown.
	 */
	public static class OfferPriceInfo implements Serializable{
		private String faultTypeId,faultTypeName;
        private String engineerId;
        private String registeredCapita;
        private String name;
        private String orderUserType;
        private String description;
        private String isGuarantee;
        private String companyName;
        private String qq;
        private String otherPrice;
        private String price;
        private String starLevel;
        private String serviceId;
        private String serviceClassId;
        private String workLevel;
        private String workCount;
        private String imgUrl;
        private String engineerTip;
        /**
         * The field name starts with a capital U; setUserType assigns it without "this." because
         * the parameter name differs in case.
         */
        private String UserType;
        private String phone;
        /**
         * labelNames and labelColors are two separate comma-joined Strings. No method here splits
         * them or checks that they hold the same number of items.
         */
        private String labelNames;//标签名字 逗号分隔
        private String labelColors;//标签颜色 逗号分隔
        private String resUrls;
        private String resIds;
        private String guaranteeAmount;
        private String makingsPrice;
        private String offerPrice;
        private String allowtakeaway;
        private String goOutFee;
        
        private String offerPriceCount;
        private String offerServiceClassId;
        
        /**
         * Stored and returned by reference, null until set; each element is a ShifuPriceEntity.
         */
        private List<ShifuPriceEntity> priceList;
        
        public List<ShifuPriceEntity> getPriceList() {
			return priceList;
		}

		public void setPriceList(List<ShifuPriceEntity> priceList) {
			this.priceList = priceList;
		}

		public String getResIds() {
			return resIds;
		}

		public void setResIds(String resIds) {
			this.resIds = resIds;
		}

		public String getFaultTypeId() {
			return faultTypeId;
		}

		public void setFaultTypeId(String faultTypeId) {
			this.faultTypeId = faultTypeId;
		}

		public String getFaultTypeName() {
			return faultTypeName;
		}

		public void setFaultTypeName(String faultTypeName) {
			this.faultTypeName = faultTypeName;
		}

		public String getAllowtakeaway() {
			return allowtakeaway;
		}

		public void setAllowtakeaway(String allowtakeaway) {
			this.allowtakeaway = allowtakeaway;
		}

		public String getGoOutFee() {
			return goOutFee;
		}

		public void setGoOutFee(String goOutFee) {
			this.goOutFee = goOutFee;
		}

		public String getGuaranteeAmount() {
			return guaranteeAmount;
		}

		public void setGuaranteeAmount(String guaranteeAmount) {
			this.guaranteeAmount = guaranteeAmount;
		}

		public String getMakingsPrice() {
			return makingsPrice;
		}

		public void setMakingsPrice(String makingsPrice) {
			this.makingsPrice = makingsPrice;
		}

		public String getOfferPrice() {
			return offerPrice;
		}

		public void setOfferPrice(String offerPrice) {
			this.offerPrice = offerPrice;
		}

		public String getOrderUserType() {
			return orderUserType;
		}

		public void setOrderUserType(String orderUserType) {
			this.orderUserType = orderUserType;
		}

		public String getServiceClassId() {
			return serviceClassId;
		}

		public void setServiceClassId(String serviceClassId) {
			this.serviceClassId = serviceClassId;
		}

		public String getServiceId() {
			return serviceId;
		}

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getEngineerId() {
			return engineerId;
		}

		public void setEngineerId(String engineerId) {
			this.engineerId = engineerId;
		}

		public String getEngineerTip() {
			return engineerTip;
		}

		public void setEngineerTip(String engineerTip) {
			this.engineerTip = engineerTip;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getIsGuarantee() {
			return isGuarantee;
		}

		public void setIsGuarantee(String isGuarantee) {
			this.isGuarantee = isGuarantee;
		}

		public String getLabelColors() {
			return labelColors;
		}

		public void setLabelColors(String labelColors) {
			this.labelColors = labelColors;
		}

		public String getLabelNames() {
			return labelNames;
		}

		public void setLabelNames(String labelNames) {
			this.labelNames = labelNames;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOfferPriceCount() {
			return offerPriceCount;
		}

		public void setOfferPriceCount(String offerPriceCount) {
			this.offerPriceCount = offerPriceCount;
		}

		public String getOfferServiceClassId() {
			return offerServiceClassId;
		}

		public void setOfferServiceClassId(String offerServiceClassId) {
			this.offerServiceClassId = offerServiceClassId;
		}

		public String getOtherPrice() {
			return otherPrice;
		}

		public void setOtherPrice(String otherPrice) {
			this.otherPrice = otherPrice;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getRegisteredCapita() {
			return registeredCapita;
		}

		public void setRegisteredCapita(String registeredCapita) {
			this.registeredCapita = registeredCapita;
		}

		public String getResUrls() {
			return resUrls;
		}

		public void setResUrls(String resUrls) {
			this.resUrls = resUrls;
		}

		public String getStarLevel() {
			return starLevel;
		}

		public void setStarLevel(String starLevel) {
			this.starLevel = starLevel;
		}

		public String getUserType() {
			return UserType;
		}

		/**
		 * This assignment reaches the field only because the parameter is lowercase. A parameter
		 * named UserType would shadow the field and leave it unchanged.
		 */
		public void setUserType(String userType) {
			UserType = userType;
		}

		public String getWorkCount() {
			return workCount;
		}

		public void setWorkCount(String workCount) {
			this.workCount = workCount;
		}

		public String getWorkLevel() {
			return workLevel;
		}

		public void setWorkLevel(String workLevel) {
			this.workLevel = workLevel;
		}
	}
	/**
	 * One priced line within OfferPriceInfo.priceList, keyed by fault type id and name. Its prices
	 * are Strings, like those in OfferPriceInfo, and must be parsed before any arithmetic.
	 */
	public static class ShifuPriceEntity implements Serializable{
		private String description;
        private String faultTypeId,faultTypeName;
        private String makingsPrice;
        private String offerPrice;
        private String resIds;
        private String resUrls;
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getFaultTypeId() {
			return faultTypeId;
		}
		public void setFaultTypeId(String faultTypeId) {
			this.faultTypeId = faultTypeId;
		}
		public String getFaultTypeName() {
			return faultTypeName;
		}
		public void setFaultTypeName(String faultTypeName) {
			this.faultTypeName = faultTypeName;
		}
		public String getMakingsPrice() {
			return makingsPrice;
		}
		public void setMakingsPrice(String makingsPrice) {
			this.makingsPrice = makingsPrice;
		}
		public String getOfferPrice() {
			return offerPrice;
		}
		public void setOfferPrice(String offerPrice) {
			this.offerPrice = offerPrice;
		}
		public String getResIds() {
			return resIds;
		}
		public void setResIds(String resIds) {
			this.resIds = resIds;
		}
		public String getResUrls() {
			return resUrls;
		}
		public void setResUrls(String resUrls) {
			this.resUrls = resUrls;
		}
	}

	/**
	 * The setters for the root fields are grouped here, and most matching getters follow from
	 * getReturnValue on. getOrderId is further down, next to getEmployerId.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setEngineerOfferStatus(int engineerOfferStatus) {
		this.engineerOfferStatus = engineerOfferStatus;
	}

	public void setAbandonTime(String abandonTime) {
		this.abandonTime = abandonTime;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setServicesPhone(String servicesPhone) {
		this.servicesPhone = servicesPhone;
	}

	public void setServiceClassId(int serviceClassId) {
		this.serviceClassId = serviceClassId;
	}

	public void setServiceClassName(String serviceClassName) {
		this.serviceClassName = serviceClassName;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setCanOfferPrice(String canOfferPrice) {
		this.canOfferPrice = canOfferPrice;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

	public void setNeedGoHome(int needGoHome) {
		this.needGoHome = needGoHome;
	}

	/**
	 * Writes the capital-F field; there is no lowercase feeText field in this class.
	 */
	public void setFeeText(String feeText) {
		FeeText = feeText;
	}

	public void setGoHomeFeeText(String goHomeFeeText) {
		this.goHomeFeeText = goHomeFeeText;
	}

	public void setIsReward(int isReward) {
		this.isReward = isReward;
	}

	public void setRewardAmount(int rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public void setRewardOn(String rewardOn) {
		this.rewardOn = rewardOn;
	}

	public void setWarrantyState(int warrantyState) {
		this.warrantyState = warrantyState;
	}

	public void setDealLevel(int dealLevel) {
		this.dealLevel = dealLevel;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceImgUrl(String deviceImgUrl) {
		this.deviceImgUrl = deviceImgUrl;
	}

	public void setDeviceUnit(String deviceUnit) {
		this.deviceUnit = deviceUnit;
	}

	public void setDeviceUnitProblem(String deviceUnitProblem) {
		this.deviceUnitProblem = deviceUnitProblem;
	}

	public void setMaintainCount(int maintainCount) {
		this.maintainCount = maintainCount;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFaultTypeId(String faultTypeId) {
		this.faultTypeId = faultTypeId;
	}

	public void setMainFaultTypeId(String mainFaultTypeId) {
		this.mainFaultTypeId = mainFaultTypeId;
	}

	public void setAddOn(String addOn) {
		this.addOn = addOn;
	}

	/**
	 * Replaces the whole list reference; the previous list is not cleared or merged, and passing
	 * null empties the slot.
	 */
	public void setInfoList(List<InfoListEntity> infoList) {
		this.infoList = infoList;
	}

	public int getReturnValue() {
		return returnValue;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public int getEngineerOfferStatus() {
		return engineerOfferStatus;
	}

	public String getAbandonTime() {
		return abandonTime;
	}

	public String getEmployerName() {
		return employerName;
	}

	public String getPhone() {
		return phone;
	}

	public String getServicesPhone() {
		return servicesPhone;
	}

	public int getServiceClassId() {
		return serviceClassId;
	}

	public String getServiceClassName() {
		return serviceClassName;
	}

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCanOfferPrice() {
		return canOfferPrice;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getDescription() {
		return description;
	}

	public String getContact() {
		return contact;
	}

	public String getPrice() {
		return price;
	}

	public String getEngineerName() {
		return engineerName;
	}

	public int getNeedGoHome() {
		return needGoHome;
	}

	public String getFeeText() {
		return FeeText;
	}

	public String getGoHomeFeeText() {
		return goHomeFeeText;
	}

	public int getIsReward() {
		return isReward;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}

	public String getRewardOn() {
		return rewardOn;
	}

	public int getWarrantyState() {
		return warrantyState;
	}

	public int getDealLevel() {
		return dealLevel;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceImgUrl() {
		return deviceImgUrl;
	}

	public String getDeviceUnit() {
		return deviceUnit;
	}

	public String getDeviceUnitProblem() {
		return deviceUnitProblem;
	}

	public int getMaintainCount() {
		return maintainCount;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getFaultTypeId() {
		return faultTypeId;
	}

	public String getMainFaultTypeId() {
		return mainFaultTypeId;
	}

	public String getAddOn() {
		return addOn;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this instance's data. It is null if setInfoList was never called.
	 */
	public List<InfoListEntity> getInfoList() {
		return infoList;
	}

	public String getMainFaultTypeName() {
		return mainFaultTypeName;
	}

	public void setMainFaultTypeName(String mainFaultTypeName) {
		this.mainFaultTypeName = mainFaultTypeName;
	}

	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}

	public String getMainDeviceTypeId() {
		return mainDeviceTypeId;
	}

	public void setMainDeviceTypeId(String mainDeviceTypeId) {
		this.mainDeviceTypeId = mainDeviceTypeId;
	}

	public String getMainDeviceTypeName() {
		return mainDeviceTypeName;
	}

	public void setMainDeviceTypeName(String mainDeviceTypeName) {
		this.mainDeviceTypeName = mainDeviceTypeName;
	}

	public String getFaultTypeName() {
		return faultTypeName;
	}

	public void setFaultTypeName(String faultTypeName) {
		this.faultTypeName = faultTypeName;
	}

	public String getFaultTypeImgUrl() {
		return faultTypeImgUrl;
	}

	public void setFaultTypeImgUrl(String faultTypeImgUrl) {
		this.faultTypeImgUrl = faultTypeImgUrl;
	}

	public String getCanAddEmployerDevice() {
		return canAddEmployerDevice;
	}

	public void setCanAddEmployerDevice(String canAddEmployerDevice) {
		this.canAddEmployerDevice = canAddEmployerDevice;
	}

	public String getEmployerId() {
		return employerId;
	}

	public void setEmployerId(String employerId) {
		this.employerId = employerId;
	}

	/**
	 * The only getter for orderId; it returns null until setOrderId has been called.
	 */
	public String getOrderId() {
		return orderId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public int getOrderUserType() {
		return orderUserType;
	}

	public void setOrderUserType(int orderUserType) {
		this.orderUserType = orderUserType;
	}

	public String getOrderSourceType() {
		return orderSourceType;
	}

	public void setOrderSourceType(String orderSourceType) {
		this.orderSourceType = orderSourceType;
	}

	public String getOrderSourceTip() {
		return orderSourceTip;
	}

	public void setOrderSourceTip(String orderSourceTip) {
		this.orderSourceTip = orderSourceTip;
	}

	public int getIsLinkEmployer() {
		return isLinkEmployer;
	}

	public void setIsLinkEmployer(int isLinkEmployer) {
		this.isLinkEmployer = isLinkEmployer;
	}

	/**
	 * An int, so any fee is a whole number. It reads 0 when never set, which cannot be told apart
	 * from a real limit of 0.
	 */
	public int getMaxGoHomeFee() {
		return maxGoHomeFee;
	}

	public void setMaxGoHomeFee(int maxGoHomeFee) {
		this.maxGoHomeFee = maxGoHomeFee;
	}

	/**
	 * The setter accepts any int; nothing here checks it against assignFrom or assignTo.
	 */
	public int getCanAssign() {
		return canAssign;
	}

	public void setCanAssign(int canAssign) {
		this.canAssign = canAssign;
	}

	public String getAssignFrom() {
		return assignFrom;
	}

	public void setAssignFrom(String assignFrom) {
		this.assignFrom = assignFrom;
	}

	public String getAssignTo() {
		return assignTo;
	}

	public void setAssignTo(String assignTo) {
		this.assignTo = assignTo;
	}

	/**
	 * Reads 0 until set; this class never updates it when other fields are read.
	 */
	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
