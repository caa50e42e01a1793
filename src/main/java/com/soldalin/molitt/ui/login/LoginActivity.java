/*
 * Runs the login screen: WeChat and QQ sign-in through SocialComponent, plus links to the account
 * login and register screens, all gated on the agreement checkbox. A social sign-in hands a code
 * or token to getResultListener, which sends it to DataManager.login with loginType and
 * isChangeAccount. On success, loginInfoSuccess queues a native callback carrying the response
 * JSON and the screen finishes with RESULT_OK. The child screens are started for a result, and
 * onActivityResult closes this screen with RESULT_OK when either reports success, so the result
 * travels back up the chain.
 */
package com.soldalin.molitt.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.google.gson.Gson;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.Constant;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.AdConfig;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.network.CSubscriber;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.base.StatusBarValue;
import com.soldalin.molitt.ui.dialog.RemindDialogBuild;
import com.soldalin.molitt.ui.web.WebActivity;
import com.soldalin.molitt.util.BundleUtil;
import com.soldalin.molitt.util.NetworkUtils;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.ToastUtil;

public class LoginActivity extends BaseActivity
{
	/**
	 * Request codes that let onActivityResult tell the account login screen from the register
	 * screen; both lead to the same close-with-success path.
	 */
	private static int REQUEST_LOGIN = 0x101;
	private static int REQUEST_REGISTER = 0x102;
	private CheckBox cbAgreement;
	private TextView  tvRegister;
	private View vRegister;
	private TextView tvAgreement;
	/**
	 * Read from the launch bundle made by build(). It picks which native callback loginInfoSuccess
	 * queues, and it is forwarded to the login request and to both child screens.
	 */
	boolean isChangeAccount;

	public static Bundle build(boolean isChangeAccount)
	{
		return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
	}

	@Override
	public void handleIntent(Bundle bundle)
	{
		isChangeAccount = bundle.getBoolean("isChangeAccount");
	}

