/*
 * Signs a user in with a phone number and an SMS code, then routes them to the next screen based
 * on their account state. Tapping the code label asks the server to send a code and starts a
 * 60-second countdown that blocks repeat requests. Tapping login AES-encrypts both fields,
 * hex-encodes them and posts them. On success, the returned session fields go into the
 * application's preference config. The flow then runs in a fixed order, toLogin then getUserInfo
 * then toActivity, because toActivity reads the "userstate" and "userId" values that the earlier
 * steps have just stored.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.telrolin.widget.CustomToast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends CommonActivity {

	private LinearLayout loginBg;
	private EditText loginName;
	private EditText loginVerCode;
	private Button login;
	private TextView verCode;
	/**
	 * Holds the countdown for the code label; a new timer is created on each accepted code
	 * request.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findView();
		addListener();
	}

	/**
	 * 初始化控件
	 */

	private void findView() {
		findTitle();
		loginName = (EditText) findViewById(R.id.login_name);
		loginVerCode = (EditText) findViewById(R.id.login_ver_code);
		verCode = (TextView) findViewById(R.id.ver_code_count_down);
		login = (Button) findViewById(R.id.login);

		loginBg = (LinearLayout) findViewById(R.id.login_bg);
		title.setText("登录/注册");
		// The "isBack" extra decides whether the back control can be used; INVISIBLE hides it but
		// keeps its layout space, unlike GONE.
		boolean isBack = getIntent().getBooleanExtra("isBack", false);
		if (isBack) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.INVISIBLE);
		}
		// The alpha range is 0 to 255, so 100 makes only the background drawable about 39% opaque;
		// the child views are not faded.
		loginBg.getBackground().setAlpha(100);
	}

	/**
	 * 添加事件
	 */
	private void addListener() {
		// Both help links open in WebActivity on top of this screen, so returning comes back to
		// the login form.
		findViewById(R.id.login_qy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toWebActivity("http://www.app-service.example/wx//m/app/HtmlSetting?key=EmployerHelp");
					}
				});
		findViewById(R.id.login_sf).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toWebActivity("http://www.app-service.example/wx//m/app/HtmlSetting?key=EngineerHelp");
					}
				});
		verCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check uses the raw text but the length check uses the trimmed text.
				// For example, "   " passes the first test, trims to length 0 and gets the "enter
				// a correct number" toast instead of "enter a number".
				if (loginName.getText().toString().length() > 0) {
					if (loginName.getText().toString().trim().length() == 11) {
						try {
							// The post is asynchronous, so the countdown starts as soon as the
							// request is queued, whatever the server later answers.
							getVerCode(loginName.getText().toString().trim());
							// Total of 60000 ms with a tick every 1000 ms, giving about sixty
							// label updates before onFinish.
							time = new TimeCount(60000, 1000);
							time.start();
							loginVerCode.requestFocus();
							loginVerCode.setFocusable(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CustomToast.showToast(getApplicationContext(),
								"请输入正确的手机号码");
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "请输入手机号码");
				}
			}
		});
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginName.getText().toString().length() > 0) {
					if (loginName.getText().toString().trim().length() == 11) {
						// The code field is only checked for being non-empty; its text is not
						// trimmed here or in toLogin.
						if (loginVerCode.getText().toString().length() > 0) {
							try {
								toLogin();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							CustomToast.showToast(getApplicationContext(),
									"请输入验证码");
						}
					} else {
						CustomToast.showToast(getApplicationContext(),
								"请输入正确的手机号码");
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "请输入手机号码");
				}
			}
		});
	}

	/**
	 * 登录
	 * 
	 * @throws Exception
	 */
	private void toLogin() throws Exception {
		showProgress();
		// Both the phone number and the code are encrypted with the shared EncrypAES instance and
		// hex-encoded; the server receives only these hex strings.
		final EncrypAES encryp = EncrypAES.getInstance();
		final String name = HexTransfer.byteArr2HexStr(encryp
				.Encrytor(loginName.getText().toString()));
		LogUtil.getLogger().d(name);
		Log.d("name", name);
		// Decodes the hex back to bytes and decrypts it, purely to log the round trip; the result
		// is not used.
		LogUtil.getLogger().d(
				new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(name))));
		final String password = HexTransfer.byteArr2HexStr(encryp
				.Encrytor(loginVerCode.getText().toString()));

		// Starts from the shared parameters supplied by CommonActivity and adds the two encrypted
		// fields.
		RequestParams params = getCommonParams();
		params.put("loginName", name);
		params.put("password", password);

		MyHttpClient.post(LoginActivity.this,
				"https://www.app-service.example/wx/m/app2/login",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure with a plain-string body is passed to the JSON overload with a
						// null body, so the progress indicator is hidden on both failure paths.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							CommonEntity mCommonEntity = com.alibaba.fastjson.JSONObject.parseObject(
									response.toString(), CommonEntity.class);
							// A returnValue of "1" means success; any other value shows the
							// server's tipMsg. If returnValue is null, the equals call throws
							// inside the try, the catch swallows it, and no message appears.
							if (mCommonEntity.getReturnValue().equals("1")) {
								// The stored "loginname" and "password" are the encrypted hex
								// strings, not the text the user typed.
								getCoreApplication().getPreferenceConfig()
										.setString("loginname", name);
								getCoreApplication().getPreferenceConfig()
										.setString("zhx_user_name",
												mCommonEntity.getUserName());
								getCoreApplication().getPreferenceConfig()
										.setString("password", password);
								getCoreApplication().getPreferenceConfig()
										.setString("token",
												mCommonEntity.getToken());
								getCoreApplication().getPreferenceConfig()
										.setString("userId",
												mCommonEntity.getUserId());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("loginId",
												mCommonEntity.getLoginId());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userworkstate",
												mCommonEntity.getWorkStatus());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userstate",
												mCommonEntity.getState());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userlevel",
												mCommonEntity.getLevel());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userdeposit",
												mCommonEntity.getDeposit());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("app_share_link",
												mCommonEntity.getShareLink());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("isCompanyAdviser",
												mCommonEntity
														.getIsCompanyAdviser());
								getCoreApplication()
										.getPreferenceConfig()
										.setString(
												"isCompanyConsult",
												mCommonEntity
														.getIsCompanyConsult());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("app_share_image_url",
												mCommonEntity.getShareImgUrl());
								getCoreApplication()
										.getPreferenceConfig()
										.setString(
												"offer_price_need_min_balance",
												mCommonEntity
														.getOfferPriceNeedMinBalance());
								// Login is not finished here: the profile request decides where to
								// go next, and until it answers the user stays on this screen.
								getUserInfo(mCommonEntity);
							} else {
								CustomToast.showToast(getApplicationContext(),
										mCommonEntity.getTipMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getVerCode(String phone) {
		RequestParams params = getCommonParams();
		params.put("phone", phone);
		params.put("type", "2");
		MyHttpClient.post(LoginActivity.this,
				"https://www.app-service.example/wx/m/app2/NewAuthCode", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						CustomToast.showToast(getApplicationContext(), "验证码已发送");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						error.printStackTrace();
					}
				});
	}

	/**
	 * 登录成功后跳转
	 * 
	 * @param zmStatus
	 *            为"1"时进入首页
	 */
	private void toActivity(final CommonEntity mCommonEntity, String zmStatus,
			String userName, String idCodeNo) {
		// A missing "userstate" defaults to "0"; only "2" takes the user on to the home or
		// info-supply screens, and every other value goes to InfoPerfectActivity.
		if (getCoreApplication().getPreferenceConfig().getString("userstate",
				"0").equals("2")) {

			// A zmStatus of "1" goes to the home page after registering for push. Any other value
			// opens InfoSupplyActivity with the name and ID number from the profile.
			if (zmStatus.equals("1")) {
				Set<String> tags = new HashSet<String>();
				// The push alias and its single tag are both the stored userId; an empty userId is
				// used as-is if none was saved.
				tags.add(getCoreApplication().getPreferenceConfig().getString(
						"userId", ""));
				JPushInterface.setAliasAndTags(getApplicationContext(),
						getCoreApplication().getPreferenceConfig().getString(
								"userId", ""), tags, new TagAliasCallback() {

							@Override
							public void gotResult(int code, String alias,
									Set<String> resultTags) {
								// The push registration result code is only logged; navigation
								// does not wait for it or depend on it.
								LogUtil.getLogger().d(code);

							}
						});
				Intent intent = new Intent(LoginActivity.this,
						HomePageActivity.class);
				intent.putExtra("needUploadPosition",
						mCommonEntity.getNeedUploadPosition());
				// CLEAR_TOP removes any activities above an existing HomePageActivity in the task
				// rather than stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("uploadPositionSpan",
						mCommonEntity.getUploadPositionSpan());
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(LoginActivity.this,
						InfoSupplyActivity.class);
				intent.putExtra("needUploadPosition",
						mCommonEntity.getNeedUploadPosition());
				intent.putExtra("uploadPositionSpan",
						mCommonEntity.getUploadPositionSpan());
				intent.putExtra("name", userName);
				intent.putExtra("idCardNo", idCodeNo);
				startActivity(intent);
				finish();
			}
		} else {
			// This route is shared with the profile-request failure path below, with the same
			// extras and flags.
			Intent pushIntent = new Intent();
			pushIntent.setClass(LoginActivity.this, InfoPerfectActivity.class);
			pushIntent.putExtra("classCode", "1");
			pushIntent.putExtra("fromLogin", true);
			pushIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(pushIntent);
			finish();
		}
	}

	/**
	 * 获取用户详细信息
	 */
	public void getUserInfo(final CommonEntity mCommonEntity) {
		MyHttpClient.post(LoginActivity.this,
				"https://www.app-service.example/wx/m/app2/myinfo", getCommonParams(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							UserInfoEntity mUserInfoEntity = com.alibaba.fastjson.JSONObject
									.parseObject(response.toString(),
											UserInfoEntity.class);
							// If parsing yields null, no preferences change and no navigation
							// happens, so the user stays on the login screen.
							if (mUserInfoEntity != null) {
								// Several keys written in toLogin ("userdeposit", "userlevel",
								// "userstate" and the company flags) are overwritten with profile
								// values. "userlevel" takes the star count here.
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userphoto",
												mUserInfoEntity.getHeadImgUrl());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userdeposit",
												mUserInfoEntity.getDeposit());
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userlevel",
												mUserInfoEntity.getStarCount());
								// This overwritten "userstate" is the value toActivity reads next,
								// so the profile state, not the login state, picks the route.
								getCoreApplication()
										.getPreferenceConfig()
										.setString("userstate",
												mUserInfoEntity.getState());
								getCoreApplication()
										.getPreferenceConfig()
										.setString(
												"offer_price_need_min_balance",
												mUserInfoEntity.getOfferPriceNeedMinBalance());
								getCoreApplication()
										.getPreferenceConfig()
										.setString(
												"isCompanyAdviser",
												mUserInfoEntity
														.getIsCompanyAdviser());
								getCoreApplication()
										.getPreferenceConfig()
										.setString(
												"isCompanyConsult",
												mUserInfoEntity
														.getIsCompanyConsult());
								toActivity(mCommonEntity,
										mUserInfoEntity.getZmState(),
										mUserInfoEntity.getName(),
										mUserInfoEntity.getIdCardNo());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// When the profile request fails, the user is sent to InfoPerfectActivity
						// exactly as if the state were not "2".
						Intent pushIntent = new Intent(LoginActivity.this,
								InfoPerfectActivity.class);
						pushIntent.putExtra("classCode", "1");
						pushIntent.putExtra("fromLogin", true);
						pushIntent
								.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(pushIntent);
						finish();
					}
				});
	}

	/**
	 * An inner class, so it can update the verCode label of the activity that created it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is reset on every tick so the label stays locked for the whole
			// countdown.
			verCode.setClickable(false);
			// Integer division truncates, so 45500 ms remaining shows as "45秒".
			verCode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Restores the original label and makes it clickable again so a new code can be
			// requested.
			verCode.setText("获取验证码");
			verCode.setClickable(true);
		}
	}

	/**
	 * 跳转至webview
	 */
	private void toWebActivity(String link) {
		// No flags are set and this screen is not finished, so the web page sits above the login
		// form; showBottom is passed as false.
		Intent i = new Intent();
		i.setClass(LoginActivity.this, WebActivity.class);
		i.putExtra("showBottom", false);
		i.putExtra("serverUrl", link);
		startActivity(i);
	}
}
