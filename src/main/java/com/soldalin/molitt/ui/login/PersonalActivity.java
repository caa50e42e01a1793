/*
 * Shows the stored nickname, uuid and avatar, and lets the user change them. The nickname is
 * edited in ChangeNicknameActivity for a result, after which the label is reread. An avatar is
 * picked in the gallery, arrives by EventBus into url, and is uploaded on the next onResume. The
 * upload compresses the file, posts it as Base64 to the storage endpoint with a fetched token, and
 * saves the resulting address through DataManager.uploadUserInfo. Success updates local user info,
 * the avatar view, the activity result and the native side.
 */
package com.soldalin.molitt.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.QiniuOkhttpData;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UploadToken;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.album.GalleryEvent;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.BitmapUtil;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.UIUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseActivity
{
	private static final int ACCOUNT_NICKNAME = 0x10;
	private TextView tvNickname;
	private TextView tvUId;
	private ImageView ivAvatar;

	@Override
	protected void initTitleBar(TitleBarBuild builder)
	{
		builder.config(TitleBarSimple.newInstance()).setTitle(R.string.title_personal);
	}

	@Override
	protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater)
	{
		// Registration happens while the content view is built and is undone in onDestroy, so
		// events reach this screen for its whole lifetime, including while the gallery is on top.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.activity_personal, parent, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState, View contentView)
	{
		tvNickname = findViewById(R.id.tvNickname);
		tvUId = findViewById(R.id.tvUId);
		ivAvatar = findViewById(R.id.ivAvatar);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(userInfo != null){
			tvNickname.setText(userInfo.getNickname());
			tvUId.setText(userInfo.uuid);
			UIUtil.setImageAvatar(this, ivAvatar, userInfo.avatar);
		}
	}

	@Override
	protected void setListener()
	{
		clicks(R.id.llNickname).subscribe((ign) -> {
			PageUtil.launchActivity(PersonalActivity.this, ChangeNicknameActivity.class, null, ACCOUNT_NICKNAME);
		});
		clicks(R.id.llAvatar).subscribe((ign) -> {
			PageUtil.launchGalleryActivity(PersonalActivity.this);
		});
	}


	private String url;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGalleryEvent(GalleryEvent event){
		// Only events tagged with this class's simple name are taken, and of those only the first
		// path; an empty event leaves url unchanged.
		if(event.isExtraData(PersonalActivity.class.getSimpleName()))
		{
			if(!event.isDataEmpty()){
				url = event.data.get(0);
			}
		}
	}

	/**
	 * The upload starts on resume because the gallery result arrives while this screen is in the
	 * background; url is cleared as its upload starts so the next resume does not upload again.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(!TextUtils.isEmpty(url)){
			uploadFile(url);
			url = null;
		}
	}


	private void uploadFile(String fileUrl)
	{
		showLoadingDialog(); // 显示loading
		DataManager.getQiniuGamePicToken()
				.observeOn(Schedulers.io())
				.flatMap((Function<Response<UploadToken>, Flowable<String>>) uploadTokenResponse -> {
					// Starts as the gallery path and is replaced only when the upload answers with
					// a key. Any failure therefore leaves a path without the http prefix, and the
					// check below turns that into an error.
					String uploadedUrl = fileUrl;
					if(uploadTokenResponse != null && uploadTokenResponse.data != null){
						UploadToken uploadToken = uploadTokenResponse.data;
						try {
							File bitmapFile = BitmapUtil.compressImageFile(uploadedUrl, FileUtil.DirEnum.IMAGE_CACHE,
									true);
							// The whole compressed file is read into one array sized from its
							// length, then Base64-encoded as the body putb64 takes.
							byte[] bytes = new byte[(int) bitmapFile.length()];
							FileInputStream fis = new FileInputStream(bitmapFile);
							fis.read(bytes);
							String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
							fis.close();

							// The object key combines the user's uuid with the current time in
							// milliseconds, so uploads in different milliseconds get distinct keys
							// ending in .png.
							StringBuffer key = new StringBuffer("mltt/").append("userdata/debug/gnandroid/")
									.append(UserManager.getInstance().getUserInfo().uuid).append("/")
									.append("avatar/").append(System.currentTimeMillis()).append(".png");

							// The putb64 endpoint expects the key in URL-safe Base64 in the path, and
							// -1 in the path lets the server take the size from the body.
							String encodedKey = Base64.encodeToString(key.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
							// The base address comes from the molitt.server system property when
							// it is set, otherwise from the built-in upload host.
							String uploadUrl = new StringBuffer(System.getProperty("molitt.server", "https://upload-z2.qiniup.com/")).append("putb64/-1/key/")
									.append(encodedKey).toString();

							RequestBody body = RequestBody.create(null, base64String);
							Request request = new Request.Builder()
									.url(uploadUrl)
									.addHeader("Content-Type", "application/octet-stream")
									.addHeader("Authorization", "UpToken " + uploadToken.token)
									.post(body)
									.build();

							OkHttpClient client = new OkHttpClient.Builder().build();

							// execute() blocks, which runs off the main thread because this
							// flatMap follows observeOn(Schedulers.io()).
							okhttp3.Response uploadResponse = client.newCall(request).execute();
							String json = uploadResponse.body().string();
							QiniuOkhttpData data = new Gson().fromJson(json, QiniuOkhttpData.class);

							if(data != null && !TextUtils.isEmpty(data.key)){
								// The public address is the token's host followed by the returned
								// key.
								uploadedUrl = new StringBuffer(uploadToken.host).append(data.key).toString();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(uploadedUrl.startsWith("http")){
						return Flowable.just(uploadedUrl);
					}else{
						return Flowable.error(new ErrorThrowable(-1, ""));
					}
				}).flatMap((Function<String, Flowable<Response<Object>>>) avatarUrl -> {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			if(userInfo == null){
				return Flowable.error(new ErrorThrowable(-1, ""));
			}
			// The new address is written into the shared UserInfo object before the server call,
			// so it is already there when the success handler saves it locally. A missing nickname
			// is sent as the default name.
			userInfo.avatar = avatarUrl;
			return DataManager.uploadUserInfo(TextUtils.isEmpty(userInfo.nickname) ? "小画家" :
					userInfo.nickname,
					userInfo.avatar);
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(p -> showLoadingDialog())
				.doFinally(() -> {
					// Clears url again and closes the loading dialog whether the chain succeeded
					// or failed.
					closeLoadingDialog();
					url = null;
				})
				.subscribe((response) -> {
					UserInfo userInfo = UserManager.getInstance().getUserInfo();
					if(userInfo != null){
						UserManager.getInstance().setUserInfoLocal(userInfo);
						UIUtil.setImageAvatar(PersonalActivity.this, ivAvatar, userInfo.avatar);
					}
					setResult(RESULT_OK);
					// The user info is serialized inside the callback, so the native side gets
					// whatever UserManager holds when CocosManager runs it.
					CocosManager.getInstance().addCallback(() -> AppNative.refreshUserInfoCallBack(new Gson().toJson(UserManager.getInstance().getUserInfo())));
				}, throwable -> {
					ToastUtil.showToast("头像上传失败，请重新上传");
				});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful nickname change, the label is refreshed from UserManager, using the
		// default name when the nickname is empty.
		if(resultCode == RESULT_OK && requestCode == ACCOUNT_NICKNAME){
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			if(userInfo != null){
				tvNickname.setText(TextUtils.isEmpty(userInfo.nickname) ? "小画家" : userInfo.nickname);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


}