	@Override
	protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.activity_login, parent, false);
	}

	@Override
	public void initStatusBar(StatusBarValue statusBar)
	{
		super.initStatusBar(statusBar);
		statusBar.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
	}

	@Override
	protected void initView(Bundle savedInstanceState, View contentView)
	{
		cbAgreement = findViewById(R.id.cbAgreement);
		tvRegister = findViewById(R.id.tvRegister);
		vRegister = findViewById(R.id.vRegister);
		tvAgreement  = findViewById(R.id.tvAgreement);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		initAgreement();
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(userInfo != null){
			AdConfig adConfig = UserManager.getInstance().getAdConfig();
			// The register entry and its companion view show only when an ad config exists, allows
			// account registration, and the stored user has no account yet. With no stored user,
			// both keep their layout visibility.
			tvRegister.setVisibility((adConfig != null && adConfig.isAccountRegister() && TextUtils.isEmpty(userInfo.account)) ? View.VISIBLE : View.GONE);
			vRegister.setVisibility((adConfig != null && adConfig.isAccountRegister() && TextUtils.isEmpty(userInfo.account)) ? View.VISIBLE : View.GONE);
		}
	}


	// 协议
	private void initAgreement()
	{
		String one = getString(R.string.login_agreement_one);
		String two = getString(R.string.login_agreement_two);
		String three = getString(R.string.login_agreement_three);
		String four = getString(R.string.login_agreement_four);

		// Offsets of the four pieces in the joined text; only the second and fourth get clickable
		// spans. For pieces of 6, 4, 3 and 4 characters, the terms span covers 6 to 10 and the
		// privacy span 13 to 17.
		int oneEnd = one.length();

		int twoStart = oneEnd;
		int twoEnd = oneEnd+two.length();

		int threeEnd = twoEnd+three.length();
		int fourStart = threeEnd;
		int fourEnd = threeEnd+four.length();

		String agreement = new StringBuffer(one).append(two).append(three).append(four).toString();
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(agreement);
		spannableBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Opens the online terms page when the network is up, and the copy bundled in
				// assets otherwise.
				String url =  NetworkUtils.isNetworkAvailable() ? Constant.AGREEMENT_NET :
						"file:///android_asset/web/termsOfService.html";
				PageUtil.launchActivity(LoginActivity.this, WebActivity.class, WebActivity.build(WebData.newInstance(url)));
			}
		}, twoStart, twoEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		spannableBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String url = NetworkUtils.isNetworkAvailable() ? Constant.PRIVACY_NET :
						"file:///android_asset/web/privacyPolicy.html";
				PageUtil.launchActivity(LoginActivity.this, WebActivity.class, WebActivity.build(WebData.newInstance(url)));
			}
		}, fourStart, fourEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// Without LinkMovementMethod the ClickableSpans would render but not receive taps.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		tvAgreement.setText(spannableBuilder);
	}

	@Override
	protected void setListener()
	{
		clicks(R.id.ivClose).subscribe((ign) -> {
			finish();
		});
		clicks(R.id.ivLoginWx).subscribe((ign) -> {
			// isCheckAgreement returns true when the box is unchecked, after showing a prompt.
			// Every action except close stops here, and confirming the prompt only ticks the box,
			// so the user must tap again.
			if(isCheckAgreement())
				return;
			// Set before login starts so that the shared listener sends the matching type to the
			// server.
			loginType = 4;
			SocialComponent.getInstance().login(this, "wei_xin", "login_wx", getResultListener());
		});
		clicks(R.id.ivLoginQQ).subscribe((ign) -> {
			if(isCheckAgreement())
				return;
			loginType = 5;
			SocialComponent.getInstance().login(this, "qq", "login_qq", getResultListener());
		});
		clicks(R.id.tvAccount).subscribe((ign) -> {
			if(isCheckAgreement())
				return;
			PageUtil.launchActivity(LoginActivity.this, LoginAccountActivity.class, LoginAccountActivity
					.build(isChangeAccount), REQUEST_LOGIN);
		});
		clicks(tvRegister).subscribe((ign) -> {
			if(isCheckAgreement())
				return;
			PageUtil.launchActivity(LoginActivity.this, RegisterActivity.class, RegisterActivity
					.build(isChangeAccount), REQUEST_REGISTER);
		});
	}

	// 4 = WeChat, 5 = QQ
	private int loginType = 4;

	/** 游戏登录结果处理 **/
	private ResultListener getResultListener()
	{
		// One listener serves both providers. Only error code 100 goes on to the server; any other
		// code is just logged and leaves the screen open.
		return params -> {
			Log.i("--------------->", "getResultListener: " + params.getMsg() + " , " + params.getErrCode());
			if (params.getErrCode() == 100) {
				showLoadingDialog();  // 显示loading
				// A WeChat result carries wx_login_code and a QQ result carries qq_login_token.
				// The WeChat code is used when it is non-empty, otherwise the QQ token.
				String wxCode = (String) params.getMap().get("wx_login_code");
				String qqToken = (String) params.getMap().get("qq_login_token");

				// bindToLifecycle ties the request to this screen, and both outcomes close the
				// loading dialog shown above.
				DataManager.login(TextUtils.isEmpty(wxCode) ? qqToken: wxCode, loginType, isChangeAccount).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {

					@Override
					public void onError(ErrorThrowable throwable) {
						closeLoadingDialog();
						ToastUtil.showToast(throwable);
					}

					@Override
					public void onSuccess(Response<Object> response) {
						closeLoadingDialog();
						loginInfoSuccess(response);
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		};
	}



	private void loginInfoSuccess( Response<Object> response){
		// The response is serialized inside a callback handed to CocosManager. An account switch
		// goes to changeUserNativeCallback; a first login goes to loginNativeCallback with true.
		CocosManager.getInstance().addCallback(() -> {
			if(isChangeAccount){
				AppNative.changeUserNativeCallback(new Gson().toJson(response));
			}
			else
				AppNative.loginNativeCallback(true, new Gson().toJson(response));
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from one of this screen's own requests closes it; any other
		// result leaves the login choices on screen.
		if(resultCode == RESULT_OK && (requestCode == REQUEST_LOGIN || requestCode == REQUEST_REGISTER)){
			setResult(RESULT_OK);
			finish();
		}
	}

	private boolean isCheckAgreement()
	{
		if (!cbAgreement.isChecked()) {
			RemindDialogBuild.create(this)
					.setContent(R.string.dialog_check_agreement)
					.setCancel(R.string.dialog_no)
					.setConfirm(R.string.dialog_yes)
					.setOnConfirmListener(v -> cbAgreement.setChecked(true))
					.buildDouble();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
