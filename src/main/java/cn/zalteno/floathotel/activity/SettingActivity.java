/*
 * Shows and edits the signed-in user's profile. It reads the cached user JSON from
 * PreferenceManager and fills the avatar, nickname, masked phone, ID type and ID number. Nickname
 * and ID number are edited in UpdateInfoActivity and the phone in BindPhoneActivity, each started
 * for a result that onActivityResult writes back into the views. ID type and avatar are changed
 * here by POST requests; on success they update userInfoResponse and re-save it under "user_info".
 * ID types come from a dictionary cached under "dictionaryResponse" or fetched once, and are kept
 * as two parallel lists. Password reset first sends a check code to the bound phone, then opens
 * ResetPasswordActivity.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CardEntity;
import cn.zalteno.floathotel.entity.DictionaryResponse;
import cn.zalteno.floathotel.entity.UploadPhotoResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.BitmapUtils;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.BottomDialog;
import cn.zalteno.floathotel.view.SendCheckcodeDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPickUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView common_title_tv;
    private ImageView head_iv;
    private TextView name_tv;
    private TextView tel_tv;
    private TextView card_type_tv;
    private TextView card_number_tv;
    private RelativeLayout back_rl;
    private RelativeLayout nickname_rl;
    private RelativeLayout tel_rl;
    private RelativeLayout card_rl;
    private RelativeLayout card_number_rl;
    private RelativeLayout reset_password_rl;
    private RelativeLayout change_head_rl;
    PreferenceManager preferenceManager;
    UserInfoResponse userInfoResponse;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
     * be distinct.
     */
    private static final int REQUEST_UPDATE_INFO = 24;
    private static final int REQUEST_RESET_PHONE = 25;
    private static final int REQUEST_UPDATE_CARD_NUMBER = 28;
    BottomDialog bottomDialog;
    SendCheckcodeDialog sendCheckcodeDialog;
    /**
     * Shared by every avatar display and by the synchronous load before upload: the placeholder
     * shows while loading and on failure, results are cached in memory and on disk, and RGB_565
     * uses 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.buffer_img)
            .showImageOnFail(R.mipmap.buffer_img)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * ID type entities and their display names, kept index-aligned: both are filled in one pass,
     * one name per entity in the same order, so a position chosen in the bottom dialog picks the
     * matching entry from each.
     */
    private List<CardEntity> cardEntities = new ArrayList<CardEntity>();
    private List<String> cardList = new ArrayList<String>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Binds views and click listeners, then fills them from cached data. The dictionary step runs
     * before the ID type matching because that matching loop reads cardEntities.
     */
    private void initView() {
        preferenceManager = new PreferenceManager(SettingActivity.this);
        if (preferenceManager == null) {

        }
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("个人资料");
        head_iv = (ImageView) findViewById(R.id.head_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        tel_tv = (TextView) findViewById(R.id.tel_tv);
        card_type_tv = (TextView) findViewById(R.id.card_type_tv);
        card_number_tv = (TextView) findViewById(R.id.card_number_tv);
        nickname_rl = (RelativeLayout) findViewById(R.id.nickname_rl);
        nickname_rl.setOnClickListener(this);
        tel_rl = (RelativeLayout) findViewById(R.id.tel_rl);
        tel_rl.setOnClickListener(this);
        card_rl = (RelativeLayout) findViewById(R.id.card_rl);
        card_rl.setOnClickListener(this);
        card_number_rl = (RelativeLayout) findViewById(R.id.card_number_rl);
        card_number_rl.setOnClickListener(this);
        reset_password_rl = (RelativeLayout) findViewById(R.id.reset_password_rl);
        reset_password_rl.setOnClickListener(this);
        change_head_rl = (RelativeLayout) findViewById(R.id.change_head_rl);
        change_head_rl.setOnClickListener(this);
        // User info is stored as JSON. When the stored value is null or empty, userInfoResponse
        // stays null and every profile view keeps its layout default.
        String userJson = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userJson)) {
            userInfoResponse = JsonUtil.read2Object(userJson, UserInfoResponse.class);
        }
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            // The avatar path comes back in two shapes: one already containing "static" is
            // appended to the server base address as is, and any other gets "static/" inserted
            // before it. With no path, the local placeholder is used and no request is made.
            if (StringUtil.isNullOrEmpty(userInfoResponse.getData().getUseravatar_middle())) {
                head_iv.setImageResource(R.mipmap.buffer_img);
            } else if (userInfoResponse.getData().getUseravatar_middle().contains("static")) {
                ImageLoader.getInstance().displayImage("http://app-server.example/" + userInfoResponse.getData().getUseravatar_middle(), head_iv, options);
            } else {
                ImageLoader.getInstance().displayImage("http://app-server.example/static/" + userInfoResponse.getData().getUseravatar_middle(), head_iv, options);
            }
            name_tv.setText(userInfoResponse.getData().getNickname());
            String tel = userInfoResponse.getData().getUsermobile();
            // Characters at indexes 3 to 6 become '*', so 13812345678 shows as 138****5678. A
            // number of three characters or fewer is shown unchanged, and a null or empty one
            // leaves the view blank.
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isNullOrEmpty(tel)) {
                char ch[] = tel.toCharArray();
                for (int i = 0; i < ch.length; i++) {
                    if (i > 2 && i < 7) {
                        sb.append("*");
                    } else {
                        sb.append(ch[i]);
                    }
                }
            }
            tel_tv.setText(sb.toString().trim());
        }
        // With no cached dictionary, the list is fetched asynchronously and getCardType sets the
        // label itself when the list arrives. Otherwise the cached JSON fills both lists at once,
        // and a parse without a card type list leaves them empty.
        if (StringUtil.isNullOrEmpty(preferenceManager.getString("dictionaryResponse"))) {
            getCardType();
        } else {
            String dictionaryJson = preferenceManager.getString("dictionaryResponse");
            DictionaryResponse dictionaryResponse = JsonUtil.read2Object(dictionaryJson, DictionaryResponse.class);
            if (dictionaryResponse != null && dictionaryResponse.getData() != null && dictionaryResponse.getData().getCardtype() != null && dictionaryResponse.getData().getCardtype().getList() != null) {
                cardEntities.addAll(dictionaryResponse.getData().getCardtype().getList());
            }
            for (CardEntity cardEntity : cardEntities) {
                cardList.add(cardEntity.getDictname());
            }
        }

        // Matching runs over cardEntities, which is still empty here while the dictionary is being
        // fetched; in that case the label is set later in getCardType. If several keys match, the
        // last one wins.
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            if (!StringUtil.isNullOrEmpty(userInfoResponse.getData().getIdcardtype())) {
                for (CardEntity cardEntity : cardEntities) {
                    if (cardEntity.getDictkey().equals(userInfoResponse.getData().getIdcardtype())) {
                        card_type_tv.setText(cardEntity.getDictname());
                    }
                }
            }

            // The ID number is shown in full, with no masking.
            card_number_tv.setText(userInfoResponse.getData().getIdcardno());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.change_head_rl:
                // Starts the photo picker with no preselected photos and a limit of one. The
                // chosen path returns through onActivityResult.
                PhotoPickUtils.startPick(SettingActivity.this, new ArrayList<String>(), 1);
                break;
            case R.id.nickname_rl:
                // The field to edit goes under "type" and the current value under "name";
                // onActivityResult reads the new value back from the "name" extra of the result.
                Intent intent = new Intent(SettingActivity.this, UpdateInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "nickname");
                bundle.putString("name", name_tv.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_UPDATE_INFO);
                break;
            case R.id.tel_rl:
                // Phone rebinding is started in "resetmobile" mode; onActivityResult reads the new
                // number from the "tel" extra and masks it.
                Intent intent1 = new Intent(SettingActivity.this, BindPhoneActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "resetmobile");
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, REQUEST_RESET_PHONE);
                break;
            case R.id.card_rl:
                showCardTypeDialog();
                break;
            case R.id.card_number_rl:
                Intent intent3 = new Intent(SettingActivity.this, UpdateInfoActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "idcardno");
                bundle3.putString("name", card_number_tv.getText().toString());
                intent3.putExtras(bundle3);
                startActivityForResult(intent3, REQUEST_UPDATE_CARD_NUMBER);
                break;
            case R.id.reset_password_rl:
                // Reset needs stored login data, otherwise the login screen opens. With login data
                // but no parsed user, the tap does nothing. With no bound phone, a toast asks the
                // user to bind one.
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    if (userInfoResponse != null && userInfoResponse.getData() != null) {
                        if (!StringUtil.isNullOrEmpty(userInfoResponse.getData().getUsermobile())) {
                            sendCheckCodeDialog();
                        } else {
                            showToast("请绑定手机");
                        }
                    }
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }

                break;
        }
    }

    /**
     * Lists the names in cardList. A tap passes the key and name at the same position to
     * updateInfo, which relies on the two lists being aligned.
     */
    private void showCardTypeDialog() {
        bottomDialog = new BottomDialog(this, cardList);
        bottomDialog.show();
        bottomDialog.setOnItemClickLitener(new BottomDialog.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                updateInfo(cardEntities.get(position).getDictkey(), cardList.get(position));
            }
        });

    }

    /**
     * Posts only the new idcardtype key along with the common dataType and dataFrom fields. The
     * label and the cached user change only after the server reports success, and the server's
     * message is toasted either way. The loading dialog is dismissed in onError and again in
     * onAfter.
     */
    private void updateInfo(String cardTypeKey, final String cardType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("idcardtype", cardTypeKey);
        HttpManager.postAsync("http://app-server.example/" + Api.UPDATE_INFO_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    card_type_tv.setText(cardType);
                    if (userInfoResponse != null && userInfoResponse.getData() != null) {
                        userInfoResponse.getData().setIdcardtype(cardTypeKey);
                        // Re-saving keeps the cached user in step, so the next initView shows the
                        // new type.
                        preferenceManager.saveUserInfo("user_info", JsonUtil.toJson(userInfoResponse));
                    }
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds the prompt with the phone masked the same way as in initView (indexes 3 to 6 as '*').
     * Confirm dismisses the dialog and requests the code; quit only dismisses it.
     */
    private void sendCheckCodeDialog() {
        String phone = null;
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            phone = userInfoResponse.getData().getUsermobile();
            StringBuilder sb = new StringBuilder();
            char ch[] = phone.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                if (i > 2 && i < 7) {
                    sb.append("*");
                } else {
                    sb.append(ch[i]);
                }
            }
            phone = sb.toString();
        }
        String text = "将给手机" + phone + "发送验证码";
        sendCheckcodeDialog = new SendCheckcodeDialog(SettingActivity.this, text);
        sendCheckcodeDialog.show();
        sendCheckcodeDialog.setCallBack(new SendCheckcodeDialog.DialogClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.confirm_tv:
                        sendCheckcodeDialog.dismiss();
                        getCheckCode();

                        break;
                    case R.id.quit_tv:
                        sendCheckcodeDialog.dismiss();
                        break;
                }
            }
        });

    }

    /**
     * Asks the server to send a "resetpwd" check code to the bound mobile; the mobile field is
     * left out when no number is known. On success ResetPasswordActivity opens. The server message
     * is toasted either way, and a network error shows its own toast.
     */
    public void getCheckCode() {
        String number = null;
        Map<String, String> params = new HashMap<String, String>();
        if (userInfoResponse != null && userInfoResponse.getData() != null && !StringUtil.isNullOrEmpty(userInfoResponse.getData().getUsermobile())) {
            number = userInfoResponse.getData().getUsermobile();
        }
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (!StringUtil.isNullOrEmpty(number)) {
            params.put("mobile", number);
        }
        params.put("type", "resetpwd");
        HttpManager.postAsync("http://app-server.example/" + Api.SEND_CHECK_CODE_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("获取验证码失败");
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    Intent intent = new Intent(SettingActivity.this, ResetPasswordActivity.class);
                    startActivity(intent);
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPickUtils is given every result first. The request-code checks after it handle the
        // three edit screens, each only when result data came back.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {
            @Override
            public void onPickSuccess(ArrayList<String> photos) {
                // The picked file is shown at once, then loaded again synchronously as a bitmap
                // with the same options and uploaded. Only the first path is read, which matches
                // the pick limit of one.
                ImageLoader.getInstance().displayImage("file:///" + photos.get(0), head_iv, options);
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file:///" + photos.get(0), options);
                upLoadeImg(bitmap);
            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {

            }

            @Override
            public void onPickFail(String error) {

            }

            @Override
            public void onPickCancle() {

            }
        });
        // data is null when the edit screen closes without setting a result, and the old value
        // then stays.
        if (requestCode == REQUEST_UPDATE_INFO && data != null) {
            String name = data.getExtras().getString("name");
            name_tv.setText(name);

        }
        if (requestCode == REQUEST_UPDATE_CARD_NUMBER && data != null) {
            String name = data.getExtras().getString("name");
            card_number_tv.setText(name);
        }
        // Same masking as in initView, applied to the new number, but without the trim.
        if (requestCode == REQUEST_RESET_PHONE && data != null) {
            String tel = data.getExtras().getString("tel");
            StringBuilder sb = new StringBuilder();
            char ch[] = tel.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                if (i > 2 && i < 7) {
                    sb.append("*");
                } else {
                    sb.append(ch[i]);
                }
            }
            tel_tv.setText(sb.toString());
        }
    }

    /**
     * Writes the bitmap to a cache file and uploads it as the "avatar" part with the common form
     * fields, tagged "Upload". On success, the returned avatar_middle path is always shown under
     * "static/" and saved into the cached user, so initView finds it on the next visit. The
     * loading dialog is cleared in onAfter.
     */
    private void upLoadeImg(Bitmap bitmap) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");

        HttpManager.getUploadDelegate().postAsync("http://app-server.example/" + Api.UPLOAD_HEAD_PHOTO_ACTION, "avatar", saveBimap2File(bitmap), HttpManager.map2Params(params), new HttpManager.ResultCallback<UploadPhotoResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("上传失败");
            }

            @Override
            public void onResponse(UploadPhotoResponse response) {
                if (response.isSuccess() && response.getData() != null) {
                    ImageLoader.getInstance().displayImage("http://app-server.example/static/" + response.getData().getAvatar_middle(), head_iv, options);
                    if (userInfoResponse != null && userInfoResponse.getData() != null) {
                        userInfoResponse.getData().setUseravatar_middle(response.getData().getAvatar_middle());
                        String userinfoJson = JsonUtil.toJson(userInfoResponse);
                        preferenceManager.saveUserInfo("user_info", userinfoJson);
                    }
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        }, "Upload");


    }

    /**
     * Names the temporary file by the current time in milliseconds inside the app cache directory,
     * giving a path such as cacheDir/ followed by that number, and lets BitmapUtils write the
     * bitmap there.
     */
    private File saveBimap2File(Bitmap bitmap) {
        String path = getCacheDir().getAbsolutePath();
        String tempName = "" + System.currentTimeMillis();
        path = path + "/" + tempName;

        return BitmapUtils.saveBitmap2File(bitmap, path);
    }

    /**
     * Fetches the dictionary and caches the whole response JSON under "dictionaryResponse", so
     * later visits take the cached branch in initView. The entries are appended to both lists.
     * Nothing is cached or added when the response lacks a card type list, and an error only shows
     * a toast.
     */
    private void getCardType() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        HttpManager.postAsync("http://app-server.example/" + Api.DICTIONARY_LIST_ACTION, params, new HttpManager.ResultCallback<DictionaryResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("获取证件类型失败");
            }

            @Override
            public void onResponse(DictionaryResponse response) {
                if (response.isSuccess() && response.getData() != null && response.getData().getCardtype() != null && response.getData().getCardtype().getList() != null) {
                    cardEntities.addAll(response.getData().getCardtype().getList());
                    String cardJson = JsonUtil.toJson(response);
                    preferenceManager.savePreference("dictionaryResponse", cardJson);
                    for (CardEntity cardEntity : cardEntities) {
                        cardList.add(cardEntity.getDictname());
                        // The list may arrive after initView looked for the user's own ID type.
                        if (userInfoResponse != null && userInfoResponse.getData() != null
                                && cardEntity.getDictkey().equals(userInfoResponse.getData().getIdcardtype())) {
                            card_type_tv.setText(cardEntity.getDictname());
                        }
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();

            }
        });
    }
}
