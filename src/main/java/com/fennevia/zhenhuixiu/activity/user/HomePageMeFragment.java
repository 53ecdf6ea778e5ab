/*
 * Shows the signed-in worker's account page: a pull-to-refresh screen built from a profile request
 * plus values cached in the app's preference config. getUserInfo posts to the server and stores
 * the reply in the entity field and several preference keys. fillView then reads those keys and
 * the entity back to fill the labels, rating, level badge and guarantee button, and setAuthState
 * picks which views show from the cached state code. A broadcast receiver and the pull gesture
 * both rerun that same fetch. Row clicks open other screens, start a phone dial or a chat link, or
 * post work-state changes, avatar uploads and logout; each of these posts updates preferences only
 * when the reply's returnValue is "1".
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.DanbaoMainActivity;
import com.fennevia.zhenhuixiu.activity.SkillActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.finance.CashDepositActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.login.LoginActivity;
import com.fennevia.zhenhuixiu.entity.AddressListEntity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 描述：账户
 */
public class HomePageMeFragment extends CommonFragment {
	private LinearLayout userLayout;//未认证时隐藏控件父布局
	/**
	 * Text views filled by fillView and setAuthState; several also carry the click handlers set in
	 * addListener.
	 */
	private TextView userPhone,userWorkArea,userDanbao,onlineServer,userLevel;
	private TextView authState,authStateDo,userVersion,userName,userWorkKind,userServiceOrder,userHelp,userAdvise,userPromise,userAbout;
	private TextView userWorkState;
	private RatingBar ratingBar;
	private RelativeLayout userWorkStateLayout,userPromiseLayout,workKindLayout,userVersionLayout,userCommentLayout,userWorkAreaLayout,userAdviseLayout;
	private ImageView userImage;//头像
	private Button logout;
	/**
	 * Holds the installed versionCode as text once fillView has run; it is set to "0" when the
	 * package lookup fails.
	 */
	private String version="";
	/**
	 * Created with the fragment so the same instance can be registered in onActivityCreated and
	 * unregistered in onDestroy.
	 */
	private AuthStateReceiver authStateReceiver = new AuthStateReceiver();
	private List<AddressListEntity.InfoListEntity> addressList = new ArrayList<>();
	/**
	 * Parsed profile from the last successful profile reply; it stays null until the first reply
	 * arrives, which is why several click handlers return early on null.
	 */
	private UserInfoEntity entity;
	PullToRefreshScrollView pScrollView;  //下拉刷新控件
	/**
	 * Contact ids for the online-service chat; one is picked at random on each click.
	 */
	String[] qqArr={"10000001","10000002","10000003"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment_me, null);
		TextView titleView=(TextView)mView.findViewById(R.id.title);
		userImage=(ImageView)mView.findViewById(R.id.user_image);
		userPhone=(TextView)mView.findViewById(R.id.user_phone);
		userVersion=(TextView)mView.findViewById(R.id.user_version);
		userWorkState=(TextView)mView.findViewById(R.id.user_work_state);
		userPromise=(TextView)mView.findViewById(R.id.user_promise);
		userWorkArea=(TextView)mView.findViewById(R.id.user_work_area);
		authState=(TextView)mView.findViewById(R.id.user_state);
		authStateDo=(TextView)mView.findViewById(R.id.user_state_do);
		ratingBar=(RatingBar)mView.findViewById(R.id.item_ratingbar);
		userWorkStateLayout=(RelativeLayout)mView.findViewById(R.id.user_work_state_layout);
		userPromiseLayout=(RelativeLayout)mView.findViewById(R.id.user_promise_layout);
		workKindLayout=(RelativeLayout)mView.findViewById(R.id.user_work_kind_layout);
		userVersionLayout=(RelativeLayout)mView.findViewById(R.id.user_version_layout);
		userCommentLayout=(RelativeLayout)mView.findViewById(R.id.user_comment_layout);
		userWorkAreaLayout=(RelativeLayout)mView.findViewById(R.id.user_work_area_layout);
		userAdviseLayout=(RelativeLayout)mView.findViewById(R.id.user_advise_layout);
		userLayout=(LinearLayout)mView.findViewById(R.id.user_layout);
		userAbout=(TextView)mView.findViewById(R.id.user_about);
		userHelp=(TextView)mView.findViewById(R.id.user_help);
		userAdvise=(TextView)mView.findViewById(R.id.user_advise);
		userServiceOrder=(TextView)mView.findViewById(R.id.user_service_order);
		userWorkKind=(TextView)mView.findViewById(R.id.user_work_kind);
		onlineServer=(TextView)mView.findViewById(R.id.online_server);
		userName=(TextView)mView.findViewById(R.id.user_name);
		userLevel=(TextView)mView.findViewById(R.id.user_level);
		userDanbao=(TextView)mView.findViewById(R.id.user_danbao);
		logout=(Button)mView.findViewById(R.id.logout);

		// Both refresh callbacks in addListener and every reply handler in getUserInfo use this
		// view, so it must be found here before any request completes.
		pScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.f_me_scrollview);
		pScrollView.setMode(PullToRefreshScrollView.Mode.PULL_FROM_START);  //向下拉刷新
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is asynchronous, so addListener runs before any reply; fillView only runs
		// from the reply handler, after the views found in onCreateView exist.
		getUserInfo();
		addListener();
		// Any broadcast with the action "authstatefresh" makes the receiver refetch the profile.
		// It is paired with the unregister in onDestroy.
		getActivity().registerReceiver(authStateReceiver, new IntentFilter("authstatefresh"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same receiver instance that was registered; unregistering one that was never
		// registered would throw.
		getActivity().unregisterReceiver(authStateReceiver);
	}

	/**
	 * Fills every label from preferences and the entity field, and is called from getUserInfo
	 * after each successful parse. Preferences are read rather than the entity for photo, deposit,
	 * level and state, so the values written just before the call are what show.
	 */
	public void fillView(){
		LogUtil.getLogger().d("getCoreApplication()=="+(getCoreApplication()==null));
		LogUtil.getLogger().d("getCoreApplication().getPreferenceConfig()=="+(getCoreApplication().getPreferenceConfig()==null));
		// An empty default means an empty URL is passed to the image loader when no photo is
		// cached.
		String userPhotoUrl = getCoreApplication().getPreferenceConfig().getString("userphoto", "");
		mImageLoader.displayImage(userPhotoUrl, userImage, Options.circularOptions);


		/** 获取用户电话号码并显示 */
		String loginName = getCoreApplication().getPreferenceConfig().getString("loginname", "");

		// The stored login name is hex text of encrypted bytes: it is turned back into bytes, run
		// through EncrypAES's Decryptor, and shown as the phone. An empty value skips this, and a
		// decryption exception only prints the stack, leaving the phone label unchanged.
		if (loginName.length() > 0) {
			try {
				EncrypAES encryp = EncrypAES.getInstance();
				String name = new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(loginName)));
				userPhone.setText(name);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}

		try {
		PackageManager pm=getActivity().getPackageManager();
		PackageInfo pi;
			pi= pm.getPackageInfo(getActivity().getPackageName(), 0);
		version=String.valueOf(pi.versionCode);
		// The new-version label shows only when an update URL is configured and the installed code
		// is lower. For example, an installed code of 12 with Constants.VERSION 13 shows the
		// new-version text; a code of 13 or higher falls to the versionName branch and shows, say,
		// "v2.1".
		if(Constants.UPDATEURL.length()>0&&Integer.parseInt(version)<Constants.VERSION){
			//有版本更新
			userVersion.setText("发现新版本");
		}
		else{
			//无版本更新，显示当前版本
			try {
				userVersion.setText("v"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		userPromise.setText(getCoreApplication().getPreferenceConfig().getString("userdeposit", ""));

			// The star count cached by getUserInfo becomes whole stars; for example "3" gives a
			// rating of 3, and a missing key uses the default "0".
			String level = getCoreApplication().getPreferenceConfig().getString("userlevel", "0");
			ratingBar.setRating(Integer.parseInt(level));
			// Runs before the entity-based block, so the guarantee-button visibility set below
			// replaces what setAuthState chose for that view.
			setAuthState();
			if(entity!=null){
				//服务热线
				userAdvise.setText(entity.getServicesPhone());
				//等级
				switch(entity.getLevel()){
					case "0":
					case "1":
						userLevel.setBackgroundResource(R.drawable.level_1);
						break;
					case "2":
						userLevel.setBackgroundResource(R.drawable.level_2);
						break;
					case "3":
						userLevel.setBackgroundResource(R.drawable.level_3);
						break;
					case "4":
						userLevel.setBackgroundResource(R.drawable.level_4);
						break;
					case "5":
						userLevel.setBackgroundResource(R.drawable.level_5);
						break;
					default: userLevel.setBackgroundResource(R.drawable.level_1);break;
				}
				//担保类型0不显示1显示
				if(entity.getCanJoinGuarantee().equals("0")){
					userDanbao.setVisibility(View.INVISIBLE);
				}else{
					userDanbao.setVisibility(View.VISIBLE);
				}

				if(!TextUtils.isEmpty(entity.getAddress())){
					userWorkArea.setText(entity.getAddress());
				}

				userName.setText(entity.getName());

				//当前工作状态0休息1工作
				String workState = getCoreApplication().getPreferenceConfig().getString("userworkstate", "");
				// Only a cached "1" shows the working label; any other value, including an empty
				// one, shows the resting label.
				userWorkState.setText(workState.equals("1") ? "工作中" : "休息中");

				//是否担保0未担保1担保
				if (entity.getIsGuarantee().equals("1")) {
					userDanbao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), DanbaoMainActivity.class);
							intent.putExtra("isDanbao", true);
							startActivity(intent);
						}
					});
					userDanbao.setTextColor(getResources().getColor(R.color.com_titlebar));
					userDanbao.setBackgroundResource(R.drawable.order_d_r_btn);
				} else {
					userDanbao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), DanbaoMainActivity.class);
							startActivity(intent);
						}
					});
					userDanbao.setTextColor(getResources().getColor(R.color.white));
					userDanbao.setBackgroundResource(R.drawable.gray_item_bg);
				}
			}else{
				// With no profile yet, the first badge is shown and the guarantee button hidden.
				userLevel.setBackgroundResource(R.drawable.level_1);
				userDanbao.setVisibility(View.INVISIBLE);
			}

		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
			version="0";
		}
	}

	/**
	 * Maps the cached state code to the label text, color, action button and section visibility.
	 * Codes "0", "1", "2", "3", "4" and "6" are handled; any other value, including an empty one,
	 * leaves the views as they were. Codes "3" and "6" do not change the visibility of the level
	 * badge or the guarantee button.
	 */
	private void setAuthState(){
		String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        // Unverified: the action button invites verification, and the detail section, level and
        // guarantee button are hidden.
        if (state.equals("0")) {
            authState.setText("未认证");
            authStateDo.setText("去认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
			userLevel.setVisibility(View.GONE);
			userDanbao.setVisibility(View.GONE);
        } else if (state.equals("1")) {
            authState.setText("认证中");
            authState.setTextColor(getResources().getColor(R.color.auth_ok));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_renzhengzhong);
            userLayout.setVisibility(View.VISIBLE);
			userLevel.setVisibility(View.GONE);
			userDanbao.setVisibility(View.GONE);
			authStateDo.setText("");
        } else if (state.equals("2")) {
            authState.setText("已认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ok));
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
			userLevel.setVisibility(View.VISIBLE);
			userDanbao.setVisibility(View.VISIBLE);
			authStateDo.setText("");
            authStateDo.setBackgroundResource(R.drawable.icon_yirenzheng);
        } else if (state.equals("3")) {
			authState.setText("认证失败");
            authStateDo.setText("重新认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
        }  else if (state.equals("4")) {
            authState.setText("资格取消");
            authStateDo.setText("");
            authState.setTextColor(getResources().getColor(R.color.auth_cancel));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_zigequxiao);
            userLayout.setVisibility(View.VISIBLE);
			userLevel.setVisibility(View.GONE);
			userDanbao.setVisibility(View.GONE);
        } else if (state.equals("6")) {
            authState.setText("冻结账户");
            authStateDo.setText("");
            authState.setTextColor(getResources().getColor(R.color.auth_cancel));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_dongjie);
            userLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Wires every click and refresh handler once, from onActivityCreated; the handlers read entity
	 * and preferences when they fire, not when they are set.
	 */
	private void addListener(){

		// Both directions refetch the profile; with the mode set in onCreateView, only the
		// pull-down gesture is enabled.
		pScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getUserInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getUserInfo();
			}
		});

		userVersionLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				checkVersion();
			}

        });
		userPromiseLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CashDepositActivity.class);
				startActivity(intent);
			}

        });
        // The chosen state is shown at once by the menu handler; only a successful server reply
        // writes it to preferences.
        userWorkStateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出工作状态菜单
                showPopuWorkState(userWorkState);
            }
        });
		userCommentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity == null) return;
				Intent intent = new Intent(getActivity(), EngineerDetailActivity.class);
				intent.putExtra("userInfo", entity);
				intent.putExtra("engineerId",entity.getEngineerId());
				startActivity(intent);
			}
		});
        authStateDo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from preferences at click time, so it always matches the
                // latest profile fetch. Codes "0" and "3" open the profile completion screen, "4"
                // dials the service phone, "5" opens the deposit screen, and other codes do
                // nothing.
                String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
                if (state.equals("0")||state.equals("3")) {
                    //去认证或者重新认证
                    Intent intent = new Intent(getActivity(), InfoPerfectActivity.class);
                    intent.putExtra("userInfo", entity);
                    startActivity(intent);
                } else if (state.equals("4")) {
                    //资格取消
                    //拨打电话
                    try {
                        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        // Devices reporting no phone radio get a toast instead of a dial intent;
                        // ACTION_DIAL only fills in the dialer and does not place the call.
                        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                            CustomToast.showToast(getActivity(), "您使用的设备无电话功能");
                        } else {
                            String tel = "tel:"+entity.getServicesPhone();
                            Uri uri = Uri.parse(tel);
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(it);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (state.equals("5")) {
					Intent intent = new Intent(getActivity(), CashDepositActivity.class);
					startActivity(intent);
                }
            }
        });
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toLogout();
			}
		});
		userWorkAreaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
				// Asks the map screen, through this extra, to send a broadcast.
				intent.putExtra("isSendBroadcast", true);
				startActivity(intent);
			}
		});
		userAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("titleName", "关于我们");
				intent.putExtra("serverUrl", "http://www.servicehub.example/wx/m/app2/about");
				intent.putExtra("showBottom", false);
				intent.putExtra("showShare", true);
				startActivity(intent);
			}
		});
		userHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("titleName", "使用帮助");
				intent.putExtra("serverUrl", "http://www.servicehub.example/wx/m/app2/usinghelp");
				intent.putExtra("showBottom", false);
				intent.putExtra("showShare", true);
				startActivity(intent);
			}
		});
		userServiceOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("titleName", "服务协议");
				intent.putExtra("serverUrl", "http://www.servicehub.example/wx/m/app2/ServiceAgreement");
				intent.putExtra("showBottom", false);
				startActivity(intent);
			}
		});
		workKindLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity == null) return;
				Intent intent = new Intent(getActivity(), SkillActivity.class);
				// Passes the profile's service range ids and offered-service id so the skill
				// screen can start from the current selection.
				intent.putExtra("rangeArr", entity.getServiceRangeId());
				intent.putExtra("offerServiceId", entity.getOfferServiceId());
				startActivity(intent);
			}
		});
		userAdviseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//拨打电话
				try {
					TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
						CustomToast.showToast(getActivity(), "您使用的设备无电话功能");
					} else {
						String tel = "tel:"+entity.getServicesPhone();
						Uri uri = Uri.parse(tel);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//在线客服
		onlineServer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When neither of the two checked chat packages is installed, a toast is shown;
				// the chat link is still attempted below.
				if(!checkApkExist(getActivity(), "com.tencent.mobileqq")&&!checkApkExist(getActivity(), "com.tencent.eim")){
					CustomToast.showToast(getActivity(), "请先安装QQ应用");
				}
				try {
					//随机选择一个客服QQ
					int qqIndex = ((int) (Math.random()*100))%(qqArr.length);
					if(qqIndex<0||qqIndex>=qqArr.length){
						qqIndex = 0;
					}
					LogUtil.getLogger().d("qqIndex === " + qqIndex);
					// The chat app handles this URI scheme; if nothing handles it, startActivity
					// throws and the catch prints the stack.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqArr[qqIndex];
					LogUtil.getLogger().d("url === " + url);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		userLevel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity == null) return;
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("titleName", "详情");
				// The detail page URL comes from the profile, which is why a null entity skips the
				// click.
				intent.putExtra("serverUrl", entity.getLevelUrl());
				intent.putExtra("showBottom", false);
				intent.putExtra("showShare", false);
				startActivity(intent);
			}
		});
		userImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopu(v);
			}
		});
	}

	//弹窗修改头像
	private void showPopu(final View view){
		// Builds the avatar menu from R.menu.setting_bg and matches items by their title text, so
		// renaming a menu title breaks the match.
		PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
		menu.inflate(R.menu.setting_bg);
		menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(item.getTitle().equals("拍照")){
					// Both choices pass true, 100 and 100 to the base-class pickers; the chosen
					// image comes back through onReturnImageUri.
					doCamera(true,100, 100);
				}else if(item.getTitle().equals("相册")){
					doGallery(true,100, 100);
				}
				return false;
			}
		});
		menu.show();
	}

	//弹窗工作状态 tips
	private void showPopuWorkState(final View view){
		// Matches the work-state menu items by title and sends "1" for working or "0" for resting,
		// the same codes fillView reads from the "userworkstate" key.
		PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
		menu.inflate(R.menu.work_state);
		menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getTitle().equals("工作中")) {
					userWorkState.setText("工作中");
					setWorkState("1");
				} else if (item.getTitle().equals("休息中")) {
					userWorkState.setText("休息中");
					setWorkState("0");
				}
				return false;
			}
		});
		menu.show();
	}
	
	@Override
	public void onReturnImageUri(String imageUri) {
		// The picked image is shown at once from its local URI, then uploaded with type "11"; the
		// cached "userphoto" key changes only after the server accepts the upload.
		super.onReturnImageUri(imageUri);
		if(imageUri!=null) {
			LogUtil.getLogger().d(imageUri);
			ImageLoader.getInstance().displayImage(imageUri, userImage, Options.circularOptions);
			uploadFile(imageUri, "11");
		}
	}
	
	private void toLogout() {
		// Sends only the common request params; the server reply alone decides whether the local
		// session is cleared.
		RequestParams params = getCommonParams();

		MyHttpClient.post(getActivity(), "https://www.servicehub.example/wx/m/app2/loginout",
				params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
						CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
						//注销成功
						if (entity.getReturnValue().equals("1")) {
							//清除登录信息并跳转到登录页
							getCoreApplication().getPreferenceConfig().setString("loginname", "");
							getCoreApplication().getPreferenceConfig().setString("password", "");
							getCoreApplication().getPreferenceConfig().setString("token", "");
							getCoreApplication().getPreferenceConfig().setString("userId", "");
							getCoreApplication().getPreferenceConfig().setString("loginId", "");
							getCoreApplication().getPreferenceConfig().setString("userworkstate", "");
							getCoreApplication().getPreferenceConfig().setString("userstate", "");
							getCoreApplication().getPreferenceConfig().setString("userlevel", "");
							getCoreApplication().getPreferenceConfig().setString("userdeposit", "");
							getCoreApplication().getPreferenceConfig().setString("offer_price_need_min_balance", "");
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						} else {
							// A non-"1" reply leaves the session as is and shows the server's
							// message.
							CustomToast.showToast(getActivity(), entity.getTipMsg());
						}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void setWorkState(final String workState) {
		RequestParams params = getCommonParams();
		params.put("workstatus",workState);

		MyHttpClient.post(getActivity(), "https://www.servicehub.example/wx/m/app2/setworkstatus",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							JSONObject jo = new JSONObject(response.toString());
							String returnValue = "";
							// A missing or null returnValue stays empty, which counts as failure
							// below.
							if (!jo.isNull("returnValue")) {
								returnValue = jo.getString("returnValue");
							}
							//设置成功
							if (returnValue.equals("1")) {
								CustomToast.showToast(getCoreApplication(), "工作状态设置成功");
								// The preference is written only on success, so the next fillView
								// shows the value the server accepted.
								getCoreApplication().getPreferenceConfig().setString("userworkstate", workState);
							} else {
								CustomToast.showToast(getCoreApplication(), "工作状态设置失败");
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)  {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
	}

	/**
	 * Posts the image file with the given type code; on a successful reply the server's imgUrl
	 * becomes the cached "userphoto" used by fillView.
	 */
	private void uploadFile(final String imageUri, final String type){
		RequestParams params = getCommonParams();
		params.put("type", type);
		try {
				//去掉 "file://" 前缀
				params.put("uploadFile", new FileInputStream(imageUri.substring(7, imageUri.length())), UUID.randomUUID().toString(),"image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		MyHttpClient.post(getActivity(), "https://www.servicehub.example/wx/m/app2/addimg",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers,response);
						try {
							LogUtil.getLogger().d(response.toString());
							JSONObject jo = new JSONObject(response.toString());
							String returnValue = "";
							if (!jo.isNull("returnValue")) {
								returnValue = jo.getString("returnValue");
							}
							String imgUrl = "";
							if (!jo.isNull("imgUrl")) {
								imgUrl = jo.getString("imgUrl");
							}
							if (returnValue.equals("1")) {
								//成功
								getCoreApplication().getPreferenceConfig().setString("userphoto", imgUrl);
								CustomToast.showToast(getCoreApplication(), "头像上传成功");
							} else {
								//失败
								CustomToast.showToast(getCoreApplication(), "头像上传失败");
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	public void getUserInfo(){
		// A detached fragment has no activity to post with, so the call is skipped; broadcasts and
		// refreshes can arrive at such times.
		if(getActivity() == null) return;
		MyHttpClient.post(getActivity(), "https://www.servicehub.example/wx/m/app2/myinfo", getCommonParams(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							// The whole reply is parsed into the entity field, and the cached keys
							// below are written before fillView runs, because fillView reads them
							// back from preferences.
							entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
							if(entity!=null){
								getCoreApplication().getPreferenceConfig().setString("userphoto", entity.getHeadImgUrl());
								getCoreApplication().getPreferenceConfig().setString("userdeposit", entity.getDeposit());
								getCoreApplication().getPreferenceConfig().setString("userlevel", entity.getStarCount());
								getCoreApplication().getPreferenceConfig().setString("userstate", entity.getState());
								getCoreApplication().getPreferenceConfig().setString("app_level_url", entity.getLevelUrl());
								fillView();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after both parse success and parse failure, so the refresh spinner
						// always stops when a reply arrives.
						pScrollView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						pScrollView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Routes the JSON error overload into the string overload above so the
						// spinner is stopped on this failure path too.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}

	/**
	 * Any matching broadcast simply reruns getUserInfo; the intent's contents are not read.
	 */
	class AuthStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    }
	
	 /**
	  * 检测该包名所对应的应用是否存在
	  */
	 public boolean checkApkExist(Context context, String pagName) {
	      try {
	          // getApplicationInfo throws NameNotFoundException for a package that is not known,
	          // which turns into false; any package it finds returns true.
	          context.getPackageManager().getApplicationInfo(pagName, PackageManager.GET_UNINSTALLED_PACKAGES);
	          return true;
	      } catch (NameNotFoundException e) {
	          return false;
	      }
	} 
}
